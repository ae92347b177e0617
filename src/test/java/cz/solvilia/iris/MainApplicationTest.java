/*
 * Checks what MainApplication.onCreate sets up. Crash reporting is initialised, the darkTheme
 * preference sets the default night mode, and a maps zoom-cache file is deleted only on the first
 * run. The tests call onCreate again by hand after changing preferences or files, so the
 * application reads them anew.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collection;

@RunWith(IrisTestRunner.class)
public class MainApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void aDarkThemeSettingStartsTheAppInNightModeWithCrashReportsSetUp() {
        // The application that the runner created has already set up ACRA.
        assertTrue(ACRA.INSTANCE.isInitialised());
        prefs.edit().putString("darkTheme", "dark").commit();
        // Activities of earlier tests were never destroyed; a new night mode would recreate them.
        ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        // Run again so the application reads the dark setting before the activity starts.
        app.onCreate();

        MainActivity activity = AppDriver.start();
        // The night bits of uiMode are masked out from the rest of the configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void lightIsFixedAndAnythingElseButDarkFollowsTheSystem() {
        prefs.edit().putString("darkTheme", "light").commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // An unknown value such as sepia falls back to following the system.
        prefs.edit().putString("darkTheme", "sepia").commit();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theMapsZoomCacheIsDeletedOnlyOnce() throws Exception {
        File zoomTables = new File(app.getFilesDir(), "ZoomTables.data");
        // Clearing this preferences file resets the mark that records the deletion was done.
        app.getSharedPreferences("google_april_bug", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(zoomTables.createNewFile());
        app.onCreate();
        assertFalse(zoomTables.exists());

        // The mark from the first run must stop a second deletion.
        assertTrue(zoomTables.createNewFile());
        app.onCreate();
        assertTrue(zoomTables.exists());
    }
}
