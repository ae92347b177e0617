// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {
    private final GoogleMap map;
    final float anchorU;
    final float anchorV;
    final float zIndex;
    LatLng position;
    BitmapDescriptor icon;
    float alpha = 1f;
    private boolean visible = true;
    private Object data;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        position = options.position;
        icon = options.icon;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.changed();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        map.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Hiding the marker also closes its info window.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && isInfoWindowShown())
            map.hideInfoWindow();
        map.changed();
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }

    public void remove() {
        map.remove(this);
    }
}
