/*
 * One post in a timetable reply, holding its departures; the list starts empty, not null.
 */
package cz.solvilia.iris.stoptimetable;

import java.util.ArrayList;
import java.util.List;

public class StopTimetablePost {

    public int PostId;
    public String Name;
    public List<StopTimetableDeparture> Departures = new ArrayList<>();
}
