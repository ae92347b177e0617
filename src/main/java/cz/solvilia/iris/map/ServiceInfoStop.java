package cz.solvilia.iris.map;

import java.util.ArrayList;
import java.util.List;

/**
 * One stop of a route. Time and ArrivalTime are shown as a range when they differ, WaitTime
 * reduces the delay carried past the current stop, and the inbound and outbound lists hold the
 * connections at that stop.
 */
public class ServiceInfoStop {
    public int StopId;
    public int Time;
    public int ArrivalTime;
    public boolean IsPublic;
    public boolean IsRequestStop;
    public boolean IsExitOnly;
    public boolean IsBoardingOnly;
    public int PostId;
    public List<ServiceInfoConnection> InboundConnections = new ArrayList<>();
    public List<ServiceInfoConnection> OutboundConnections = new ArrayList<>();
    public boolean IsOnCall;
    public int WaitTime;
}
