/*
 * Mutable record of one vehicle's live state: position, bearing, line, route and stops, delay and
 * update time, together with map state such as its marker and the filtered and inactive flags. The
 * nested enum lists the kinds held by the two type fields.
 */
package cz.solvilia.iris.models;

import com.androidmapsextensions.Marker;

public class Vehicle {

    public enum Types {
        Tram,
        Trolley,
        Bus,
        Boat,
        IDSBus,
        IDSTrain,
        Other,
        DPMBServiceCar
    }

    public int vehicleID;
    public String lineName;
    public String course;
    public double latitude;
    public double longitude;
    public int lineID;
    public int routeID;
    public boolean isLowFloor;
    public int delay;
    public int bearing;

    public int lastStopID;
    public int finalStopID; // last stop on route
    public String finalStopName;
    public Long lastUpdateTime;

    public int IDC;
    public int IDB;

    public Types vType;
    public Types lType;

    /**
     * Starts as an empty string, not null, until an icon code is set.
     */
    public String mapIconCode = "";
    public Marker mapMarker;
    public boolean isFiltered;
    public boolean isInactive;
}
