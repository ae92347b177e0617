/*
 * Checks DataHelper's background polling through a running MainActivity. Vehicles are polled
 * repeatedly while the activity runs, pause while it is stopped, and come back after a failed
 * poll. Polls merge into the vehicle map and apply the current filter. News and diversions load at
 * start, and news are polled again until the activity stops.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.androidmapsextensions.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.diversions.Diversion;
import cz.solvilia.iris.vehicles.VehicleInfo;
import cz.solvilia.iris.vehicles.VehicleType;

@RunWith(IrisTestRunner.class)
public class DataHelperTest {

    /**
     * Counts the map markers whose data object is of the given type, which tells vehicle markers
     * from diversion markers.
     */
    static long markers(GoogleMap map, Class<?> type) {
        return map.getDisplayedMarkers().stream().filter(marker -> type.isInstance(marker.getData())).count();
    }

    /**
     * The newest lastUpdateTime over all vehicles, 0 when there are none. It rises only when a
     * poll updates a vehicle.
     */
    private static long lastPoll(DataHelper data) {
        return data.getAllVehicles().values().stream().mapToLong(v -> v.lastUpdateTime).max().orElse(0);
    }

    private static long shown(DataHelper data) {
        return data.getAllVehicles().values().stream().filter(v -> !v.isFiltered).count();
    }

    @Test
    public void vehiclesArePolledWhileTheActivityRuns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DataHelper data = controller.get().dataHelper;
        GoogleMap map = AppDriver.map(controller.get());
        // A first marker proves only one poll; waiting for a newer update time proves the polling
        // repeats.
        AppDriver.waitFor("vehicles on the map", () -> markers(map, VehicleInfo.class) > 0);
        long firstPoll = lastPoll(data);
        AppDriver.waitFor("the next poll", () -> lastPoll(data) > firstPoll);

        controller.pause().stop();
        long stopped = lastPoll(data);
        // Two full intervals pass in both real and looper time; a poll landing then would raise
        // lastPoll.
        AppDriver.idle(AppSettings.VehicleUpdateInterval * 1000);
        AppDriver.idle(AppSettings.VehicleUpdateInterval * 1000);
        assertEquals(stopped, lastPoll(data));

        controller.restart().resume();
        AppDriver.waitFor("a poll after the restart", () -> lastPoll(data) > stopped);
    }

    @Test
    public void aFailedVehiclePollIsTriedAgain() {
        String feed = AppSettings.URL_VEHICLES;
        // Pointing the feed at a missing path makes the first poll fail. The finally block
        // restores the static URL so later tests poll normally.
        AppSettings.URL_VEHICLES = AppSettings.URL_SERVER + "api/missing";
        try {
            DataHelper data = AppDriver.start().dataHelper;
            AppDriver.idle(1000);
            assertTrue(data.getAllVehicles().isEmpty());
            AppSettings.URL_VEHICLES = feed;
            // The URL is fixed after the failure, so vehicles appear only if the app polls again.
            AppDriver.waitFor("vehicles from the next try", () -> !data.getAllVehicles().isEmpty());
        } finally {
            AppSettings.URL_VEHICLES = feed;
        }
    }

    @Test
    public void pollsMergeTheVehiclesDropThoseThatLeftAndKeepTheShownCount() {
        // The regional-bus preference is off before start, so the first filter hides buses, as the
        // forEach checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("filter_abus", false).commit();
        DataHelper data = AppDriver.start().dataHelper;
        AppDriver.waitFor("the first poll", () -> !data.getAllVehicles().isEmpty());
        AppDriver.idle(500);
        assertEquals(shown(data), data.getUnfilteredVehicleCount());
        data.getAllVehicles().values().forEach(v -> assertEquals(v.VType == VehicleType.Bus, v.isFiltered));

        // A vehicle absent from the feed stands for one that left; the next poll must drop it.
        VehicleInfo left = new VehicleInfo();
        left.ID = 99999;
        data.getAllVehicles().put(left.ID, left);
        data.reFilterVehicles();
        assertEquals(shown(data), data.getUnfilteredVehicleCount());
        Map<Integer, VehicleInfo> before = new HashMap<>(data.getAllVehicles());
        // The filter changes without reFilterVehicles, so the flipped expectation below holds only
        // if the poll applies the current filter.
        AppContext.GlobalFilter.FILTER_ABUS = true;
        AppContext.GlobalFilter.FILTER_TRAM = false;
        AppContext.GlobalFilter.FILTER_TROL = false;

        AppDriver.waitFor("the next poll", () -> !data.getAllVehicles().containsKey(left.ID));
        assertEquals(shown(data), data.getUnfilteredVehicleCount());
        data.getAllVehicles().values().forEach(v -> assertEquals(v.VType != VehicleType.Bus, v.isFiltered));
        // Vehicles that survive the poll must be the same objects as before.
        data.getAllVehicles().forEach((id, v) -> {
            if (before.containsKey(id)) assertSame(before.get(id), v);
        });
    }

    @Test
    public void newsAndDiversionsAreLoadedAtStart() {
        MainActivity activity = AppDriver.start();
        GoogleMap map = AppDriver.map(activity);
        // The server provides two diversions and two news items.
        AppDriver.waitFor("diversions on the map", () -> markers(map, Diversion.class) == 2);
        AppDriver.waitFor("the news", () -> activity.dataHelper.getTweets().size() == 2);

        AppDriver.open(activity, R.id.nav_tweets);
        assertEquals(2, ((ListView) activity.findViewById(R.id.tweetList)).getAdapter().getCount());
    }

    @Test
    public void newsArePolledAgainUntilTheActivityStops() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.open(controller.get(), R.id.nav_tweets);
        ListView news = controller.get().findViewById(R.id.tweetList);
        AppDriver.waitFor("the news", () -> news.getAdapter().getCount() > 0);
        Object shown = news.getAdapter().getItem(0);
        // Advancing the looper by one interval makes the next news poll due. A new first item
        // shows that the list was replaced.
        ShadowLooper.idleMainLooper(AppSettings.TweetsUpdateInterval, TimeUnit.SECONDS);
        AppDriver.waitFor("the next news poll", () -> news.getAdapter().getCount() > 0 && news.getAdapter().getItem(0) != shown);

        controller.pause().stop();
        Object stopped = news.getAdapter().getItem(0);
        // More than an interval passes after stop, yet the first item must be the same object.
        ShadowLooper.idleMainLooper(AppSettings.TweetsUpdateInterval + 1, TimeUnit.SECONDS);
        AppDriver.idle(500);
        assertSame(stopped, news.getAdapter().getItem(0));

        controller.restart().resume();
        AppDriver.waitFor("news after the restart", () -> news.getAdapter().getCount() > 0 && news.getAdapter().getItem(0) != stopped);
    }
}
