/*
 * Base timetable row. iconDrawable holds a drawable resource id, or 0 where none is set.
 */
package cz.solvilia.iris.map;

public class MapTimetableItem {
    public int iconDrawable;
}
