/*
 * Drives the vehicle details dialog through the running app and checks its fields, its photo and
 * each of its three buttons. The dialog is opened either by clicking a row of the vehicle list or
 * by constructing it directly. After every click the main looper is run before the result is read,
 * so that the dialog or the started activity exists by then.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class VehicleDetailsDialogTest {

    /**
     * Clicking with a null view still reaches the list's item-click listener. After idling, the
     * latest alert dialog is taken to be the one this click opened.
     */
    private static AlertDialog openFromList(MainActivity activity, int position) {
        ListView list = VehicleScreens.list(activity);
        list.performItemClick(null, position, 0);
        AppDriver.idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The activity may have queued other intents before this one, so the queue is drained until
     * the first ACTION_VIEW intent is found. The method returns null if the queue empties first.
     */
    private static Intent nextView(MainActivity activity) {
        AppDriver.idle(0);
        Intent intent;
        do intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listRowOpensTheDetailsWithLinkAndMapButton() {
        MainActivity activity = VehicleScreens.startOnList();
        List<VehicleInfo> rows = VehicleScreens.rows(activity);
        int position = 0;
        while (rows.get(position).LineID != 67) position++;
        VehicleInfo bus = rows.get(position);

        AlertDialog dialog = openFromList(activity, position);
        assertEquals(String.valueOf(bus.ID), text(dialog, R.id.vd_id));
        // Each card's id is matched as a whole line by prefixing the whole text and the id with a
        // newline, so 1505 cannot match inside 11505. The coupled car's card is expected to carry
        // an id four above the bus's.
        assertTrue("the coupled car's card", ("\n" + AppDriver.texts(dialog.getWindow().getDecorView())).contains("\n" + (bus.ID + 4) + "\n"));
        assertEquals("Regionální autobusy s.r.o.", text(dialog, R.id.vd_operator));
        assertEquals("Citybus 12", text(dialog, R.id.vd_type));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.vd_feat_wifi).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.vd_feat_lf).getVisibility());
        ImageView photo = dialog.findViewById(R.id.vd_image);
        // The 16:10 ratio is checked without division. For example, a drawable of 320 by 200 gives
        // 320·10 = 3200 and 200·16 = 3200.
        AppDriver.waitFor("the photo (16:10)", () -> photo.getDrawable().getIntrinsicWidth() * 10 == photo.getDrawable().getIntrinsicHeight() * 16);

        // The neutral button opens the vehicle's web page, built from the URL prefix and the id.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(AppSettings.URL_SEZNAM_AUTOBUSU + bus.ID, nextView(activity).getDataString());

        // Reopening the dialog is needed because the first click dismissed it. The negative button
        // should switch the title to the map and show the info window of this bus's marker.
        openFromList(activity, position).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        assertEquals(activity.getString(R.string.appbar_map), activity.getTitle().toString());
        assertTrue(bus.mapMarker.isInfoWindowShown());
    }

    @Test
    public void moreInfoLinkAndCardsFollowTheVehicleId() {
        MainActivity activity = AppDriver.start();

        // Built with false, the dialog hides its negative (map) button, and id 1501 links under
        // URL_BMHD rather than URL_SEZNAM_AUTOBUSU.
        new VehicleDetailsDialog(activity, 1501, false).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(AppSettings.URL_BMHD + "1501", nextView(activity).getDataString());

        // Built with true and id 35000, the dialog shows neither button, and its layout has no id
        // field at all.
        new VehicleDetailsDialog(activity, 35000, true).show();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertNull(dialog.findViewById(R.id.vd_id));
    }
}
