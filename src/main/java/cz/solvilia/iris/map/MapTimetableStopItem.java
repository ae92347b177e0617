/*
 * Row for one stop: its id, icon, colour resource and typeface style, HTML name and time, plus
 * flags for request, exit-only, boarding-only and on-call stops.
 */
package cz.solvilia.iris.map;

import android.graphics.Typeface;

public class MapTimetableStopItem extends MapTimetableItem {
    public int stopId;
    public int typeface = Typeface.NORMAL;
    public String stopName = "";
    public String stopTime = "";
    public boolean isRequestStop;
    public boolean isExitOnly;
    public boolean isBoardingOnly;
    public boolean isOnCall;
    public int itemColorResource;
}
