/*
 * Row for a connection leaving a stop. Its colour resource copies the stop row's colour, so it
 * fades together with the stop.
 */
package cz.solvilia.iris.map;

public class MapTimetableOutboundConnectionItem extends MapTimetableItem {
    public int serviceId;
    public String text = "";
    public String time = "";
    public boolean eyeContact;
    public int itemColorResource;
}
