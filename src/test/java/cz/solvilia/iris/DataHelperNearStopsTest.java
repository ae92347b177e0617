/*
 * Checks DataHelper.getNearStops from a fixed point against the server's stops. Results come
 * nearest first and are cut by both the count and the range.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(IrisTestRunner.class)
public class DataHelperNearStopsTest {

    @Test
    public void nearStopsAreTheClosestWithinRangeNearestFirstAtMostTen() {
        MainActivity activity = AppDriver.start();
        DataHelper dataHelper = activity.dataHelper;
        AppDriver.waitFor("stops", () -> !dataHelper.isStopsEmpty());
        Location south = new Location("");
        south.setLatitude(49.189);
        south.setLongitude(16.6);

        // Asking for 20 within a wide range still gives ten stops, the cap.
        assertEquals(List.of(1004, 1014, 1003, 1015, 1005, 1006, 1016, 1021, 1013, 1002), ids(dataHelper, south, 20, 100000));
        // A count of 2 keeps the two nearest in the same order.
        assertEquals(List.of(1004, 1014), ids(dataHelper, south, 2, 100000));
        // Range 600 leaves three of the five asked for.
        assertEquals(List.of(1004, 1014, 1003), ids(dataHelper, south, 5, 600));
    }

    private static List<Integer> ids(DataHelper dataHelper, Location at, int count, int range) {
        return dataHelper.getNearStops(at, count, range).stream().map(s -> s.StopID).collect(Collectors.toList());
    }
}
