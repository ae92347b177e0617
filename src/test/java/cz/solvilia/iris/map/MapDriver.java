/*
 * Test helper that wraps the map screen of a started MainActivity. It holds the live map fragment,
 * its map and the map's view, in which a shown info window is child 0. Tests get an instance
 * through start. Its methods then move the camera, tap markers and wait for markers or vehicle
 * polls, then read bar views and list rows or run searches, idling the main looper so the app's
 * reaction finishes before the test checks it. The static helpers read list rows, click items and
 * find the dialogs the screen opens.
 */
package cz.solvilia.iris.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.vehicles.VehicleInfo;

/** The map screen as a user sees it: the map stand-in, its view (a shown info window is child 0), the app bar. */
public class MapDriver {
    public final MainActivity activity;
    final LiveMapFragment fragment;
    final GoogleMap map;
    final FrameLayout mapView;

    private MapDriver(MainActivity activity) {
        this.activity = activity;
        // The map fragment is found under the nav_map ID written as a string tag.
        fragment = (LiveMapFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_map));
        map = AppDriver.map(activity);
        // The view of the child mapFragment is where infoWindow and bar look for views.
        mapView = (FrameLayout) fragment.getChildFragmentManager().findFragmentById(R.id.mapFragment).getView();
    }

    public static MapDriver start() {
        return new MapDriver(AppDriver.start());
    }

    /** Stops that the app finds in its stored stops file when it starts, before the server's arrive. */
    public static void storeStops(String json) throws Exception {
        // MODE_PRIVATE replaces any earlier stops.json, so the next start reads exactly these
        // stops.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("stops.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    List<Marker> markers(Class<?> type) {
        // Only markers the map reports as displayed count, and they are sorted by the class of
        // their data object.
        return map.getDisplayedMarkers().stream().filter(m -> type.isInstance(m.getData())).collect(Collectors.toList());
    }

    public List<Marker> waitForMarkers(Class<?> type) {
        AppDriver.waitFor(type.getSimpleName() + " markers", () -> !markers(type).isEmpty());
        return markers(type);
    }

    /**
     * The live vehicle farthest from its final stop, which stays on the map the longest, of those that stand apart from
     * the posts and other vehicles (a tap near several markers opens the picker).
     */
    VehicleInfo vehicle() {
        AppDriver.waitFor("the stops and vehicles", () -> !activity.dataHelper.isPostsEmpty() && !markers(VehicleInfo.class).isEmpty());
        // The places are every vehicle marker plus every post of every public stop.
        List<LatLng> places = markers(VehicleInfo.class).stream().map(Marker::getPosition).collect(Collectors.toList());
        activity.dataHelper.getPublicStopList().forEach(s -> activity.dataHelper.getPostsForStop(s.StopID, true).forEach(p -> places.add(new LatLng(p.Latitude, p.Longitude))));
        // A vehicle qualifies when only one place, its own position, lies closer than 10 by
        // calculateDistance; get throws when no vehicle qualifies.
        return markers(VehicleInfo.class).stream().filter(m -> places.stream().filter(p -> Helpers.calculateDistance(m.getPosition(), p) < 10).count() == 1)
                .map(m -> (VehicleInfo) m.getData()).max(Comparator.comparingInt(v -> Helpers.calculateDistance(
                v.Lat, v.Lng, activity.dataHelper.getStop(v.FinalStopID).Latitude, activity.dataHelper.getStop(v.FinalStopID).Longitude))).get();
    }

    void look(LatLng target, float zoom) {
        // The camera move uses zero tilt and bearing, and idling lets the map process it.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom, 0, 0)));
        AppDriver.idle(0);
    }

    /** Taps the marker seen so closely that no other lies within the picker's distance. */
    void tapAlone(Marker marker) {
        // Zoom 21 brings the camera close, so the tap hits this marker alone.
        look(marker.getPosition(), 21);
        map.clickMarker(marker);
        AppDriver.idle(0);
    }

    void waitForPoll() {
        // The newest update time before the wait, or 0 when there are no vehicles; any later time
        // means a poll has arrived.
        long last = activity.dataHelper.getAllVehicles().values().stream().mapToLong(v -> v.lastUpdateTime).max().orElse(0);
        AppDriver.waitFor("a vehicle poll", () -> activity.dataHelper.getAllVehicles().values().stream().anyMatch(v -> v.lastUpdateTime > last));
    }

    View infoWindow() {
        return mapView.getChildAt(0);
    }

    View bar(int id) {
        return mapView.findViewById(id);
    }

    View row(RecyclerView list, int position) {
        // Scrolling comes first because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        list.scrollToPosition(position);
        AppDriver.idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public ListView search(String query) {
        View page = fragment.getView().findViewById(R.id.mapSmartSearch);
        // The search action is pressed only while the page is hidden, so repeated searches reuse
        // the open page.
        if (page.getVisibility() != View.VISIBLE) {
            AppDriver.press(activity, R.id.action_search);
        }
        ((EditText) page.findViewById(R.id.searchInput)).setText(query);
        AppDriver.idle(0);
        return page.findViewById(R.id.smartSearchResults);
    }

    public static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        // Each row is built with getView and no recycled view, so rows off the screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(AppDriver.text(list.getAdapter().getView(i, null, list), textId));
        return rows;
    }

    static void choose(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        AppDriver.idle(0);
    }

    static ListView pickerList(Dialog picker) {
        // The picker is taken to be the first ListView in the dialog's views.
        return AppDriver.all(picker.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
    }

    static Dialog latestDialog() {
        // Returns any Dialog, not only an AlertDialog.
        return ShadowDialog.getLatestDialog();
    }
}
