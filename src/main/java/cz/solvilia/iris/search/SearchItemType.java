/*
 * The three kinds SmartSearch tags results with: live vehicle, vehicle history, stop.
 */
package cz.solvilia.iris.search;

public enum SearchItemType {
    Vehicle,
    VehicleHistory,
    Stop
}
