/*
 * Checks the vehicle list screen: its rows against the stored vehicles and their evidence, filling
 * when first shown, the sort dialog and its saved choice, the search page with live and history
 * results, and VehicleListComparator's five orders. VehicleScreens starts the list and reads its
 * rows. Most tests wait on a later poll so that updates must reach the list.
 */
package cz.solvilia.iris.vehiclelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleScreens;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class VehiclelistFragmentTest {

    @Test
    public void listShowsTheUnfilteredVehiclesAndFollowsThePolls() {
        MainActivity activity = VehicleScreens.startOnList();
        ListView list = VehicleScreens.list(activity);

        VehicleInfo vehicle = VehicleScreens.rows(activity).get(0);
        long seen = vehicle.lastUpdateTime;
        // The count is compared only after a newer poll has updated a vehicle, so the list must
        // follow the polls rather than keep its first data.
        AppDriver.waitFor("the next poll", () -> vehicle.lastUpdateTime > seen);
        assertEquals(activity.dataHelper.getUnfilteredVehicleCount(), list.getCount());

        for (int i = 0; i < list.getCount(); i++) {
            VehicleInfo v = (VehicleInfo) list.getItemAtPosition(i);
            View row = list.getAdapter().getView(i, null, list);
            // The buses of line 67 run coupled, each with the car numbered 4 above it.
            assertEquals(v.LineID == 67 ? v.ID + " " + (v.ID + 4) : String.valueOf(v.ID), AppDriver.text(row, R.id.listItemID));
            // Each row must match the vehicle's line, final stop name, last stop's stored name,
            // the end of its evidence type, and its low-floor flag.
            assertEquals(v.LineName, AppDriver.text(row, R.id.listItemLine));
            assertEquals(v.FinalStopName, AppDriver.text(row, R.id.listItemTitle));
            assertEquals(activity.dataHelper.getStop(v.LastStopID).Name, AppDriver.text(row, R.id.listItemStop));
            assertTrue(AppDriver.text(row, R.id.listItemType).endsWith(activity.dataHelper.getVehicleEvidence(v.ID).Type));
            assertEquals(v.LF ? View.VISIBLE : View.GONE, row.findViewById(R.id.listItemLF).getVisibility());
            TextView delay = row.findViewById(R.id.listItemDelay);
            assertEquals(v.Delay > 0 ? v.Delay + " min" : activity.getString(R.string.listOntime), delay.getText().toString());
            // 5 minutes or more is red, 1 to 4 is orange, and anything else is green. For example,
            // a 3 minute delay shows "3 min" in orange.
            int colour = v.Delay >= 5 ? R.color.colorDelayRed : v.Delay >= 1 ? R.color.colorDelayOrange : R.color.colorDelayGreen;
            assertEquals(ContextCompat.getColor(activity, colour), delay.getCurrentTextColor());
        }
    }

    @Test
    public void listFillsWhenFirstShownNotOverTheNextScreen() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitFor("the vehicles", () -> !activity.dataHelper.getAllVehicles().isEmpty());
        AppDriver.open(activity, R.id.nav_list);
        assertEquals(activity.dataHelper.getUnfilteredVehicleCount(), VehicleScreens.list(activity).getCount());
        AppDriver.open(activity, R.id.nav_about);
        VehicleInfo vehicle = activity.dataHelper.getAllVehicles().values().iterator().next();
        long seen = vehicle.lastUpdateTime;
        AppDriver.waitFor("the next poll", () -> vehicle.lastUpdateTime > seen);
        assertEquals(activity.getString(R.string.menu_about), activity.getTitle().toString());
        assertFalse(AppDriver.action(activity, R.id.action_filter).isVisible());
    }

    @Test
    public void sortActionSortsTheListAndIsRemembered() {
        MainActivity activity = VehicleScreens.startOnList();

        AppDriver.press(activity, R.id.action_sort);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 is descending delay. Its index is then saved under "sortListBy".
        assertEquals(activity.getString(R.string.sortDelayDesc), dialog.getListView().getItemAtPosition(4).toString());
        shadowOf(dialog).clickOnItem(4);

        assertSortedByDelayDown(VehicleScreens.rows(activity));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sortListBy", 0));
        // A freshly started list screen reads the saved order and sorts by delay again.
        assertSortedByDelayDown(VehicleScreens.rows(VehicleScreens.startOnList()));
    }

    private static void assertSortedByDelayDown(List<VehicleInfo> rows) {
        // Delays must never increase down the list; neighbours with equal delays pass.
        for (int i = 1; i < rows.size(); i++) assertTrue(rows.get(i - 1).Delay >= rows.get(i).Delay);
    }

    @Test
    public void searchFindsALiveVehicleOrItsHistory() {
        MainActivity activity = VehicleScreens.startOnList();
        // The first listed vehicle supplies an id known to be live.
        int id = VehicleScreens.rows(activity).get(0).ID;

        AppDriver.press(activity, R.id.action_search);
        assertEquals(View.VISIBLE, VehicleScreens.find(activity, R.id.pageSearch).getVisibility());
        assertEquals(View.GONE, VehicleScreens.list(activity).getVisibility());
        TextView input = VehicleScreens.find(activity, R.id.searchInput);
        ListView results = VehicleScreens.find(activity, R.id.smartSearchResults);

        input.setText(String.valueOf(id));
        // Picking the first result closes the search page and opens that vehicle's card showing
        // the same id.
        results.performItemClick(null, 0, 0);
        AppDriver.idle(0);
        assertEquals(View.VISIBLE, VehicleScreens.list(activity).getVisibility());
        View card = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.vd_id);
        assertEquals(String.valueOf(id), ((TextView) card).getText().toString());

        AppDriver.press(activity, R.id.action_search);
        // For 1999 the dialog that follows has no id card, only the not-found history message.
        input.setText("1999");
        results.performItemClick(null, 0, 0);
        AppDriver.waitFor("the history dialog", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.vd_id) == null);
        assertEquals(activity.getString(R.string.searchVehicleHistoryNotFound, "1999"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AppDriver.press(activity, R.id.action_search);
        // Back from the search page returns to the list instead of leaving the screen.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, VehicleScreens.list(activity).getVisibility());
        assertEquals(View.GONE, VehicleScreens.find(activity, R.id.pageSearch).getVisibility());
    }

    @Test
    public void comparatorOrdersByTheChosenKey() {
        VehicleInfo a = new VehicleInfo(), b = new VehicleInfo(), c = new VehicleInfo();
        a.ID = 1501; a.LineID = 67; a.ServiceId = 6702; a.Delay = 3;
        b.ID = 17201; b.LineID = 4; b.ServiceId = 401; b.Delay = -1;
        c.ID = 3601; c.LineID = 32; c.ServiceId = 3201; c.Delay = 8;
        List<List<VehicleInfo>> orders = List.of(List.of(a, c, b), List.of(b, c, a), List.of(b, c, a), List.of(b, a, c), List.of(c, a, b));
        for (int orderBy = 0; orderBy < orders.size(); orderBy++) {
            // Each order sorts a fresh copy, so every sort starts from a, b, c.
            List<VehicleInfo> vehicles = new ArrayList<>(List.of(a, b, c));
            vehicles.sort(new VehicleListComparator(orderBy));
            assertEquals("order " + orderBy, orders.get(orderBy), vehicles);
        }
    }
}
