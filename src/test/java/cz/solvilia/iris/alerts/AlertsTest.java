/*
 * Checks the alert dialogs the app shows: the one that appears at start, and which alerts
 * displayAlerts shows again. Shown dialogs accumulate in ShadowDialog's list for the whole test,
 * so the steps compare running totals.
 */
package cz.solvilia.iris.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;

@RunWith(IrisTestRunner.class)
public class AlertsTest {

    /**
     * The title is a custom view, which is read as a TextView.
     */
    private static String title(Dialog dialog) {
        return ((TextView) shadowOf((AlertDialog) dialog).getCustomTitleView()).getText().toString();
    }

    @Test
    public void currentAlertShownAtStart() {
        AppDriver.start();
        // Waits until exactly one dialog, the start alert, has been shown.
        AppDriver.waitFor("the alert", () -> ShadowDialog.getShownDialogs().size() == 1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", title(alert));
        assertEquals("Departures and vehicle positions come from a stand-in server.", shadowOf(alert).getMessage().toString().trim());
    }

    @Test
    @Config(qualifiers = "cs")
    public void eachAlertShownOnceUnlessAskedFor() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitFor("the alert", () -> ShadowDialog.getShownDialogs().size() == 1);
        // The welcome alert reuses the id of the alert already shown at start. That is why the
        // next call adds only one dialog, 1 → 2.
        Alert welcome = new Alert();
        welcome.AlertId = "info-2026-1";
        welcome.MessageCs = "<p>Vítejte</p>";
        Alert other = new Alert();
        other.AlertId = "other";
        other.TitleCs = "Jiné";
        other.MessageCs = "<p>Text</p>";

        AlertsHelper.displayAlerts(activity, List.of(welcome, other), false);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Jiné", title(ShadowDialog.getLatestDialog()));
        assertEquals("Text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
        // The same list again adds no dialog, because both ids have now been shown.
        AlertsHelper.displayAlerts(activity, List.of(welcome, other), false);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // With true, both alerts are shown again regardless, so the total goes from 2 to 4.
        AlertsHelper.displayAlerts(activity, List.of(welcome, other), true);
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }
}
