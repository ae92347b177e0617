// Stand-in for the Google Maps SDK's Projection, which needs Google Play services; see README.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator snapshot of one camera: the world is 256 dp wide at zoom 0 and doubles with each
 * zoom level, and the camera target sits at (centerX, centerY) of a width x height view. Tilt and
 * bearing are ignored.
 */
public final class Projection {
    private final CameraPosition camera;
    private final double worldSize;
    private final int centerX;
    private final int centerY;
    private final int width;
    private final int height;

    public Projection(CameraPosition camera, float density, int centerX, int centerY, int width, int height) {
        this.camera = camera;
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + worldX(location.longitude) - worldX(camera.target.longitude)),
                (int) Math.round(centerY + worldY(location.latitude) - worldY(camera.target.latitude)));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(camera.target.longitude) + point.x - centerX;
        double y = worldY(camera.target.latitude) + point.y - centerY;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))), x / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
