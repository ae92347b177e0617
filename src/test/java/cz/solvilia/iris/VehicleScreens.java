package cz.solvilia.iris;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cz.solvilia.iris.filtering.FilterView;
import cz.solvilia.iris.vehicles.VehicleInfo;

/** What the tests of the vehicle list and the filters press and read. */
public class VehicleScreens {

    public static MainActivity startOnList() {
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_list);
        AppDriver.waitFor("vehicle rows", () -> list(activity).getCount() > 0);
        return activity;
    }


    public static FilterView openFilter(MainActivity activity) {
        AppDriver.press(activity, R.id.action_filter);
        return (FilterView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.chkTram).getParent();
    }

    public static String badge(MainActivity activity) {
        return ((TextView) AppDriver.action(activity, R.id.action_filter).getActionView()
                .findViewById(R.id.filterBadge)).getText().toString();
    }

    /** A view of the list screen (the map has views of the same ids). */
    public static <T extends View> T find(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_list)).requireView().findViewById(id);
    }

    public static ListView list(MainActivity activity) {
        return find(activity, R.id.vehicleList);
    }

    /** The vehicles of the list's rows, top to bottom. */
    public static List<VehicleInfo> rows(MainActivity activity) {
        ListView list = list(activity);
        List<VehicleInfo> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((VehicleInfo) list.getItemAtPosition(i));
        }
        return rows;
    }
}
