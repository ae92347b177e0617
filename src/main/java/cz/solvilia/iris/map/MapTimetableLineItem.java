/*
 * Row holding an HTML line badge and stop name, shown under a passenger continuation message.
 */
package cz.solvilia.iris.map;

public class MapTimetableLineItem extends MapTimetableItem {
    public String text;

    public MapTimetableLineItem(String text) {
        this.text = text;
    }
}
