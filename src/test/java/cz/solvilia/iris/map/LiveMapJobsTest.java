/*
 * Robolectric tests of the live map screen. They cover vehicle markers and polling, info windows,
 * vehicle tracking, the route timetable, markers for posts, diversions and contact centres, the
 * map type button, and search. Each test starts the app through MapDriver and then taps markers,
 * buttons and list rows. It checks texts, visibility and camera positions against values from
 * fixed test data. Tests that need a steady vehicle set stop the app's vehicle updates first.
 */
package cz.solvilia.iris.map;

import static cz.solvilia.iris.map.MapDriver.choose;
import static cz.solvilia.iris.map.MapDriver.latestDialog;
import static cz.solvilia.iris.map.MapDriver.rows;
import static cz.solvilia.iris.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.Polyline;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleScreens;
import cz.solvilia.iris.contactcenters.ContactCenter;
import cz.solvilia.iris.diversions.Diversion;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class LiveMapJobsTest {
    /**
     * Expected route line colour by line ID; a vehicle on a line missing here would make the
     * unboxing below throw.
     */
    private static final Map<Integer, Integer> LINE_COLOURS = Map.of(4, 0xFFE30613, 32, 0xFF0072BC, 67, 0xFF8DC63F);

    @Test
    public void vehiclesShowAsMarkersThatFollowThePolls() {
        MapDriver d = MapDriver.start();
        d.waitForMarkers(VehicleInfo.class);
        // The badge counts the displayed vehicle markers over all known vehicles.
        AppDriver.waitFor("the badge", () -> VehicleScreens.badge(d.activity).equals(d.markers(VehicleInfo.class).size() + " / " + d.activity.dataHelper.getAllVehicles().size()));
        // After a fresh poll, each marker must be the one its vehicle holds and sit exactly at
        // that vehicle's coordinates.
        d.waitForPoll();
        AppDriver.idle(0);
        for (Marker marker : d.markers(VehicleInfo.class)) {
            VehicleInfo vehicle = marker.getData();
            assertEquals(marker, d.activity.dataHelper.getAllVehicles().get(vehicle.ID).mapMarker);
            assertEquals(vehicle.Lat, marker.getPosition().latitude, 0);
            assertEquals(vehicle.Lng, marker.getPosition().longitude, 0);
        }
        assertEquals(View.GONE, d.bar(R.id.mapBarWarning).getVisibility());

        // With updates stopped, an empty vehicle set passed to newVehicleData must show the
        // warning bar.
        d.activity.dataHelper.stopVehicleUpdates();
        d.activity.dataHelper.getAllVehicles().clear();
        d.activity.newVehicleData();
        assertEquals(View.VISIBLE, d.bar(R.id.mapBarWarning).getVisibility());
    }

    @Test
    public void tappingAVehicleShowsItsWindowRouteLineAndFeatures() {
        MapDriver d = MapDriver.start();
        // The news must be loaded before the tap, as the window is expected to show its news row.
        AppDriver.waitFor("the news", () -> !d.activity.dataHelper.getTweets().isEmpty());
        VehicleInfo vehicle = d.vehicle();
        d.tapAlone(vehicle.mapMarker);

        View window = d.infoWindow();
        assertEquals(vehicle.LineName, text(window, R.id.mapIwLine));
        assertEquals(vehicle.LineID == 67 ? vehicle.ID + " + " + (vehicle.ID + 4) : String.valueOf(vehicle.ID), text(window, R.id.mapIwID));
        // The course is the service ID padded to five digits, for example 6701 becomes "06701".
        assertEquals(String.format("%05d", vehicle.ServiceId), text(window, R.id.mapIwCourse));
        assertEquals(d.activity.dataHelper.getStop(vehicle.LastStopID).Name, text(window, R.id.mapIwStop));
        assertEquals(vehicle.LineID == 67 ? "Regionální autobusy s.r.o." : "Městská doprava a.s.", text(window, R.id.mapIwOperator));
        assertEquals(View.VISIBLE, window.findViewById(R.id.mapIwTweet).getVisibility());

        // The route line is read from a private field of the fragment and becomes visible only
        // after a wait.
        Polyline route = ReflectionHelpers.getField(d.fragment, "routeLine");
        AppDriver.waitFor("the route line", route::isVisible);
        assertEquals((int) LINE_COLOURS.get(vehicle.LineID), route.getColor());

        d.bar(R.id.mapBarFeatures).performClick();
        // The features dialog shows the LF row only for an LF vehicle.
        assertEquals(vehicle.LF ? View.VISIBLE : View.GONE, latestDialog().findViewById(R.id.featDialogLF).getVisibility());
    }

    @Test
    public void followingAVehicleKeepsTheCameraOnIt() {
        MapDriver d = MapDriver.start();
        VehicleInfo vehicle = d.vehicle();
        d.tapAlone(vehicle.mapMarker);
        d.bar(R.id.mapBarBtnTrack).performClick();
        assertEquals(d.activity.getString(R.string.vehicleTrackingOn), AppDriver.snackbar(d.activity));

        // A tap on empty map keeps the tracking bar on the tracked vehicle.
        d.map.clickMap(new LatLng(49.1, 16.5));
        assertEquals(View.VISIBLE, d.bar(R.id.mapBarTracking).getVisibility());
        assertEquals(vehicle.LineName, text(d.mapView, R.id.mapBarLine));
        assertEquals(vehicle.LineID == 67 ? vehicle.ID + " + " + (vehicle.ID + 4) : String.valueOf(vehicle.ID), text(d.mapView, R.id.mapBarID));

        LatLng away = new LatLng(49.25, 16.5);
        // While tracking is on, the camera returns to the vehicle after being moved away.
        d.look(away, 14);
        AppDriver.waitFor("the camera on the vehicle", () -> d.map.getCameraPosition().target.equals(vehicle.mapMarker.getPosition()));

        d.bar(R.id.mapBarBtnTrackAlt).performClick();
        assertEquals(d.activity.getString(R.string.vehicleTrackingOff), AppDriver.snackbar(d.activity));
        // With tracking off, a poll must leave the camera where it was moved.
        d.look(away, 14);
        d.waitForPoll();
        AppDriver.idle(0);
        assertEquals(away, d.map.getCameraPosition().target);
    }

    @Test
    public void theRouteTimetableListsTheStopsAndLeadsBackToTheMap() {
        MapDriver d = MapDriver.start();
        d.vehicle();
        // The bus of line 67 farthest from its final stop
        VehicleInfo vehicle = d.activity.dataHelper.getAllVehicles().values().stream().filter(v -> v.LineID == 67 && v.mapMarker != null)
                .max(Comparator.comparingInt(v -> Helpers.calculateDistance(v.Lat, v.Lng, d.activity.dataHelper.getStop(v.FinalStopID).Latitude,
                        d.activity.dataHelper.getStop(v.FinalStopID).Longitude))).get();
        // Updates stop so the chosen vehicle and its service stay fixed while the timetable is
        // read.
        d.activity.dataHelper.stopVehicleUpdates();
        d.tapAlone(vehicle.mapMarker);
        // A tap on the info window opens the timetable of the vehicle's course.
        d.map.clickInfoWindow();
        assertEquals(d.activity.getString(R.string.appbar_map_timetable), d.activity.getTitle().toString());
        assertEquals("Kurz " + String.format("%05d", vehicle.ServiceId), text(d.fragment.getView(), R.id.mapTimetableCourse));

        RecyclerView rows = d.fragment.getView().findViewById(R.id.mapTimetableStops);
        AppDriver.waitFor("the stops", () -> rows.getAdapter().getItemCount() > 0);
        // The trip and the way back, the one continuing with its passengers into the other, show each flag of a stop.
        int current = -1, connection = -1;
        boolean continues = false;
        Set<Integer> flags = new HashSet<>();
        // As read here, row type 1 holds a text, type 2 holds a stop and type 4 holds an outbound
        // connection, and only the first connection row is kept.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            int type = rows.getAdapter().getItemViewType(i);
            if (type == 1) continues |= text(d.row(rows, i), R.id.mapTimetableText).equals(d.activity.getString(R.string.stopListContinuesWithPassengers));
            if (type == 2) {
                View row = d.row(rows, i);
                TextView name = row.findViewById(R.id.mapTimetableStopName);
                assertFalse(name.getText().toString().startsWith("Garáže Letiště"));
                // The first stop row drawn in colorText is taken as the current stop.
                if (current < 0 && name.getCurrentTextColor() == d.activity.getColor(R.color.colorText)) current = i;
                for (int flag : new int[] {R.id.mapTimetableExitOnly, R.id.mapTimetableBoardOnly, R.id.mapTimetableOnCall}) {
                    if (row.findViewById(flag).getVisibility() == View.VISIBLE) flags.add(flag);
                }
            }
            if (type == 4 && connection < 0) connection = i;
        }
        assertTrue(continues);
        // Exit-only, board-only and on-call flags must each appear at least once.
        assertEquals(3, flags.size());
        // Just past the depot Garáže Letiště, which is not listed, the next stop is the current one.
        Stop last = d.activity.dataHelper.getStop(vehicle.LastStopID);
        // When the last stop is not public, the expected current stop depends on the route:
        // "Letiště" for route 1 and "Zahrádky" otherwise.
        String stopName = last.IsPublic ? last.Name : vehicle.RouteID == 1 ? "Letiště" : "Zahrádky";
        View stop = d.row(rows, current);
        assertTrue(text(stop, R.id.mapTimetableStopName).startsWith(stopName + " ("));
        // A positive delay shows before the time, for example a delay of 3 gives "+3 "; with zero
        // or negative delay, that prefix must be absent.
        assertEquals(vehicle.Delay > 0, text(stop, R.id.mapTimetableStopTime).startsWith("+" + vehicle.Delay + " "));

        // A tap on a stop row returns to the map and shows that stop's info window.
        stop.performClick();
        AppDriver.idle(0);
        assertEquals(d.activity.getString(R.string.appbar_map), d.activity.getTitle().toString());
        assertEquals(stopName, text(d.infoWindow(), R.id.iwStopName));

        d.tapAlone(vehicle.mapMarker);
        d.map.clickInfoWindow();
        AppDriver.waitFor("the stops", () -> rows.getAdapter().getItemCount() > 0);
        // Reads the service of the first connection row from the adapter's private items list.
        int service = ((MapTimetableOutboundConnectionItem) ReflectionHelpers.<List<?>>getField(rows.getAdapter(), "items").get(connection)).serviceId;
        // Between its trips a service's vehicle is not reported; the vehicle shown then runs it.
        VehicleInfo next = d.activity.dataHelper.getAllVehicles().values().stream().filter(v -> v.ServiceId == service).findFirst().orElse(vehicle);
        // Setting the service keeps the fallback vehicle consistent with the connection that is
        // tapped.
        next.ServiceId = service;
        d.row(rows, connection).performClick();
        assertEquals(next.LineID == 67 ? next.ID + " + " + (next.ID + 4) : String.valueOf(next.ID), text(d.infoWindow(), R.id.mapIwID));
    }

    @Test
    public void aPostShowsItsWindowStopModeAndDepartures() {
        MapDriver d = MapDriver.start();
        // Zooms in on a post of the Letiště stop so that its Post marker is displayed.
        d.look(new LatLng(49.17200, 16.64200), 21);
        Marker post = d.waitForMarkers(Post.class).get(0);
        d.map.clickMarker(post);
        AppDriver.idle(0);

        View window = d.infoWindow();
        assertEquals("Letiště", text(window, R.id.iwStopName));
        assertEquals("» 1 (P)", text(window, R.id.iwPostName));
        assertEquals("Zóna 101", text(window, R.id.iwStopZone));
        assertEquals(1, ((ViewGroup) window.findViewById(R.id.iwStopLines)).getChildCount());

        d.bar(R.id.mapBarBtnStopMode).performClick();
        assertEquals("Board and alight by the front door only.", text(latestDialog().getWindow().getDecorView(), android.R.id.message));

        d.bar(R.id.mapBarBtnDepartures).performClick();
        AppDriver.idle(0);
        // Departures open in their own fragment, titled with the stop's name.
        assertTrue(d.activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_departures)).isVisible());
        assertEquals("Letiště", d.activity.getTitle().toString());
    }

    @Test
    public void diversionAndContactCentreMarkersOpenTheirDetails() {
        MapDriver d = MapDriver.start();
        // Tapping diversion 501 opens a picker, and the row with the expected title is chosen from
        // it.
        Marker diversion = d.waitForMarkers(Diversion.class).stream().filter(m -> ((Diversion) m.getData()).DiversionID == 501).findFirst().get();
        d.tapAlone(diversion);
        ListView picker = MapDriver.pickerList(latestDialog());
        choose(picker, rows(picker, R.id.itemTitle).indexOf("Tram closure in Tržní street"));

        View detail = latestDialog().getWindow().getDecorView();
        assertEquals("Tram closure in Tržní street", text(detail, R.id.diversionDetailTitle));
        TextView body = detail.findViewById(R.id.diversionDetailText);
        // The line number is set off by no-break spaces.
        assertTrue(body.getText().toString().startsWith("Due to track repairs, line \u00a04\u00a0 runs"));
        // Index 0 requires at least one image span, whose drawable gets a width once the picture
        // has loaded.
        AppDriver.waitFor("the picture", () -> ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0].getDrawable().getBounds().width() > 0);

        Marker centre = d.waitForMarkers(ContactCenter.class).stream().filter(m -> ((ContactCenter) m.getData()).Id.equals("cc-svobody")).findFirst().get();
        d.tapAlone(centre);
        View centreDialog = latestDialog().getWindow().getDecorView();
        assertEquals("Town Hall arcade, 1st floor", text(centreDialog, R.id.ccLocation));
        assertEquals(View.GONE, centreDialog.findViewById(R.id.ccPaymentCard).getVisibility());
    }

    @Test
    public void theLayersButtonSwitchesBetweenNormalAndHybrid() {
        MapDriver d = MapDriver.start();
        // The first Button inside the map's view is the layers button.
        Button layers = AppDriver.all(d.mapView, Button.class, new ArrayList<>()).get(0);
        layers.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, d.map.getMapType());
        layers.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, d.map.getMapType());
    }

    @Test
    public void searchFindsVehiclesStopsAndHistory() {
        MapDriver d = MapDriver.start();
        VehicleInfo vehicle = d.vehicle();
        // Searching by vehicle ID gives a single row: the ID with its padded course.
        ListView results = d.search(String.valueOf(vehicle.ID));
        assertEquals(List.of(vehicle.ID + " (Kurz " + String.format("%05d", vehicle.ServiceId) + ")"), rows(results, R.id.searchResultItem));
        choose(results, 0);
        assertTrue(vehicle.mapMarker.isInfoWindowShown());
        assertEquals(vehicle.mapMarker.getPosition(), d.map.getCameraPosition().target);

        // The query without diacritics still finds "Hlavní nádraží", and choosing it zooms to 15
        // and opens its window.
        results = d.search("hlavni");
        choose(results, rows(results, R.id.searchResultItem).indexOf("Hlavní nádraží"));
        assertEquals(15f, d.map.getCameraPosition().zoom, 0);
        assertEquals("Hlavní nádraží", text(d.infoWindow(), R.id.iwStopName));

        // An unknown ID offers a history lookup, whose answer arrives as a new dialog after a
        // wait.
        results = d.search("9999");
        assertEquals(List.of("9999 (historie vozu)"), rows(results, R.id.searchResultItem));
        Dialog before = latestDialog();
        choose(results, 0);
        AppDriver.waitFor("the history", () -> latestDialog() != before);
        assertEquals(d.activity.getString(R.string.searchVehicleHistoryNotFound, "9999"), text(latestDialog().getWindow().getDecorView(), android.R.id.message));
    }
}
