/*
 * Plain text row; an empty string serves as a blank spacer row.
 */
package cz.solvilia.iris.map;

public class MapTimetableTextItem extends MapTimetableItem {
    public String text;

    public MapTimetableTextItem(String text) {
        this.text = text;
    }
}
