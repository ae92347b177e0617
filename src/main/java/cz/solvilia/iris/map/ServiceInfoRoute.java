/*
 * One route of a service with its stops. ContinuesWithPassengers makes the timetable join the next
 * route with a continuation header and connecting icons.
 */
package cz.solvilia.iris.map;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoRoute {
    public int LineId;
    public int RouteId;
    public List<ServiceInfoStop> Stops = new ArrayList<>();
    public boolean IsCurrentRoute;
    public boolean ContinuesWithPassengers;
}
