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
        Location centre = Helpers.getBrnoLocation();

        assertEquals(List.of(1005, 1006, 1004), ids(dataHelper, centre, 3, 1000));
        assertEquals(List.of(1005, 1006, 1004), ids(dataHelper, centre, 5, 600));

        Location south = at(49.189, 16.6);
        assertEquals(List.of(1004, 1014, 1003, 1015, 1005, 1006, 1016, 1021, 1013, 1002), ids(dataHelper, south, 20, 100000));
        assertEquals(List.of(1004, 1014), ids(dataHelper, south, 2, 100000));
        assertEquals(List.of(1004, 1014, 1003), ids(dataHelper, south, 5, 600));
        assertEquals(List.of(1003, 1004, 1015, 1014, 1002, 1016, 1005, 1006, 1021, 1013), ids(dataHelper, at(49.187, 16.594), 10, 100000));
        assertEquals(List.of(), ids(dataHelper, at(50.08, 14.42), 3, 1000));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static List<Integer> ids(DataHelper dataHelper, Location at, int count, int range) {
        return dataHelper.getNearStops(at, count, range).stream().map(s -> s.StopID).collect(Collectors.toList());
    }
}
