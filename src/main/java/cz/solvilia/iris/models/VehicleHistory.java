/*
 * Gson target for the vehicle history reply; its text fields are formatted only when WasFound is
 * true.
 */
package cz.solvilia.iris.models;

public class VehicleHistory {
    public double Longitude;
    public double Latitude;
    public int StopID;
    public String LineName;
    public String Course;
    public int VehicleID;
    public String LastSeen;
    public boolean WasFound;
}
