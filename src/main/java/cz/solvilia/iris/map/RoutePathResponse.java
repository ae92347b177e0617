/*
 * Response holder for a service route path: the service and route ids plus a list of path stops.
 */
package cz.solvilia.iris.map;

import java.util.ArrayList;
import java.util.List;

public class RoutePathResponse {

    public int ServiceId;
    public int RouteId;
    public List<RoutePathStop> Stops = new ArrayList<>();
}
