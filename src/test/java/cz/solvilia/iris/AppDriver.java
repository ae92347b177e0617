package cz.solvilia.iris;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import cz.solvilia.iris.map.LiveMapFragment;

/**
 * Drives the app as a user would, for tests run with IrisTestRunner: starts MainActivity from the
 * manifest, opens drawer items, presses app-bar actions, and waits for the stand-in server's
 * answers, which arrive on other threads and post to the main looper; and reads what the user
 * sees: the texts of a view tree, and the push subscription that the stand-in keeps for a token.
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

    /** Presses an app-bar action, which must be shown. */
    public static void press(MainActivity activity, int id) {
        MenuItem item = action(activity, id);
        if (!item.isVisible()) throw new AssertionError("The action is not shown");
        activity.onOptionsItemSelected(item);
        idle(0);
    }

    /** Sets a screen's line filter switch and the Brno-lines switch in the dialog that its filter action opens, and saves them. */
    public static void filterLines(MainActivity activity, int switchId, boolean enabled, boolean brno) {
        press(activity, R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(switchId)).setChecked(enabled);
        ((Switch) dialog.findViewById(R.id.userLineBrnoSwitch)).setChecked(brno);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

    /** The views of a type in a view tree, in drawing order. */
    public static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** The texts of a view tree, each followed by a line break. */
    public static String texts(View view) {
        return all(view, TextView.class, new ArrayList<>()).stream().map(t -> t.getText() + "\n").collect(Collectors.joining());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the newest snackbar shown, "" when none is. */
    public static String snackbar(MainActivity activity) {
        idle(0);
        List<TextView> texts = all(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        texts.removeIf(t -> t.getId() != com.google.android.material.R.id.snackbar_text);
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1).getText().toString();
    }

    public static JsonObject subscription(String token) {
        try (InputStreamReader reader = new InputStreamReader(new URL(System.getProperty("iris.server")
                + "api/notifications/subscription?Token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
