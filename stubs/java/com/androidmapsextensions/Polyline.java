// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final GoogleMap map;
    final float width;
    private List<LatLng> points = new ArrayList<>();
    private int color;
    private boolean visible;

    Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        color = options.color;
        width = options.width;
        visible = options.visible;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * The points are copied, so later changes to the list do not move the line.
     */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        map.changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        map.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.changed();
    }
}
