// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the markers, polylines and camera the app sets, and draws the polylines and the visible
 * markers' icons at their projected points on a plain background, without tiles. A shown info
 * window is a child of the map view, above its marker. Camera moves jump without animation, and
 * the camera-idle listener runs from the main looper after them.
 *
 * clickMarker, clickInfoWindow and clickMap let tests act as a user.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final FrameLayout view;
    Marker infoWindowMarker;
    private View infoWindow;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private final Runnable cameraIdle = () -> {
        if (onCameraIdleListener != null)
            onCameraIdleListener.onCameraIdle();
    };

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    public List<Marker> getDisplayedMarkers() {
        List<Marker> displayed = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.isVisible())
                displayed.add(marker);
        }
        return displayed;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        changed();
        postCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The camera target sits in the middle of the view less its padding; 256 dp tiles.
     */
    public Projection getProjection() {
        int width = view.getWidth();
        int height = view.getHeight();
        return new Projection(camera, view.getResources().getDisplayMetrics().density,
                paddingLeft + (width - paddingLeft - paddingRight) / 2,
                paddingTop + (height - paddingTop - paddingBottom) / 2, width, height);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * There are no tiles to style, so every style is taken.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        return true;
    }

    /**
     * The my-location dot is not drawn.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The stand-in never clusters.
     */
    public void setClustering(ClusteringSettings settings) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * What a tap on the marker does: unless the listener returns true, the camera centres on the
     * marker and its info window opens.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
            return;
        animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.position, camera.zoom, camera.tilt, camera.bearing)));
        marker.showInfoWindow();
    }

    /**
     * What a tap on the shown info window does.
     */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null)
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
    }

    /**
     * What a tap on the map away from any marker does: the info window closes.
     */
    public void clickMap(LatLng latLng) {
        hideInfoWindow();
        if (onMapClickListener != null)
            onMapClickListener.onMapClick(latLng);
    }

    /**
     * The adapter's window, or else its contents, is shown; with neither, no window opens.
     */
    void showInfoWindow(Marker marker) {
        hideInfoWindow();
        if (infoWindowAdapter == null)
            return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window == null)
            return;
        window.setOnClickListener(v -> clickInfoWindow());
        // Index 0 keeps views the app adds to the map view above the window.
        view.addView(window, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
        infoWindowMarker = marker;
    }

    void hideInfoWindow() {
        if (infoWindow != null)
            view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    void remove(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker)
            hideInfoWindow();
        changed();
    }

    /**
     * Redraws; a shown info window is placed again on the next layout.
     */
    void changed() {
        if (infoWindow != null)
            view.requestLayout();
        view.invalidate();
    }

    private void postCameraIdle() {
        handler.removeCallbacks(cameraIdle);
        handler.post(cameraIdle);
    }

    private final class MapView extends FrameLayout {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        MapView(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0xFFF2EFE9);
            linePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            postCameraIdle();
        }

        /**
         * The info window stands centred on the top edge of its marker's icon.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoWindow == null)
                return;
            Rect icon = iconBounds(infoWindowMarker, getProjection());
            infoWindow.setTranslationX(icon.centerX() - infoWindow.getWidth() / 2f - infoWindow.getLeft());
            infoWindow.setTranslationY(icon.top - infoWindow.getHeight() - infoWindow.getTop());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = getProjection();
            for (Polyline polyline : polylines) {
                List<LatLng> points = polyline.getPoints();
                if (!polyline.isVisible() || points.isEmpty())
                    continue;
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    Point point = projection.toScreenLocation(points.get(i));
                    if (i == 0)
                        path.moveTo(point.x, point.y);
                    else
                        path.lineTo(point.x, point.y);
                }
                linePaint.setColor(polyline.getColor());
                linePaint.setStrokeWidth(polyline.width);
                canvas.drawPath(path, linePaint);
            }
            for (Marker marker : drawOrder()) {
                if (marker.icon == null)
                    continue;
                iconPaint.setAlpha(Math.round(marker.alpha * 255));
                canvas.drawBitmap(marker.icon.getBitmap(getContext()), null, iconBounds(marker, projection), iconPaint);
            }
        }

        /**
         * A tap hits the topmost visible marker whose icon lies under it, or else the map.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Projection projection = getProjection();
                Point point = new Point(Math.round(event.getX()), Math.round(event.getY()));
                List<Marker> order = drawOrder();
                for (int i = order.size() - 1; i >= 0; i--) {
                    if (iconBounds(order.get(i), projection).contains(point.x, point.y)) {
                        clickMarker(order.get(i));
                        return true;
                    }
                }
                clickMap(projection.fromScreenLocation(point));
            }
            return true;
        }

        /**
         * Visible markers, lowest z-index first; equal ones in the order they were added.
         */
        private List<Marker> drawOrder() {
            List<Marker> displayed = getDisplayedMarkers();
            displayed.sort(Comparator.comparingDouble(marker -> marker.zIndex));
            return displayed;
        }

        /**
         * Where the icon is drawn, its anchor on the marker's projected position; empty without
         * an icon.
         */
        private Rect iconBounds(Marker marker, Projection projection) {
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            int width = icon == null ? 0 : icon.getWidth();
            int height = icon == null ? 0 : icon.getHeight();
            Point point = projection.toScreenLocation(marker.position);
            int left = Math.round(point.x - marker.anchorU * width);
            int top = Math.round(point.y - marker.anchorV * height);
            return new Rect(left, top, left + width, top + height);
        }
    }
}
