/*
 * Data for one route list row, read by RouteInfoAdapter; isCourse marks a divider row.
 */
package cz.solvilia.iris.map;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class RouteInfoObject {
    public boolean isCourse;
    public Spanned stopName;
    public Spanned stopTime;
    public int stopDelay;
    public Drawable drawable;
    int color;
    public int typeface;
}
