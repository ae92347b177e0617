/*
 * List entry carrying one text string, shown as a course row.
 */
package cz.solvilia.iris.map;

public class MapTimetableCourseItem extends MapTimetableItem {
    public String text;

    public MapTimetableCourseItem(String text) {
        this.text = text;
    }

}
