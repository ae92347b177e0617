/*
 * One timetable row: stop ID, two times, public flag and a path of Double arrays.
 */
package cz.solvilia.iris.models;

import java.util.ArrayList;

public class TimetableRow {

    public int StopID;
    public int Time;
    public int WaitTime;
    public boolean IsPublic;
    public ArrayList<Double[]> Path;

}
