package cz.solvilia.iris;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cz.solvilia.iris.map.LiveMapFragment;

/**
 * Drives the app as a user would, for tests run with IrisTestRunner: starts MainActivity from the
 * manifest, opens drawer items, and waits for the stand-in server's answers, which arrive on other
 * threads and post to the main looper.
 */
public class AppDriver {

    public static MainActivity start() {
        // The library's snackbar manager is static and outlives each test: a snackbar left showing
        // by an earlier test would hold back this one's.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void open(MainActivity activity, int navId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(navId, 0);
        idle(0);
    }

    /** An app-bar action as the toolbar holds it now. */
    public static MenuItem action(MainActivity activity, int id) {
        idle(0);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    public static void press(MainActivity activity, int id) {
        activity.onOptionsItemSelected(action(activity, id));
        idle(0);
    }

    /** The map stand-in of the map screen, which must be the screen shown, once it is ready. */
    public static GoogleMap map(MainActivity activity) {
        LiveMapFragment liveMap = (LiveMapFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_map));
        if (!liveMap.isVisible()) throw new AssertionError("The map is not shown");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) liveMap.getChildFragmentManager().findFragmentById(R.id.mapFragment)).getExtendedMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /**
     * Runs the main looper, with its clock going on as real time does, until the condition holds;
     * fails after 20 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited > 20000) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            idle(100);
        }
    }

    public static void idle(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
