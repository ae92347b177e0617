/*
 * Checks which vehicles DataHelper.reFilterVehicles hides under AppContext.GlobalFilter. Five
 * hand-made vehicles replace the polled ones. Each case installs a fresh filter, sets one rule,
 * then compares every vehicle's isFiltered flag and the unfiltered count.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.filtering.VehicleFilter;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class DataHelperFilterTest {

    /**
     * Builds a low-floor vehicle on route 1, with the same vehicle and line type, whose line name
     * is its line id as text. The last case sets route 0 to make a vehicle lack service.
     */
    private static VehicleInfo vehicle(int id, int type, int lineId) {
        VehicleInfo v = new VehicleInfo();
        v.ID = id;
        v.VType = v.LType = type;
        v.LineID = lineId;
        v.LineName = String.valueOf(lineId);
        v.RouteID = 1;
        v.LF = true;
        return v;
    }

    /** Puts the vehicles, alone, into the app's data with polling stopped. */
    private static DataHelper only(MainActivity activity, VehicleInfo... vehicles) {
        // Polling stops and gets 300 ms to settle, so no later poll puts the feed's vehicles back
        // among the test's own.
        activity.dataHelper.stopVehicleUpdates();
        AppDriver.idle(300);
        activity.dataHelper.getAllVehicles().clear();
        for (VehicleInfo v : vehicles) activity.dataHelper.getAllVehicles().put(v.ID, v);
        return activity.dataHelper;
    }

    /**
     * Turns all category flags off and makes the new filter the global one, so callers set a
     * single rule on the returned object.
     */
    private static VehicleFilter noCategories() {
        VehicleFilter f = new VehicleFilter();
        f.FILTER_TRAM = f.FILTER_TROL = f.FILTER_ABUS = f.FILTER_BOAT = f.FILTER_IDSA = f.FILTER_IDST = f.FILTER_MORAVIA = f.FILTER_EXT = false;
        return AppContext.GlobalFilter = f;
    }

    /** shown: one character a vehicle, x shown, - filtered out. */
    private static void assertShown(DataHelper data, VehicleInfo[] vehicles, String shown) {
        data.reFilterVehicles();
        StringBuilder actual = new StringBuilder();
        for (VehicleInfo v : vehicles) actual.append(v.isFiltered ? '-' : 'x');
        assertEquals(shown, actual.toString());
        // The count must match the x marks. For example, "-xx--" means two unfiltered vehicles.
        assertEquals(shown.replace("-", "").length(), data.getUnfilteredVehicleCount());
    }

    @Test
    public void filterRulesDecideWhichVehiclesAreShown() {
        MainActivity activity = AppDriver.start();
        AppDriver.waitFor("evidence", () -> !activity.dataHelper.isEvidenceEmpty());
        // tram, bus (not low floor), regional bus on a line shared with city buses, regional bus, tram coupled to a bus
        VehicleInfo[] v = {vehicle(1501, 0, 4), vehicle(17201, 2, 67), vehicle(5001, 4, 41), vehicle(5002, 4, 401), vehicle(1502, 0, 4)};
        v[1].LF = false;
        v[4].IDB = 17202;
        DataHelper data = only(activity, v);

        noCategories().FILTER_ABUS = true;
        // With only regional buses allowed, the expectation is that 17201 and 5001 show. Turning
        // on FILTER_LF then drops the high-floor 17201.
        assertShown(data, v, "-xx--");
        AppContext.GlobalFilter.FILTER_LF = true;
        assertShown(data, v, "--x--");

        noCategories().FILTER_LINE = true;
        AppContext.GlobalFilter.FILTER_DATA_LINE.add("401");
        assertShown(data, v, "---x-");
        AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO = true;
        assertShown(data, v, "xx-xx");

        noCategories().FILTER_TYPE = true;
        AppContext.GlobalFilter.FILTER_DATA_TYPE.add("CB12");
        // Only 17201 and the tram coupled to 17202 are expected to match this type filter.
        assertShown(data, v, "-x--x");

        AppContext.GlobalFilter = new VehicleFilter();
        AppContext.GlobalFilter.FILTER_ACTIVE = AppContext.GlobalFilter.FILTER_WITHSERVICE = true;
        v[0].IsInactive = true;
        v[2].RouteID = 0;
        // FILTER_ACTIVE hides the inactive 1501, and FILTER_WITHSERVICE hides 5001, now on route
        // 0.
        assertShown(data, v, "-x-xx");
    }
}
