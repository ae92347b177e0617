/*
 * Checks the live map's rules through MapDriver: the vehicle info window, the vehicle icon chosen
 * by bearing, the zoom levels at which stop and post markers appear, the picker dialog for markers
 * close together, and the route timetable of a vehicle whose current stop is not public. Each test
 * starts its own map with MapDriver.start(). Where data arrives asynchronously, a test waits with
 * AppDriver.waitFor. The vehicle(int) helper builds a bare VehicleInfo that the tests then fill
 * field by field.
 */
package cz.solvilia.iris.map;

import static cz.solvilia.iris.map.MapDriver.latestDialog;
import static cz.solvilia.iris.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class MapRulesTest {

    /**
     * getInfoWindow builds the window from the marker's VehicleInfo on each call, so changing
     * vehicle.Delay between calls is enough to see the new text and colour.
     */
    @Test
    public void vehicleWindowColoursTheDelayAndTheLineBadgeAndJoinsCoupledIds() {
        MapDriver d = MapDriver.start();
        MapInfowindowAdapter adapter = new MapInfowindowAdapter(d.activity);
        VehicleInfo vehicle = vehicle(67);
        // All three ids are set so the window must join every one of them with " + " in its ID
        // field.
        vehicle.ID = 17201;
        vehicle.IDB = 17202;
        vehicle.IDC = 17203;
        Marker marker = d.map.addMarker(new MarkerOptions());
        marker.setData(vehicle);
        int green = R.color.colorDelayGreen, orange = R.color.colorDelayOrange, red = R.color.colorDelayRed;
        // Each pair is {delay in minutes, expected colour resource}. For example, {4, orange}
        // expects "4 min" in orange, {5, red} is the first red value, and -1 and 0 both count as
        // on time in green.
        int[][] delays = {{-1, green}, {0, green}, {1, orange}, {4, orange}, {5, red}};
        for (int[] delay : delays) {
            vehicle.Delay = delay[0];
            TextView shown = adapter.getInfoWindow(marker).findViewById(R.id.mapIwDelay);
            // Positive delays print as "N min"; zero and negative ones print the on-time text.
            assertEquals(delay[0] > 0 ? delay[0] + " min" : "Včas", shown.getText().toString());
            assertEquals(d.activity.getColor(delay[1]), shown.getCurrentTextColor());
        }
        View window = adapter.getInfoWindow(marker);
        assertEquals("17201 + 17202 + 17203", text(window, R.id.mapIwID));
        TextView line = window.findViewById(R.id.mapIwLine);
        // The line badge is read as a ColorDrawable background, with black text drawn over it.
        assertEquals(0xFF8DC63F, ((ColorDrawable) line.getBackground()).getColor());
        assertEquals(0xFF000000, line.getCurrentTextColor());
    }

    /**
     * The bitmap's size shows which template was used. Bearing 0 gives 30x38, 90 gives 38x30, 135
     * gives a square 35x35, and -1 gives 30x30.
     */
    @Test
    public void vehicleIconsTakeTheTemplateOfTheirBearing() {
        MapDriver d = MapDriver.start();
        IconGenerator icons = new IconGenerator(d.activity, d.activity.dataHelper);
        VehicleInfo vehicle = vehicle(67);
        int[][] sizes = {{0, 30, 38}, {90, 38, 30}, {135, 35, 35}, {-1, 30, 30}};
        for (int[] size : sizes) {
            vehicle.Bearing = size[0];
            Bitmap icon = icons.getVehicleIcon(vehicle).getBitmap(d.activity);
            assertEquals(size[1] + "x" + size[2], icon.getWidth() + "x" + icon.getHeight());
        }
    }

    /**
     * At zoom exactly 13 neither stops nor posts show. At 13.5 and 15.9 only stop markers show,
     * and from 16 only post markers show.
     */
    @Test
    public void stopsShowAboveZoom13AndTheirPostsFrom16() {
        MapDriver d = MapDriver.start();
        // Posts must be stored before the camera moves, or no post markers could appear at zoom
        // 16.
        AppDriver.waitFor("the stops", () -> !d.activity.dataHelper.isPostsEmpty());
        float[] zooms = {13, 13.5f, 15.9f, 16};
        for (float zoom : zooms) {
            // The condition compares the expected visibility of each kind with whether its markers
            // exist, so it fails on missing markers and on unexpected ones alike.
            d.look(new LatLng(49.19499, 16.60801), zoom);
            // The server's stops may still be replacing the stored ones, which redraws them.
            AppDriver.waitFor("the stops at zoom " + zoom, () -> (zoom > 13 && zoom < 16) == !d.markers(Stop.class).isEmpty()
                    && (zoom >= 16) == !d.markers(Post.class).isEmpty());
        }
    }

    @Test
    public void thePickerListsTheMarkersWithinAboutASeventhOfAnInch() {
        MapDriver d = MapDriver.start();
        d.waitForMarkers(VehicleInfo.class);
        // All three vehicle filters are switched off and applied, so only the hall's posts are
        // left to fall inside the picker radius.
        AppContext.GlobalFilter.FILTER_TRAM = AppContext.GlobalFilter.FILTER_TROL = AppContext.GlobalFilter.FILTER_ABUS = false;
        d.activity.newFilterConfiguration();
        // The two posts of Sportovní hala lie 26 m apart; 0.15 inch is 53 m at zoom 16, 13 m at 18.
        LatLng hall = new LatLng(49.18509, 16.61511);
        d.look(hall, 16);
        Marker post = d.waitForMarkers(Post.class).get(0);
        // The dialog from before the click is kept so assertNotSame can prove that the click
        // opened a new one.
        Dialog before = latestDialog();
        d.map.clickMarker(post);
        Dialog picker = latestDialog();
        assertNotSame(before, picker);
        // At zoom 16 the 26 m gap is inside the 53 m radius, so both posts "1" and "2" are listed.
        assertEquals(List.of("1", "2"), MapDriver.rows(MapDriver.pickerList(picker), R.id.itemTitle));

        d.look(hall, 18);
        d.map.clickMarker(post);
        // At zoom 18 the radius shrinks to 13 m, so no dialog opens and the marker's info window
        // shows instead.
        assertSame(picker, latestDialog());
        assertTrue(post.isInfoWindowShown());
    }

    @Test
    public void aShiftedNonPublicCurrentStopStartsTheRestOfTheRoute() {
        // The route is expected to continue from the shifted depot stop. The depot itself must
        // never be listed. Stops after the vehicle's position are drawn in the normal colour with
        // a "+N" delay, and earlier ones are faded.
        MapDriver d = MapDriver.start();
        AppDriver.waitFor("the stops", () -> !d.activity.dataHelper.isStopsEmpty());
        // Service 6701 of line 67 passes the depot Garáže Letiště (12001, not public, here reported as 2001) between Zahrádky and
        // Letiště, whichever way it runs now; its timetable waits 2 minutes at Sportovní hala.
        VehicleInfo vehicle = vehicle(67);
        vehicle.ServiceId = 6701;
        vehicle.LastStopID = 2001;
        vehicle.Delay = 5;
        LinearLayout page = d.fragment.getView().findViewById(R.id.mapRouteInto);
        // The downloader fills the given page. The rows appear later, hence the wait that follows.
        new MapTimetableDownloader(d.activity, d.activity.dataHelper, page).downloadRoute(vehicle);

        RecyclerView list = page.findViewById(R.id.mapTimetableStops);
        AppDriver.waitFor("the stops", () -> list.getAdapter().getItemCount() > 0);
        boolean passed = false;
        // delay tracks the expected prefix. It starts at the vehicle's 5 minutes and drops by 2 at
        // Sportovní hala once the vehicle is past, so the hall row and later rows show +3.
        int delay = 5;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 2 marks stop rows. Each one is bound into a fresh holder so its texts and
            // colours can be read.
            if (list.getAdapter().getItemViewType(i) != 2) continue;
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2);
            ((MapTimetableAdapter) list.getAdapter()).onBindViewHolder(row, i);
            TextView name = row.itemView.findViewById(R.id.mapTimetableStopName);
            assertFalse(name.getText().toString().startsWith("Garáže Letiště"));
            if (passed && name.getText().toString().startsWith("Sportovní hala")) delay -= 2;
            // passed is updated only at the end of the loop body, so the Zahrádky or Letiště row
            // itself is still faded and without a delay, and only the rows after it count as
            // upcoming.
            assertEquals(d.activity.getColor(passed ? R.color.colorText : R.color.colorTextFaded), name.getCurrentTextColor());
            String time = text(row.itemView, R.id.mapTimetableStopTime);
            // Only the first three characters are compared, for example "+5 " or "+3 ", which fits
            // the single-digit delays here.
            assertEquals(passed ? "+" + delay + " " : "", time.startsWith("+") ? time.substring(0, 3) : "");
            passed |= name.getText().toString().matches("(Zahrádky|Letiště) .*");
        }
        // Fails if neither Zahrádky nor Letiště was listed, since then no row was ever treated as
        // upcoming.
        assertTrue(passed);
    }

    /**
     * Only LineID and LineName are set, both from the same number; for example, vehicle(67) has
     * the line name "67". Every other field keeps its default.
     */
    private static VehicleInfo vehicle(int line) {
        VehicleInfo vehicle = new VehicleInfo();
        vehicle.LineID = line;
        vehicle.LineName = String.valueOf(line);
        return vehicle;
    }
}
