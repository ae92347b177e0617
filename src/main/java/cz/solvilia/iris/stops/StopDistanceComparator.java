/*
 * Orders stops by their distance from one fixed location, nearest first, using
 * Helpers.calculateDistance.
 */
package cz.solvilia.iris.stops;

import android.location.Location;

import cz.solvilia.iris.Helpers;

import java.util.Comparator;

public class StopDistanceComparator implements Comparator<Stop> {

    private double latitude;
    private double longitude;

    /**
     * Keeps only the coordinates, so later updates to loc do not affect ordering.
     */
    public StopDistanceComparator(Location loc) {
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
    }

    @Override
    public int compare(Stop lhs, Stop rhs) {
        double dist1 = Helpers.calculateDistance(latitude, longitude, lhs.Latitude, lhs.Longitude);
        double dist2 = Helpers.calculateDistance(latitude, longitude, rhs.Latitude, rhs.Longitude);

        // The fractional part is dropped; for example, 250.9 and 100.2 give 150.
        return (int)(dist1 - dist2);
    }

}
