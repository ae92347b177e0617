/*
 * Top-level service info result. Routes is walked in list order to build the timetable rows.
 */
package cz.solvilia.iris.map;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoResponse {
    public boolean WasFound;
    public List<ServiceInfoRoute> Routes = new ArrayList<>();
    public int ServiceId;
}
