/*
 * Fetches the timetable of the selected vehicle's service and turns it into a flat list of rows
 * for a RecyclerView on the route info page. downloadRoute stores the vehicle, clears the rows,
 * shows the spinner and requests the service info. Its callback stores the response and then, on
 * the UI thread, either shows the not-available panel or calls redrawStops. redrawStops rebuilds
 * the shared items list from the stored response and vehicle: stops before the vehicle's current
 * stop are faded, the delay is carried forward, and connection, separator and footer rows are
 * added. redrawStops does nothing until both the response and the vehicle are set, and it can be
 * called again to refresh from the same response.
 */
package cz.solvilia.iris.map;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;

public class MapTimetableDownloader implements IRouteInfoDownloader {

    private final MainActivity mainActivity;
    private final LinearLayoutManager linearLayoutManager;
    private final DataHelper dataHelper;
    /**
     * Last successful response, kept so redrawStops can rebuild the rows without downloading
     * again.
     */
    private ServiceInfoResponse response;
    /**
     * Vehicle whose route is shown. It is replaced on each downloadRoute, and redrawStops reads
     * its line, route, last stop and delay.
     */
    private VehicleInfo vehicle;

    private final MapTimetableAdapter adapter;
    /**
     * Backing list shared with the adapter. It is changed in place, and the adapter only picks up
     * changes after notifyDataSetChanged.
     */
    private final ArrayList<MapTimetableItem> items;
    private final ProgressBar loading;
    private final LinearLayout layoutNotAvailable;

    public MapTimetableDownloader(final MainActivity mainActivity, final DataHelper dataHelper, final LinearLayout pageRouteInfo) {

        this.mainActivity = mainActivity;
        this.dataHelper = dataHelper;
        // Created before the adapter because the adapter is given this same list instance.
        this.items = new ArrayList<>();
        this.adapter = new MapTimetableAdapter(mainActivity, items);

        this.loading = pageRouteInfo.findViewById(R.id.mapTimetableLoading);
        this.layoutNotAvailable = pageRouteInfo.findViewById(R.id.mapTimetableNotAvailable);
        this.linearLayoutManager = new LinearLayoutManager(mainActivity);

        final RecyclerView recyclerView = pageRouteInfo.findViewById(R.id.mapTimetableStops);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void downloadRoute(final VehicleInfo updatedVehicle) {
        vehicle = updatedVehicle;

        // Drops the old rows and shows the spinner until one of the callbacks below hides it.
        items.clear();
        layoutNotAvailable.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        final ApiCallback<ServiceInfoResponse> cb = new ApiCallback<ServiceInfoResponse>() {
            @Override
            public void onSuccess(ServiceInfoResponse r) {
                // Results that arrive after the activity has started finishing are ignored, so the
                // views of a closing screen are not touched.
                if(mainActivity.isFinishing()) {
                    return;
                }

                // Stored before the UI post because redrawStops reads the field, not the callback
                // argument.
                response = r;

                mainActivity.runOnUiThread(() -> {
                    loading.setVisibility(View.GONE);

                    // An empty route list is shown as not available, and the adapter is told that
                    // the list is now empty.
                    if(r.Routes.size() == 0) {
                        layoutNotAvailable.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    layoutNotAvailable.setVisibility(View.GONE);

                    // true so the list scrolls to the vehicle's current stop when it is first
                    // shown.
                    redrawStops(true);
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                if(mainActivity.isFinishing()) {
                    return;
                }

                mainActivity.runOnUiThread(() -> {
                    loading.setVisibility(View.GONE);
                    layoutNotAvailable.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                });
            }
        };

        ServiceInfoClient.getServiceInfo(mainActivity, vehicle.ServiceId, vehicle.LineID, vehicle.RouteID, cb);
    }

    @Override
    public void redrawStops(final boolean scrollToCurrentStop) {
        // Nothing can be drawn until a vehicle and a response have both been stored.
        if(response == null || vehicle == null) {
            return;
        }

        // The list is rebuilt from scratch on every call.
        items.clear();

        try {
            final Collection<VehicleInfo> allVehicles = dataHelper.getAllVehicles().values();

            // Stays true while the walk has not yet reached the vehicle's current stop; those
            // stops are drawn faded. Once the current stop is reached it turns false and never
            // turns back, so every later stop and route is drawn as upcoming.
            boolean afterLastStopPassed   = true;

            int onBoardedStopId = vehicle.LastStopID;

            if(onBoardedStopId >= 2000 && onBoardedStopId <= 9999 && dataHelper.getStop(onBoardedStopId+10000).StopID != -1) {
                // Prefer the stop id shifted by 10000 when such a stop exists
                onBoardedStopId += 10000;
            }

            // The delay is carried forward from the current stop and reduced by each later stop's
            // WaitTime, floored at zero. For example, a delay of 5 followed by waits of 2 and 4
            // shows +3 and then nothing (3 - 4 gives -1, clamped to 0).
            int adjustedDelay = vehicle.Delay;
            final ListIterator<ServiceInfoRoute> itRoutes = response.Routes.listIterator();
            // Index that the next row will have in items, used as the scroll target. It must grow
            // with every row added before a stop row, or the scroll lands on the wrong row.
            int position = 0;
            // The previous route's ContinuesWithPassengers value. It decides whether this route
            // opens with a continuation header and how its first stop icon is drawn.
            boolean lastRoutePassengers = false;
            while (itRoutes.hasNext()) {
                final ServiceInfoRoute route = itRoutes.next();

                // A passenger continuation adds four rows: a blank spacer, the message, a line
                // badge with this route's final stop, and another spacer. That is why position
                // grows by 4.
                if(lastRoutePassengers) {
                    final LineAlias lineAlias = VehicleHelper.getLineAlias(mainActivity, route.LineId);
                    // An empty Stops list makes get(-1) throw here, and the catch below turns that
                    // into the not-available view.
                    final ServiceInfoStop lastStop = route.Stops.get(route.Stops.size() - 1);
                    final Stop stopData = dataHelper.getStop(lastStop.StopId);
                    // HTML badge in the line alias' text and background colours, followed by the
                    // name of this route's final stop.
                    final String passengerlyNameString = "<span style=\"color: "+lineAlias.TextColor+"; background-color: "+lineAlias.Color+";\"><strong>&nbsp;"+lineAlias.LineName+"&nbsp;</strong></span>&nbsp;"+stopData.Name;

                    final MapTimetableTextItem spacer = new MapTimetableTextItem("");
                    items.add(spacer);
                    final MapTimetableTextItem textItem = new MapTimetableTextItem(mainActivity.getString(R.string.stopListContinuesWithPassengers));
                    items.add(textItem);
                    final MapTimetableLineItem lineItem = new MapTimetableLineItem(passengerlyNameString);
                    items.add(lineItem);
                    final MapTimetableTextItem spacer2 = new MapTimetableTextItem("");
                    items.add(spacer2);
                    position += 4;
                } else if(AppSettings.dispatcherMode) {
                    final MapTimetableCourseItem courseItem = new MapTimetableCourseItem("Spoj " + route.LineId + "/" + route.RouteId);
                    items.add(courseItem);
                    ++position;
                }

                final ListIterator<ServiceInfoStop> itStops = route.Stops.listIterator();
                // True until the first row of this route is written. Non-public stops skipped by
                // continue leave it set, because the reset at the end of the loop is skipped too.
                boolean firstStop = true;
                while (itStops.hasNext()) {
                    final ServiceInfoStop stop = itStops.next();
                    final Stop stopData = dataHelper.getStop(stop.StopId);
                    // Outside dispatcher mode, non-public stops get no row. If one is the
                    // vehicle's current stop, later stops still switch to the passed state.
                    if(!AppSettings.dispatcherMode && !stop.IsPublic) {
                        if(stop.StopId == onBoardedStopId) {
                            afterLastStopPassed = false;
                        }
                        continue;
                    }

                    // Defaults are the middle icons. The branches below choose the shown icon and
                    // the filled variant iconFull for top, bottom and plain-line segments.
                    int icon = R.drawable.stop_middle;
                    int iconFull = R.drawable.stop_middle_full;
                    String stopName;
                    int itemColorResource;
                    int typeface;

                    if(firstStop) {
                        // The first stop of a route is drawn filled and bold when the walk is
                        // already past the current stop, or when it is the current stop on the
                        // vehicle's own line and route. The top icon is used only when the
                        // previous route doesn't continue with passengers, so a continuation keeps
                        // the middle icon that joins both routes.
                        if (!afterLastStopPassed || (route.LineId == vehicle.LineID && route.RouteId == vehicle.RouteID && stop.StopId == onBoardedStopId)) {
                            afterLastStopPassed = false;

                            if(!lastRoutePassengers) {
                                iconFull = R.drawable.stop_top_full;
                            }
                            icon = iconFull;
                            itemColorResource = R.color.colorText;
                            typeface = Typeface.BOLD;

                            if(route.LineId == vehicle.LineID && route.RouteId == vehicle.RouteID && stop.StopId == onBoardedStopId && scrollToCurrentStop) {
                                final int scrollPos = position;
                                // Posted to a Handler so the scroll runs after this method
                                // returns, which is after notifyDataSetChanged has supplied the
                                // rows.
                                new Handler().post(() -> {
                                    linearLayoutManager.scrollToPositionWithOffset(scrollPos, 20);
                                });
                            }
                        } else {
                            if(!lastRoutePassengers) {
                                icon = R.drawable.stop_top;
                            }
                            itemColorResource = R.color.colorTextFaded;
                            typeface = Typeface.BOLD;
                        }
                    } else if (afterLastStopPassed) {
                        // Reaching the current stop flips the state. The icon is a filled middle
                        // (a plain line for a non-public stop, which is only kept in dispatcher
                        // mode), or a filled bottom for a route's last stop unless the route
                        // continues with passengers.
                        if (route.LineId == vehicle.LineID && route.RouteId == vehicle.RouteID && stop.StopId == onBoardedStopId) {
                            afterLastStopPassed = false;
                            if(itStops.hasNext()) {
                                iconFull = stop.IsPublic ? R.drawable.stop_middle_full : R.drawable.stop_line;
                            } else {
                                iconFull = route.ContinuesWithPassengers ? R.drawable.stop_middle_full : R.drawable.stop_bottom_full;
                            }
                            icon = iconFull;
                            itemColorResource = R.color.colorText;
                            typeface = Typeface.BOLD;

                            if(scrollToCurrentStop) {
                                final int scrollPos = position;
                                new Handler().post(() -> {
                                    linearLayoutManager.scrollToPositionWithOffset(scrollPos, 20);
                                });
                            }
                        } else {
                            // Stops before the current one are faded with normal weight. A
                            // non-public middle stop becomes a plain line, and a last stop gets
                            // the bottom icon unless the route continues.
                            if(itStops.hasNext()) {
                                if(!stop.IsPublic) {
                                    icon = R.drawable.stop_line;
                                }
                            } else {
                                if(!route.ContinuesWithPassengers) {
                                    icon = R.drawable.stop_bottom;
                                }
                            }
                            itemColorResource = R.color.colorTextFaded;
                            typeface = Typeface.NORMAL;
                        }
                    } else {
                        // Stops after the current one are filled and in normal text colour, and a
                        // route's last stop is bold.
                        if(itStops.hasNext()) {
                            if(!stop.IsPublic) {
                                iconFull = R.drawable.stop_line;
                            }
                            typeface = Typeface.NORMAL;
                        } else {
                            if(!route.ContinuesWithPassengers) {
                                iconFull = R.drawable.stop_bottom_full;
                            }
                            typeface = Typeface.BOLD;
                        }
                        icon = iconFull;
                        itemColorResource = R.color.colorText;
                    }

                    String stopTime = Helpers.convertTime(stop.Time, 0);

                    // When ArrivalTime differs from Time, the row shows both as "arrival - time".
                    if (stop.ArrivalTime != stop.Time) {
                        stopTime = Helpers.convertTime(stop.ArrivalTime, 0) + " - " + stopTime;
                    }

                    // The current stop shows the vehicle's full delay in red when it is positive.
                    if(stop.StopId == onBoardedStopId && adjustedDelay > 0) {
                        stopTime = "<font color=\"red\">+" + adjustedDelay + "</font> " + stopTime;
                    }

                    // Only stops after the current one reduce the carried delay. The current
                    // stop's own WaitTime is never subtracted.
                    if(!afterLastStopPassed && stop.StopId != onBoardedStopId) {
                        adjustedDelay -= stop.WaitTime;
                        if(adjustedDelay < 0) {
                            adjustedDelay = 0;
                        }
                        if (adjustedDelay > 0) {
                            stopTime = "<font color=\"red\">+" + adjustedDelay + "</font> " + stopTime;
                        }
                    }

                    // Non-public stops are shown in italics, and the zone is shown in small text
                    // after the name.
                    if(stop.IsPublic) {
                        stopName = stopData.Name + " <small>(" + stopData.Zone + ")</small>";
                    } else {
                        stopName = "<i>" + stopData.Name + " <small>(" + stopData.Zone + ")</small></i>";
                    }

                    // Inbound connection rows appear only in dispatcher mode and sit above their
                    // stop row, so each one is counted in position.
                    if(AppSettings.dispatcherMode) {
                        for(ServiceInfoConnection connection : stop.InboundConnections) {
                            // This local vehicle hides the field: it is the connecting service's
                            // live vehicle, or null if none is found, in which case the delay
                            // shown is 0.
                            final VehicleInfo vehicle = allVehicles.stream().filter(v -> v.ServiceId == connection.ServiceId).findFirst().orElse(null);
                            final LineAlias lineAlias = VehicleHelper.getLineAlias(mainActivity, connection.LineId);
                            final String nameString = "<span style=\"color: "+lineAlias.TextColor+"; background-color: "+lineAlias.Color+";\"><strong>&nbsp;"+lineAlias.LineName+"&nbsp;</strong></span>";
                            final Stop finalStopData = dataHelper.getStop(connection.FinalStopId);
                            final MapTimetableInboundConnectionItem inboundItem = new MapTimetableInboundConnectionItem();
                            inboundItem.serviceId = connection.ServiceId;
                            // The first stop of a route that is not a passenger continuation gets
                            // no connector icon (0). Every other inbound row gets a line segment.
                            inboundItem.iconDrawable = firstStop && (!itRoutes.hasPrevious() || !lastRoutePassengers) ? 0 : R.drawable.stop_line;
                            inboundItem.text = nameString + " " + finalStopData.Name;
                            final int delay = vehicle == null ? 0 : Math.max(vehicle.Delay, 0);
                            // A positive delay of the connecting vehicle is shown as a red prefix
                            // to the connection time.
                            inboundItem.time = delay == 0 ? Helpers.convertTime(connection.Time, 0) : "<font color=\"red\">+" + delay + "</font> " + Helpers.convertTime(connection.Time, 0);
                            if(AppSettings.dispatcherMode) {
                                inboundItem.eyeContact = connection.EyeContact;
                                inboundItem.text += " | " + VehicleHelper.getVehicleCourseFormatted(connection.ServiceId, true) + " <small>(" + connection.WaitTime + "m)</small>";
                            }

                            items.add(inboundItem);
                            ++position;
                        }
                    }

                    // The stop row carries the icon, colour, typeface, HTML name and time chosen
                    // above, plus the stop's service flags.
                    final MapTimetableStopItem stopItem = new MapTimetableStopItem();

                    stopItem.stopId        = stop.StopId;
                    stopItem.iconDrawable  = icon;
                    stopItem.itemColorResource = itemColorResource;
                    stopItem.typeface      = typeface;
                    stopItem.stopName      = stopName;
                    stopItem.isRequestStop = stop.IsRequestStop;
                    stopItem.isExitOnly    = stop.IsExitOnly;
                    stopItem.isBoardingOnly= stop.IsBoardingOnly;
                    stopItem.isOnCall      = stop.IsOnCall;
                    stopItem.stopTime      = stopTime;
                    items.add(stopItem);
                    ++position;

                    // Outbound connection rows follow the stop row in every mode; dispatcher mode
                    // adds eye contact, course and wait time.
                    for(ServiceInfoConnection connection : stop.OutboundConnections) {
                        final VehicleInfo vehicle = allVehicles.stream().filter(v -> v.ServiceId == connection.ServiceId).findFirst().orElse(null);
                        final LineAlias lineAlias = VehicleHelper.getLineAlias(mainActivity, connection.LineId);
                        final String nameString = "<span style=\"color: "+lineAlias.TextColor+"; background-color: "+lineAlias.Color+";\"><strong>&nbsp;"+lineAlias.LineName+"&nbsp;</strong></span>";
                        final Stop finalStopData = dataHelper.getStop(connection.FinalStopId);
                        final MapTimetableOutboundConnectionItem outboundItem = new MapTimetableOutboundConnectionItem();
                        outboundItem.serviceId = connection.ServiceId;
                        // A line segment continues below when more stops follow in this route, or
                        // when this route continues with passengers into another route.
                        outboundItem.iconDrawable = (itStops.hasNext() || (itRoutes.hasNext() && route.ContinuesWithPassengers)) ? R.drawable.stop_line : 0 ;
                        outboundItem.text = nameString + " " + finalStopData.Name;
                        final int delay = vehicle == null ? 0 : Math.max(vehicle.Delay, 0);
                        outboundItem.time = delay == 0 ? Helpers.convertTime(connection.Time, 0) : "<font color=\"red\">+" + delay + "</font> " + Helpers.convertTime(connection.Time, 0);
                        // Uses the stop row's colour, so the connections of stops before the
                        // current one are faded too.
                        outboundItem.itemColorResource = itemColorResource;
                        if(AppSettings.dispatcherMode) {
                            outboundItem.eyeContact = connection.EyeContact;
                            outboundItem.text += " | " + VehicleHelper.getVehicleCourseFormatted(connection.ServiceId, true) + " <small>(" + connection.WaitTime + "m)</small>";
                        }

                        items.add(outboundItem);
                        ++position;
                    }

                    // Cleared only after a row has been written for this route.
                    firstStop = false;
                }

                // Passed on to the next route, which uses it for its header and first-stop icon.
                lastRoutePassengers = route.ContinuesWithPassengers;
            }

            // On success the footer row is always the last row.
            final MapTimetableFooterItem footer = new MapTimetableFooterItem();
            items.add(footer);
        } catch (Exception ex) {
            ex.printStackTrace();
            items.clear();
            layoutNotAvailable.setVisibility(View.VISIBLE);
        }

        // A single notify after the rebuild, on both the success path and the failure path.
        adapter.notifyDataSetChanged();
    }
}
