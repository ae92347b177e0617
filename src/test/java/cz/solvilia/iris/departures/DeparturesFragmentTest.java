/*
 * Tests the departures screen, reached either through the map's info window for a stop id or by
 * picking a stop from the stop list. The tests cover the post boxes and rows, refreshing, the
 * favourite star, showing a vehicle on the map, the time marks, and empty or failed loads. Both
 * helpers that open the screen start a new activity, store it in the shared field, and wait until
 * the refresh action is visible, which marks loaded departures. The private readers then walk the
 * result list's boxes for row views.
 */
package cz.solvilia.iris.departures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidmapsextensions.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class DeparturesFragmentTest {

    /**
     * This field is set by showDeparturesFromTheMap or openDeparturesOf, so each test calls one of
     * them before using the other helpers.
     */
    private MainActivity activity;

    @Test
    public void departuresOfAStopShowOneBoxAPostAndRefresh() {
        // Stop 1006 is the one titled Hlavní nádraží. Child 0 of the result list is not a post
        // box, so the boxes of posts 1 and 2 are children 1 and 2.
        View screen = showDeparturesFromTheMap(1006);
        ViewGroup list = screen.findViewById(R.id.depResultList);
        assertEquals("Hlavní nádraží", activity.getTitle().toString());
        assertEquals("» 1", boxTitle(list, 1));
        assertEquals("» 2", boxTitle(list, 2));
        assertFalse(rows(list).isEmpty());

        // A refresh builds new row views, so an identity comparison with the old first row tells
        // when the reload has landed.
        View shown = rows(list).get(0);
        AppDriver.press(activity, R.id.action_refresh);
        AppDriver.waitFor("refreshed rows", () -> !rows(list).isEmpty() && rows(list).get(0) != shown);

        View refreshed = rows(list).get(0);
        // The same identity check, this time for a refresh started by pulling.
        pull(screen.findViewById(R.id.depResultSwipeRefresh));
        AppDriver.waitFor("rows refreshed by pulling", () -> !rows(list).isEmpty() && rows(list).get(0) != refreshed);

        // The first back returns to the stop list and hides the refresh action. The second back
        // goes to the map, because the screen was opened from the map.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.depStopLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.depResultLayout).getVisibility());
        assertEquals(activity.getString(R.string.appbar_departures), activity.getTitle().toString());
        assertFalse(AppDriver.action(activity, R.id.action_refresh).isVisible());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.appbar_map), activity.getTitle().toString());
    }

    @Test
    public void favouriteStarTogglesAndTheStopListFollows() {
        View screen = openDeparturesOf("Hlavní nádraží");
        assertEquals(R.drawable.ic_star_off_white, starIcon());

        AppDriver.press(activity, R.id.action_favorite);
        assertEquals(activity.getString(R.string.depFavoriteAdded), AppDriver.snackbar(activity));
        assertEquals(R.drawable.ic_star_on_white, starIcon());
        // Favourites are stored in the default preferences under dep_favorites as stop id strings.
        assertTrue(favourites().contains("1006"));
        // Leaving for the map and coming back checks that the star is read again from the stored
        // favourites.
        AppDriver.open(activity, R.id.nav_map);
        AppDriver.open(activity, R.id.nav_departures);
        assertEquals(R.drawable.ic_star_on_white, starIcon());

        activity.onBackPressed();
        // In the stop list, a favourite stop shows the filled star in place of the usual location
        // icon.
        assertEquals(R.drawable.ic_star_on, stopIcon(screen, "Hlavní nádraží"));

        openStop(screen, "Hlavní nádraží");
        // The wait lets the first snackbar disappear, so that snackbar() reads the new message
        // rather than the old one.
        AppDriver.waitFor("the first snackbar to go", () -> activity.findViewById(com.google.android.material.R.id.snackbar_text) == null);
        AppDriver.press(activity, R.id.action_favorite);
        assertEquals(activity.getString(R.string.depFavoriteRemoved), AppDriver.snackbar(activity));
        assertEquals(R.drawable.ic_star_off_white, starIcon());
        assertFalse(favourites().contains("1006"));
        activity.onBackPressed();
        assertEquals(R.drawable.ic_location_text, stopIcon(screen, "Hlavní nádraží"));
    }

    @Test
    public void departureRowShowsItsVehicleOnTheMapOrSaysItCannot() {
        View screen = openDeparturesOf("Hlavní nádraží");
        ViewGroup list = screen.findViewById(R.id.depResultList);
        // One-element arrays let the lambda hand back the match, since it can only capture
        // effectively final variables.
        VehicleInfo[] live = new VehicleInfo[1];
        View[] row = new View[1];
        AppDriver.waitFor("a row of a live vehicle", () -> {
            for (View r : rows(list)) {
                // A row is tied to a live vehicle when both its line name and its final stop match
                // the vehicle's.
                for (VehicleInfo v : activity.dataHelper.getAllVehicles().values()) {
                    if (v.LineName.equals(AppDriver.text(r, R.id.depLineLinka)) && v.FinalStopName.equals(AppDriver.text(r, R.id.depLineHeading))) {
                        live[0] = v;
                        row[0] = r;
                        return true;
                    }
                }
            }
            return false;
        });

        // Clicking the row should open the map with the info window of that vehicle's marker,
        // matched by ID.
        row[0].performClick();
        GoogleMap map = AppDriver.map(activity);
        AppDriver.waitFor("the vehicle's info window", () -> map.getDisplayedMarkers().stream()
                .anyMatch(m -> m.isInfoWindowShown() && m.getData() instanceof VehicleInfo && ((VehicleInfo) m.getData()).ID == live[0].ID));

        activity.onBackPressed();
        assertTrue(screen.isShown());
        // Updates are stopped before the vehicles are cleared, so that no poll refills the map
        // before the click. With no vehicle found, the screen stays and says it cannot show the
        // vehicle.
        activity.dataHelper.stopVehicleUpdates();
        activity.dataHelper.getAllVehicles().clear();
        rows(list).get(0).performClick();
        assertEquals(activity.getString(R.string.depCannotShowOnMap), AppDriver.snackbar(activity));
        assertTrue(screen.isShown());
    }

    @Test
    public void timeMarksBlinkKeepMinutesTogetherAndFollowTheMessage() {
        ViewGroup list = openDeparturesOf("Hlavní nádraží").findViewById(R.id.depResultList);
        assertEquals("Jezdí se odklonem", AppDriver.text(list.getChildAt(0), R.id.depListMessageText));
        assertEquals("» 1", boxTitle(list, 1));
        assertEquals("» 2", boxTitle(list, 2));
        // Line 67 leaves post 1 every 15 minutes, which shows in minutes; ten departures of line 4 from post 2 reach beyond an hour.
        Set<String> marks = new HashSet<>();
        for (View row : rows(list)) {
            String time = AppDriver.text(row, R.id.depLineTime);
            marks.add(time.equals("**") ? "now" : time.matches("\\d+\\s?\u00A0min") ? "minutes" : time.matches("\\d{1,2}:\\d\\d") ? "time" : time);
            // Only the "**" mark carries an animation, the blink.
            assertEquals(time.equals("**"), row.findViewById(R.id.depLineTime).getAnimation() != null);
            assertEquals(AppDriver.text(row, R.id.depLineLinka).equals("67") ? View.GONE : View.VISIBLE, row.findViewById(R.id.depLineLF).getVisibility());
        }
        // Whether a departure is due at the moment of the run varies, so now is dropped before
        // comparing.
        marks.remove("now");
        assertEquals(Set.of("minutes", "time"), marks);
    }

    @Test
    public void postsWithoutDeparturesSayNotFoundAndAFailedLoadSaysSo() {
        // The depot Garáže Letiště is not a public stop: nothing departs from its post.
        View screen = showDeparturesFromTheMap(12001);
        // For a post with nothing departing, the message view shows departureNotFound, and no box
        // is added to the list.
        assertEquals(activity.getString(R.string.departureNotFound), AppDriver.text(screen, R.id.depResultMessage));
        assertTrue(screen.findViewById(R.id.depResultMessage).isShown());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.depResultList)).getChildCount());

        activity.onBackPressed();
        // URL_DEPARTURES is a static field shared with later tests, so it is pointed at a path
        // that does not exist only inside try and restored in finally.
        String departures = AppSettings.URL_DEPARTURES;
        AppSettings.URL_DEPARTURES = AppSettings.URL_SERVER + "api/missing";
        try {
            openStop(screen, "Divadelní");
            assertEquals(activity.getString(R.string.errorConnection), AppDriver.snackbar(activity));
            // The failed load shows the connection error as a snackbar, not in the message view,
            // and the favourite action stays available.
            assertFalse(screen.findViewById(R.id.depResultMessage).isShown());
            assertTrue(AppDriver.action(activity, R.id.action_favorite).isVisible());
        } finally {
            AppSettings.URL_DEPARTURES = departures;
        }
    }

    /** The departures of a stop as the map's info window opens them. */
    private View showDeparturesFromTheMap(int stopId) {
        activity = AppDriver.start();
        AppDriver.waitFor("stops", () -> !activity.dataHelper.isStopsEmpty());
        // The second argument names the screen the departures were opened from, here the map.
        activity.showDeparturesForStop(stopId, R.id.nav_map);
        AppDriver.waitFor("departures", () -> AppDriver.action(activity, R.id.action_refresh).isVisible());
        // Fragments are tagged with the string of their menu item id.
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_departures)).getView();
    }

    private View openDeparturesOf(String stopName) {
        activity = AppDriver.start();
        AppDriver.waitFor("stops", () -> !activity.dataHelper.isStopsEmpty());
        AppDriver.open(activity, R.id.nav_departures);
        View screen = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_departures)).getView();
        openStop(screen, stopName);
        return screen;
    }

    private void openStop(View screen, String stopName) {
        ListView stops = screen.findViewById(R.id.depStopList);
        int position = positionOf(stops, stopName);
        // The adapter's own view for the position stands in as the clicked view, and the position
        // doubles as the row id.
        stops.performItemClick(stops.getAdapter().getView(position, null, stops), position, position);
        AppDriver.waitFor("departures", () -> AppDriver.action(activity, R.id.action_refresh).isVisible());
    }

    private static int positionOf(ListView stops, String stopName) {
        for (int i = 0; i < stops.getAdapter().getCount(); i++) {
            if (stops.getAdapter().getItem(i).toString().equals(stopName)) {
                return i;
            }
        }
        // A missing stop fails the test with its name rather than clicking a wrong row.
        throw new AssertionError(stopName + " is not listed");
    }

    private int stopIcon(View screen, String stopName) {
        ListView stops = screen.findViewById(R.id.depStopList);
        // The main looper is run first, and a fresh adapter view is then built, so the icon
        // reflects the favourites as they stand now.
        AppDriver.idle(100);
        View row = stops.getAdapter().getView(positionOf(stops, stopName), null, stops);
        return shadowOf(((ImageView) row.findViewById(R.id.stopItemStar)).getDrawable()).getCreatedFromResId();
    }

    private static String boxTitle(ViewGroup list, int box) {
        return AppDriver.text(list.getChildAt(box), R.id.listBoxTitle);
    }

    private static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<>();
        for (int b = 0; b < list.getChildCount(); b++) {
            // A post's rows stand in its box's item container.
            ViewGroup box = list.getChildAt(b).findViewById(R.id.listBoxItems);
            // Children without an item container, such as the message at the top, contribute no
            // rows.
            for (int r = 0; box != null && r < box.getChildCount(); r++) {
                rows.add(box.getChildAt(r));
            }
        }
        return rows;
    }

    private int starIcon() {
        return shadowOf(AppDriver.action(activity, R.id.action_favorite).getIcon()).getCreatedFromResId();
    }

    private Set<String> favourites() {
        // getStringSet returns null when no set has ever been stored.
        return PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("dep_favorites", null);
    }


    /**
     * The listener sits in a private field, read here by reflection. Calling onRefresh directly
     * does what a finished pull gesture triggers, without simulating the gesture.
     */
    private static void pull(SwipeRefreshLayout swipe) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

}
