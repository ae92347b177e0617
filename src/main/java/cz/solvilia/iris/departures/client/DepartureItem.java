/*
 * One departure with its line and route ids, a low-floor flag, and display strings defaulting to
 * empty.
 */
package cz.solvilia.iris.departures.client;

public class DepartureItem {

    public int LineId;
    public int RouteId;
    public boolean IsLowFloor;

    public String LineName = "";
    public String FinalStop = "";
    public String Platform = "";
    public String TimeMark = "";
}
