/*
 * Server reply listing the ids of the lines that serve a post; Lines starts empty, not null.
 */
package cz.solvilia.iris.stoptimetable;

import java.util.ArrayList;
import java.util.List;

public class StopTimetableLinesResponse {

    public int StopId;
    public List<Integer> Lines = new ArrayList<>();
}
