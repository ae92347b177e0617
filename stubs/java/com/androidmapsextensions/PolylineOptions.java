// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

import android.graphics.Color;

public class PolylineOptions {
    int color = Color.BLACK;
    float width = 10f;
    boolean visible = true;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Width of the line in screen pixels.
     */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
