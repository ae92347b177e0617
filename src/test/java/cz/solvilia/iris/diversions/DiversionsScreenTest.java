/*
 * Tests the diversions screen: the list and its icons, the detail view, showing a diversion on the
 * map, and returning from the map after the activity is recreated. It also covers a detail
 * requested before the data arrives and the line filter. Most tests open the screen through
 * openOnTheNextLoad, which empties the diversions loaded at start, so the screen's own load is the
 * one the test observes. The fields hold the activity and the list for the helpers.
 */
package cz.solvilia.iris.diversions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cz.solvilia.iris.AppDriver.action;
import static cz.solvilia.iris.AppDriver.map;
import static cz.solvilia.iris.AppDriver.press;
import static cz.solvilia.iris.AppDriver.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
@Config(qualifiers = "cs")
public class DiversionsScreenTest {

    /**
     * Both fields are set by openOnTheNextLoad, or directly by the rotation test.
     */
    private MainActivity activity;
    private ListView list;

    /**
     * The screen loads the diversions again when it opens; the data held until then is dropped, so
     * that what a test changes is not replaced by that load.
     */
    private DiversionsFragment openOnTheNextLoad() {
        activity = AppDriver.start();
        AppDriver.waitFor("the first load", () -> activity.dataHelper.getDiversions().size() == 2);
        activity.dataHelper.getDiversions().clear();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_diversions, 0);
        list = activity.findViewById(R.id.diversionList);
        return (DiversionsFragment) activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_diversions));
    }

    private void openDiversions() {
        openOnTheNextLoad();
        // Two rows are expected from that load.
        AppDriver.waitFor("the diversion list", () -> list.getChildCount() == 2);
    }

    private String text(int id) {
        return texts(activity.findViewById(id));
    }

    private int iconOfRow(int position) {
        ImageView icon = list.getChildAt(position).findViewById(R.id.diversionItemIcon);
        // The drawable's resource id identifies which icon the row shows.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listDetailAndShowOnMap() {
        openDiversions();
        assertEquals("Výluky", activity.getTitle().toString());
        assertTrue(texts(list).startsWith("Výluka tramvají v ulici Tržní\n"));
        // The first diversion uses the large coloured V icon, and the second the large
        // black-and-white D icon.
        assertEquals(R.drawable.diversion_v_big, iconOfRow(0));
        assertEquals(R.drawable.diversion_d_bw_big, iconOfRow(1));

        shadowOf(list).performItemClick(0);
        View detail = activity.findViewById(R.id.diversionDetail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("Výluka tramvají v ulici Tržní\n", text(R.id.diversionDetailTitle));
        // The dates appear as two lines, "Od:" (from) and "Do:" (to), each with any text after it.
        assertTrue(text(R.id.diversionDetailDates).matches("Od: .*\nDo: .*\n"));
        assertEquals("4\n", text(R.id.diversionDetailLines));
        TextView text = activity.findViewById(R.id.diversionDetailText);
        // The line number is wrapped in non-breaking spaces.
        assertTrue(text.getText().toString().contains("Z důvodu opravy kolejí jezdí linka \u00a04\u00a0 mezi"));
        // The text carries a picture as an ImageSpan. Its bounds become wider than zero only once
        // the picture has loaded.
        ImageSpan picture = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
        AppDriver.waitFor("the picture", () -> picture.getDrawable().getBounds().width() > 0);

        press(activity, R.id.action_showonmap);
        GoogleMap map = map(activity);
        AppDriver.waitFor("the map at the diversion", () -> map.getCameraPosition().target.latitude == 49.1934);
        assertEquals(16.6229, map.getCameraPosition().target.longitude, 1e-9);
        // The camera is also expected at zoom 16 exactly.
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void backFromTheMapAfterARotationReturnsToTheDiversions() {
        // The controller is kept so that the activity can be recreated, as happens on a rotation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.open(controller.get(), R.id.nav_diversions);
        list = controller.get().findViewById(R.id.diversionList);
        AppDriver.waitFor("the diversion list", () -> list.getChildCount() == 2);
        shadowOf(list).performItemClick(0);
        AppDriver.press(controller.get(), R.id.action_showonmap);
        // After recreation, back must lead to the diversions screen rather than finish the
        // activity.
        activity = controller.recreate().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Výluky", activity.getTitle().toString());
    }

    @Test
    public void pendingDetailOpensOnceWhenDataArrives() {
        // The detail for diversion 502 is asked for while the list is empty. It opens only once
        // the screen's load brings that diversion.
        openOnTheNextLoad().displayDiversionDetails(502);

        View detail = activity.findViewById(R.id.diversionDetail);
        AppDriver.waitFor("the pending detail", () -> detail.getVisibility() == View.VISIBLE);
        assertEquals("Omezení u Nemocnice\n", text(R.id.diversionDetailTitle));
        // Once the detail is closed, a further data update must not open it again, so the request
        // is served once.
        activity.onBackPressed();
        activity.newDiversionData();
        AppDriver.idle(0);
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void lineFilterWithSwitchAndMyLines() {
        openDiversions();
        press(activity, R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field for entering lines appears only once the switch is on.
        assertFalse(dialog.findViewById(R.id.userLinesLine).isShown());
        ((Switch) dialog.findViewById(R.id.diversionFilterSwitch)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.userLinesLine).isShown());
        ((EditText) dialog.findViewById(R.id.userLinesLine)).setText("67");
        dialog.findViewById(R.id.userLinesAddButton).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertEquals(1, list.getCount());
        assertTrue(texts(list).startsWith("Omezení u Nemocnice\n"));
        assertEquals("1 / 2\n", texts(action(activity, R.id.action_filter).getActionView()));
    }

    @Test
    public void lineFilterRules() {
        openDiversions();
        Diversion regional = new Diversion();
        regional.DiversionID = 9;
        regional.AffectedLines = "105,210";
        regional.Title = "Regionální";
        activity.dataHelper.getDiversions().add(regional);

        AppDriver.filterLines(activity, R.id.diversionFilterSwitch, true, true);
        assertEquals(2, list.getCount());
        assertFalse(texts(list).contains("Regionální"));
        AppDriver.filterLines(activity, R.id.diversionFilterSwitch, true, false);
        assertEquals(0, list.getCount());
        AppDriver.filterLines(activity, R.id.diversionFilterSwitch, false, false);
        assertEquals(3, list.getCount());
    }

    @Test
    public void iconsByTypeSizeAndValidity() {
        // The second flag picks the big icon and the third the black-and-white one. The unknown
        // type X gets the V icons.
        assertEquals(R.drawable.diversion_p, DiversionIconHelper.getDiversionIcon("P", false, false));
        assertEquals(R.drawable.diversion_z_bw, DiversionIconHelper.getDiversionIcon("Z", false, true));
        assertEquals(R.drawable.diversion_v_big, DiversionIconHelper.getDiversionIcon("X", true, false));
        assertEquals(R.drawable.diversion_v_bw, DiversionIconHelper.getDiversionIcon("X", false, true));
    }
}
