/*
 * A connection to another service at a stop: its line, route, final stop, time, wait time and
 * eye-contact flag.
 */
package cz.solvilia.iris.map;

public class ServiceInfoConnection {
    public int ServiceId;
    public int LineId;
    public int RouteId;
    public int FinalStopId;
    public boolean EyeContact;
    public int Time;
    public int WaitTime;
}
