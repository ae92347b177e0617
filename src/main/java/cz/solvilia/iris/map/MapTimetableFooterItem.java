/*
 * Marker row appended after the last stop; it holds no data of its own.
 */
package cz.solvilia.iris.map;

public class MapTimetableFooterItem extends MapTimetableItem {
}
