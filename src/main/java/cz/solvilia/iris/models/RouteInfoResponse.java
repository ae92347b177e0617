/*
 * Holds a line and route number with their timetable rows and a cache flag.
 */
package cz.solvilia.iris.models;

import java.util.ArrayList;

public class RouteInfoResponse {

    public int Line;
    public int Route;
    public ArrayList<TimetableRow> Timetable;
    public boolean FromCache;
}
