/*
 * Robolectric tests of vehicle filtering through the filter dialog and through the saved filter
 * settings. The first two tests drive the running app with the AppDriver and VehicleScreens
 * helpers. They change the filter checkboxes and confirm with the positive button. Then they check
 * the effect on each vehicle's isFiltered flag, its map marker, the count badge, the list screen
 * and the shared preferences. The last test works on AppContext.GlobalFilter directly and uses
 * reflection to compare every public boolean field of VehicleFilter across a save and a load.
 */
package cz.solvilia.iris.filtering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.GridView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleScreens;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.vehicles.VehicleInfo;
import cz.solvilia.iris.vehicles.VehicleType;

@RunWith(IrisTestRunner.class)
public class FilterDialogTest {

    /**
     * Presses the positive button of the most recently shown alert dialog and runs the queued
     * main-thread work, so the filter is applied before any assertion reads its effects.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
    }

    @Test
    public void filterDialogFiltersMapListAndBadgeAndSurvivesARestart() {
        MainActivity activity = AppDriver.start();
        // Both conditions are needed because the loop below reads mapMarker.isVisible() on every
        // vehicle, and a vehicle without a marker would fail there.
        AppDriver.waitFor("vehicle markers", () -> !activity.dataHelper.getAllVehicles().isEmpty()
                && activity.dataHelper.getAllVehicles().values().stream().allMatch(v -> v.mapMarker != null));
        // Stopping the polls and idling keeps the vehicle set fixed, so the shown and total counts
        // stay stable between the checks below.
        activity.dataHelper.stopVehicleUpdates();
        AppDriver.idle(300);

        FilterView filter = VehicleScreens.openFilter(activity);
        assertTrue(filter.chkTram.isChecked());
        filter.chkTram.setChecked(false);
        filter.chkLF.setChecked(true);
        ok();

        int shown = 0;
        for (VehicleInfo v : activity.dataHelper.getAllVehicles().values()) {
            // With trams off and LF on, a vehicle passes exactly when it is LF and not a tram, and
            // its marker must be visible exactly when it passes.
            assertEquals(v.LF && v.LType != VehicleType.Tram, !v.isFiltered);
            assertEquals(!v.isFiltered, v.mapMarker.isVisible());
            if (!v.isFiltered) shown++;
        }
        // The badge reads "shown / total", for example "3 / 10" when three of ten vehicles pass.
        assertEquals(shown + " / " + activity.dataHelper.getAllVehicles().size(), VehicleScreens.badge(activity));

        AppDriver.open(activity, R.id.nav_list);
        // The list is ready once its row count equals getUnfilteredVehicleCount, so it holds only
        // the vehicles that pass.
        AppDriver.waitFor("the list", () -> VehicleScreens.list(activity).getCount() == activity.dataHelper.getUnfilteredVehicleCount());
        for (VehicleInfo v : VehicleScreens.rows(activity)) {
            assertTrue(v.LF && v.LType != VehicleType.Tram);
        }

        // A second start reads the settings back, so the dialog must reopen with trams off and LF
        // on.
        MainActivity restarted = AppDriver.start();
        AppDriver.open(restarted, R.id.nav_list);
        filter = VehicleScreens.openFilter(restarted);
        assertFalse(filter.chkTram.isChecked());
        assertTrue(filter.chkLF.isChecked());
    }

    @Test
    public void typeFilterShowsTheChosenTypesOrWarnsWhenNothingIsLeft() {
        MainActivity activity = VehicleScreens.startOnList();

        // Checking the types box opens a second dialog with a grid of vehicle types.
        VehicleScreens.openFilter(activity).chkTypes.setChecked(true);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = types.findViewById(R.id.filter_multichoice);
        int bus = 0;
        while (!"CB12".equals(((FilterTypeItem) grid.getItemAtPosition(bus)).typeShort)) bus++;
        grid.performItemClick(grid.getAdapter().getView(bus, null, grid), bus, bus);
        ok();

        assertFalse(VehicleScreens.rows(activity).isEmpty());
        for (VehicleInfo v : VehicleScreens.rows(activity)) {
            assertEquals(67, v.LineID);
        }
        // Choosing a type filter leaves FILTER_ABUS false and saves the chosen code under
        // "filter_data_type".
        assertFalse(AppContext.GlobalFilter.FILTER_ABUS);
        assertEquals(Set.of("CB12"), PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("filter_data_type", null));

        FilterView filter = VehicleScreens.openFilter(activity);
        filter.chkTypes.setChecked(false);
        // Unchecking and rechecking reopens the types grid; the click at the same position below
        // toggles CB12, after which no vehicle is expected to pass.
        filter.chkTypes.setChecked(true);
        grid = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.filter_multichoice);
        grid.performItemClick(grid.getAdapter().getView(bus, null, grid), bus, bus);
        ok();
        assertTrue(VehicleScreens.rows(activity).isEmpty());
        assertEquals(0, activity.dataHelper.getUnfilteredVehicleCount());
        // Idling lets the filterAllFiltered message be shown, and the check then finds that
        // message among the texts of the window.
        AppDriver.idle(0);
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.filterAllFiltered)));
    }

    @Test
    public void settingsSavedAreLoadedBackAndDefaultsShowEverything() throws Exception {
        // A fresh VehicleFilter supplies the default value of each field.
        VehicleFilter defaults = new VehicleFilter();
        FilterHelper.loadFilterSettings(RuntimeEnvironment.getApplication());
        VehicleFilter f = AppContext.GlobalFilter;
        // Each public boolean field must load as its default and is then flipped, so the save
        // below stores a non-default value for every one of them.
        for (Field field : VehicleFilter.class.getFields()) {
            if (field.getType() == boolean.class) {
                assertEquals(field.getName(), field.getBoolean(defaults), field.getBoolean(f));
                field.setBoolean(f, !field.getBoolean(defaults));
            }
        }
        f.FILTER_DATA_LINE.add("67");
        f.FILTER_DATA_TYPE.add("CB12");
        FilterHelper.saveFilterSettings(RuntimeEnvironment.getApplication());

        // Clearing the global filter means the checks below pass only if the load builds it again
        // from what was saved.
        AppContext.GlobalFilter = null;
        FilterHelper.loadFilterSettings(RuntimeEnvironment.getApplication());
        for (Field field : VehicleFilter.class.getFields()) {
            if (field.getType() == boolean.class) {
                assertEquals(field.getName(), !field.getBoolean(defaults), field.getBoolean(AppContext.GlobalFilter));
            }
        }
        // Lines load back as a list, and types load back as a set.
        assertEquals(List.of("67"), AppContext.GlobalFilter.FILTER_DATA_LINE);
        assertEquals(Set.of("CB12"), AppContext.GlobalFilter.FILTER_DATA_TYPE);
    }
}
