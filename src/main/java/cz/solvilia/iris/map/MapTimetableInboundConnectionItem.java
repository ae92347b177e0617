/*
 * Row for a connection arriving at a stop: its service id, HTML text, time and eye-contact flag.
 */
package cz.solvilia.iris.map;

public class MapTimetableInboundConnectionItem extends MapTimetableItem {
    public int serviceId;
    public String text = "";
    public String time = "";
    public boolean eyeContact;
}
