/*
 * Result of a vehicle history lookup read by VehicleHistoryHelper; text fields start as "?" and
 * numbers as zero.
 */
package cz.solvilia.iris.vehicles;

public class VehicleHistoryResponse {
    public int VehicleID = 0;
    public boolean WasFound = false;
    public String LastSeen = "?";
    public String LineName = "?";
    public String Course = "?";
    public int StopID = 0;
    public double Latitude = 0d;
    public double Longitude = 0d;
}
