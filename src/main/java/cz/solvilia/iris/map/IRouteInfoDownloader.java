package cz.solvilia.iris.map;

import cz.solvilia.iris.vehicles.VehicleInfo;

/**
 * Loads route data for one vehicle and redraws stops, scrolling to its current stop or not.
 */
public interface IRouteInfoDownloader {
    void downloadRoute(VehicleInfo vehicle);
    void redrawStops(boolean scrollToCurrentStop);
}
