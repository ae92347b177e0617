/*
 * Checks the departures screen's stop picker: the list shown before any typing, the reordering
 * after a location fix, filtering as text is typed, the clear icon, and matching that ignores
 * accents and case. openDepartures() must run first in each test, because it stores the input and
 * list views in fields that expect() and names() read.
 */
package cz.solvilia.iris.stops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
public class StopSelectorTest {

    private EditText input;
    private ListView list;

    @Test
    public void stopListShowsNearStopsAndFavouritesAndFiltersAsYouType() {
        // The permission and one favourite stop id are saved before the app starts, so the very
        // first list already reflects them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("dep_favorites", Set.of("1024")).commit();
        MainActivity activity = openDepartures();
        // These four names differ from the ones expected after the fix, so the fix must visibly
        // reorder the list.
        assertEquals(List.of("Náměstí Svobody", "Hlavní nádraží", "Divadelní", "Letiště"), names());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.1850);
        fix.setLongitude(16.6150);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix lies near Sportovní hala and is delivered through Robolectric's shadow
        // LocationManager. expect("") then waits for the list to change.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        expect("", List.of("Sportovní hala", "Hlavní nádraží", "Nemocnice", "Letiště"));

        expect("letiste", List.of("Letiště"));
        assertNotNull(input.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP one pixel inside the right edge lands on the right compound drawable, the
        // clear icon, which empties the input.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, input.getWidth() - 1, 10, 0));
        assertEquals("", input.getText().toString());
        // null leaves the input as it is, so this only waits for the near stops to come back.
        expect(null, List.of("Sportovní hala", "Hlavní nádraží", "Nemocnice", "Letiště"));
    }

    @Test
    public void stopSearchIgnoresAccentsAndCaseAndRanksWholeNameMatchesFirst() {
        openDepartures();
        expect("VYSTAVISTE", List.of("Výstaviště"));
        expect("Zahrád", List.of("Zahradní", "Zahrádky"));
        // Names whose first letter is s, accents ignored as in Školní, come before names where
        // only a later word starts with s, such as Náměstí Svobody and Jižní sídliště.
        expect("s", List.of("Slunečná", "Školní", "Sportovní hala", "Náměstí Svobody", "Jižní sídliště"));
        expect("xyz", List.of());
    }

    private MainActivity openDepartures() {
        MainActivity activity = AppDriver.start();
        // Stops must be stored before the screen opens, or the list would start empty.
        AppDriver.waitFor("stops", () -> !activity.dataHelper.isStopsEmpty());
        AppDriver.open(activity, R.id.nav_departures);
        View screen = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_departures)).getView();
        input = screen.findViewById(R.id.depStopInput);
        list = screen.findViewById(R.id.depStopList);
        return activity;
    }

    /**
     * A null typed value skips setting the text. When waitFor times out, its AssertionError is
     * replaced by assertEquals so the failure shows both lists.
     */
    private void expect(String typed, List<String> shown) {
        if (typed != null) {
            input.setText(typed);
        }
        try {
            AppDriver.waitFor("'" + typed + "' to list " + shown, () -> names().equals(shown));
        } catch (AssertionError timedOut) {
            assertEquals("typed '" + typed + "'", shown, names());
        }
    }

    /**
     * Each adapter item's toString is taken as the stop name shown in that row.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }
}
