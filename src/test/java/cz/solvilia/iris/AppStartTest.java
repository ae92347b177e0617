/*
 * Checks how MainActivity comes up and how it survives recreation. A fresh activity shows the live
 * map with the map title. After recreation, the app bar belongs to the screen that was open, not
 * to the map. The progress dialog, shown and dismissed on the old activity, is built on the new
 * one. Each test builds its activity straight through Robolectric, so AppDriver.start's snackbar
 * reset does not run here.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.map.LiveMapFragment;

@RunWith(IrisTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The map screen is looked up by its container id, so this checks what the container
        // holds, not only that a map fragment exists.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof LiveMapFragment);
        assertTrue(shown.isVisible());
        assertEquals(activity.getString(R.string.appbar_map), activity.getTitle().toString());
    }

    @Test
    public void recreatedActivityGivesTheAppBarToTheShownScreen() {
        // The controller is kept so the very same activity can be recreated after the drawer has
        // switched screens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.open(controller.get(), R.id.nav_contactcenters);
        // recreate() replaces the activity as a configuration change does. The asserts expect the
        // contact-centres title and a hidden search action, so the restored screen must own the
        // title and menu.
        MainActivity activity = controller.recreate().get();
        assertEquals(activity.getString(R.string.menu_contactcenters), activity.getTitle().toString());
        assertFalse(AppDriver.action(activity, R.id.action_search).isVisible());
    }

    @Test
    public void progressAfterRecreationIsShownInTheNewActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UIHelper.showOperationInProgress(controller.get(), "Přidávání tweetu");
        // Showing and dismissing on the first activity leaves UIHelper with whatever state it
        // keeps from that activity.
        UIHelper.dismissOperationInProgress(controller.get());
        MainActivity activity = controller.recreate().get();
        UIHelper.showOperationInProgress(activity, "Přidávání tweetu");
        // The dialog's context wraps the activity it was built on. Unwrapping it to the base
        // context must give the new activity, not the destroyed one.
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
