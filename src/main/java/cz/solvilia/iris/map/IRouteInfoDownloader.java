package cz.solvilia.iris.map;

import cz.solvilia.iris.vehicles.VehicleInfo;

/**
 * Loads route data for one vehicle and redraws stops, with or without animation.
 */
public interface IRouteInfoDownloader {
    void downloadRoute(VehicleInfo bus);
    void redrawStops(boolean animate);
}
