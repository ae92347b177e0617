/*
 * Timetable reply for a stop, post and line; the fragment lists departures from only the first
 * entry of Posts.
 */
package cz.solvilia.iris.stoptimetable;

import java.util.ArrayList;
import java.util.List;

public class StopTimetableResponse {

    public int StopId;
    public int LineId;
    public int PostId;
    public List<StopTimetablePost> Posts = new ArrayList<>();
}
