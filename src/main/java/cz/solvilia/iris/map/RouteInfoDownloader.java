/*
 * Fetches a vehicle's route timetable in the background, sending line ID, route ID and delay as
 * query parameters. Then, on the UI thread, it turns the Timetable array of the JSON reply into
 * RouteInfoObject rows for the list in rootView. Public stops listed before the vehicle's last
 * stop are gray and show their scheduled times. From that stop on, rows are black and show times
 * shifted by a delay that shrinks by each later stop's wait time. The list is then scrolled to
 * that stop. Load errors and empty timetables are reported in routeInfoText instead.
 */
package cz.solvilia.iris.map;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;
import cz.solvilia.iris.models.Vehicle;
import cz.solvilia.iris.stops.Stop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfoDownloader extends AsyncTask<Vehicle, Void, String> {

    private View rootView;
    private DataHelper dataHelper;
    private Activity context;
    private Vehicle vehicle;


    public RouteInfoDownloader(View rootView, DataHelper dataHelper, Activity context) {
        this.rootView = rootView;
        this.dataHelper = dataHelper;
        this.context = context;
    }

    @Override
    protected String doInBackground(Vehicle... params) {

        // The vehicle is kept for onPostExecute, which reads its lastStopID and delay. Only the
        // first argument is used.
        vehicle = params[0];
        String ret = null;

        try {
            // Any exception while fetching is swallowed and leaves ret null.
            ret = Helpers.fetchString(AppSettings.URL_ROUTEINFO + "?lineid=" + params[0].lineID + "&routeid=" + params[0].routeID + "&delay=" + params[0].delay);
        } catch (Exception e) {}

        return ret;
    }


    @Override
    protected void onPostExecute(String result) {

        TextView infotext = (TextView) rootView.findViewById(R.id.routeInfoText);
        final ListView routeInfoListView = (ListView) rootView.findViewById(R.id.routeInfoListView);
        ProgressBar routeInfoLoading = (ProgressBar) rootView.findViewById(R.id.routInfoLoading);

        // The spinner is hidden first so it disappears on every outcome, including the early
        // returns below.
        routeInfoLoading.setVisibility(View.GONE);

        //parse result:

        JSONObject json = null;
        JSONArray timetable = null;

        try {
            // A null result and a missing Timetable array are caught here together with parse
            // errors.
            json = new JSONObject(result);
            timetable = json.getJSONArray("Timetable");

        } catch (NullPointerException | JSONException e) {
            infotext.setText(R.string.stoplistCannotLoad);
            infotext.setVisibility(View.VISIBLE);
            return;
        }

        // An empty array is a valid reply with no stops, so it is shown as not available rather
        // than as a load error.
        if (timetable.length() == 0) {
            infotext.setText(R.string.stoplistNotAvailable);
            infotext.setVisibility(View.VISIBLE);
            return;
        }

        int finalStop = vehicle.lastStopID;

        //Use the stop ID shifted by 10000 when such a stop exists
        if (finalStop >= 2000 && finalStop <=9999) {
            // getStop marks an unknown stop with StopID -1. For example, last stop 2345 becomes
            // 12345 only when stop 12345 is known; 1999 or 10000 is never shifted.
            if (dataHelper.getStop(finalStop + 10000).StopID != -1) {
                finalStop += 10000;
            }
        }

        // From here the info text is reused as a smaller italic notice shown above the list.
        infotext.setText(R.string.stoplistWarning);
        infotext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        infotext.setTypeface(null, Typeface.ITALIC);
        infotext.setVisibility(View.VISIBLE);

        //load drawables according to the api version
        Drawable stopTop, stopTopFull, stopMiddle, stopMiddleFull, stopBottom, stopBottomFull, stopLine;

        // Context.getDrawable exists from API 21; older devices use the Resources method instead.
        if (Build.VERSION.SDK_INT >= 21) {
            stopTop = context.getDrawable(R.drawable.stop_top);
            stopTopFull = context.getDrawable(R.drawable.stop_top_full);
            stopMiddle = context.getDrawable(R.drawable.stop_middle);
            stopMiddleFull = context.getDrawable(R.drawable.stop_middle_full);
            stopBottom = context.getDrawable(R.drawable.stop_bottom);
            stopBottomFull = context.getDrawable(R.drawable.stop_bottom_full);
            stopLine = context.getDrawable(R.drawable.stop_line);
        } else {
            stopTop = context.getResources().getDrawable(R.drawable.stop_top);
            stopTopFull = context.getResources().getDrawable(R.drawable.stop_top_full);
            stopMiddle = context.getResources().getDrawable(R.drawable.stop_middle);
            stopMiddleFull = context.getResources().getDrawable(R.drawable.stop_middle_full);
            stopBottom = context.getResources().getDrawable(R.drawable.stop_bottom);
            stopBottomFull = context.getResources().getDrawable(R.drawable.stop_bottom_full);
            stopLine = context.getResources().getDrawable(R.drawable.stop_line);
        }

        //set the drawables correctly
        int iw = stopTop.getIntrinsicWidth();
        int ih = stopTop.getIntrinsicHeight();
        // All seven icons get the top icon's intrinsic size. The adapter draws them through
        // setCompoundDrawables, which relies on these bounds and does not set its own.
        stopTop.setBounds(0, 0, iw, ih);
        stopTopFull.setBounds(0, 0, iw, ih);
        stopMiddle.setBounds(0, 0, iw, ih);
        stopMiddleFull.setBounds(0, 0, iw, ih);
        stopBottom.setBounds(0, 0, iw, ih);
        stopBottomFull.setBounds(0, 0, iw, ih);
        stopLine.setBounds(0, 0, iw, ih);


        //Setup the adapter
        final RouteInfoAdapter routeInfoAdapter = new RouteInfoAdapter(context);

        //First stop is always bold
        boolean firstStop = true;
        //Boolean to enable gray color for subsequent stops
        boolean enableGray = true;
        //The delay of next stop
        int stopDelay = vehicle.delay;

        //Buffer for the final stop
        final RouteInfoObject finalCourse = new RouteInfoObject();

        //route schedule as array
        for (int timeindex = 0; timeindex < timetable.length(); timeindex++) {

            // optJSONObject returns null for entries that are not objects, and such entries
            // produce no row.
            JSONObject stopJSON = timetable.optJSONObject(timeindex);

            if (stopJSON != null) {

                // A missing StopID becomes -1. The row is still built from whatever getStop
                // returns, whose Name and Zone make up the label.
                int stopID = stopJSON.optInt("StopID", -1);
                Stop stop = dataHelper.getStop(stopID);
                final RouteInfoObject stopItem = new RouteInfoObject();

                stopItem.isCourse = false;
                // A stop counts as public when the flag is absent.
                boolean isPublic = stopJSON.optBoolean("IsPublic", true);

                //Non-public stops are not listed
                if (!isPublic) {

                    //Reaching the vehicle's last stop ends the gray section
                    if (stopID == finalStop) {
                        // A hidden stop can still be the vehicle's last stop. It then ends the
                        // gray section, so the public stops after it show as black with
                        // delay-adjusted times.
                        enableGray = false;
                    }

                    if (timeindex == (timetable.length() - 1)) {
                        finalCourse.typeface = Typeface.BOLD;
                        if (enableGray) {
                            finalCourse.drawable = stopBottom;
                        } else {
                            finalCourse.drawable = stopBottomFull;
                        }
                    }

                    continue;
                }

                // The first public stop is always bold. Its top icon is filled when the vehicle's
                // last stop is this stop or an earlier hidden one, and hollow otherwise.
                if (firstStop) {

                    stopItem.typeface = Typeface.BOLD;
                    //first stop of the course
                    //check whether the vehicle is already at it
                    if (!enableGray || stopID == finalStop) {
                        enableGray = false;
                        stopItem.color = Color.BLACK;

                        if (!isPublic) {
                            stopItem.drawable = stopLine;
                        } else {
                            stopItem.drawable = stopTopFull;
                        }
                    } else {
                        stopItem.color = Color.GRAY;

                        if (!isPublic) {
                            stopItem.drawable = stopLine;
                        } else {
                            stopItem.drawable = stopTop;
                        }
                    }

                    //set to false, this is not the first stop anymore
                    firstStop = false;

                } else {

                    // Gray rows are public stops listed before the vehicle's last stop has been
                    // met in the timetable.
                    if (enableGray) {

                        // Meeting the vehicle's last stop marks it bold black, ends the gray
                        // section and makes it the scroll target.
                        if (stopID == finalStop) {
                            stopItem.color = Color.BLACK;
                            stopItem.typeface = Typeface.BOLD;

                            if (timeindex == timetable.length() - 1) {
                                //the last bottom course is always filled
                                if (!isPublic) {
                                    stopItem.drawable = stopLine;
                                } else {
                                    stopItem.drawable = stopBottomFull;
                                }
                            } else {
                                if (!isPublic) {
                                    stopItem.drawable = stopLine;
                                } else {
                                    stopItem.drawable = stopMiddleFull;
                                }
                            }

                            // The scroll is posted because the adapter is attached to the list
                            // only after the loop. The handler uses this UI thread's looper, so
                            // the runnable runs after onPostExecute returns, by which time
                            // stopItem has been added. getPosition then finds it by identity.
                            final Handler handler = new Handler();

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (routeInfoListView == null) {
                                        Log.e("RouteInfoDownloader", "routeInfoListView is null!");
                                        return;
                                    }

                                    routeInfoListView.setSelection(routeInfoAdapter.getPosition(stopItem));
                                }
                            });

                            enableGray = false;

                        } else {

                            stopItem.color = Color.GRAY;

                            // The last entry gets the bottom icon so the route graphic ends there.
                            // Other gray stops get middle icons.
                            if (timeindex == (timetable.length() - 1)) {
                                if (!isPublic) {
                                    stopItem.drawable = stopLine;
                                } else {
                                    stopItem.drawable = stopBottom;
                                }
                            } else {
                                if (!isPublic) {
                                    stopItem.drawable = stopLine;
                                } else {
                                    stopItem.drawable = stopMiddle;
                                }
                            }
                        }

                    } else {
                        // After the vehicle's last stop every row is black, and the final row is
                        // bold with a filled bottom icon.
                        stopItem.color = Color.BLACK;

                        if (timeindex == (timetable.length() - 1)) {
                            //the last bottom stop is always filled
                            stopItem.typeface = Typeface.BOLD;

                            if (!isPublic) {
                                stopItem.drawable = stopLine;
                            } else {
                                stopItem.drawable = stopBottomFull;
                            }
                        } else {
                            if (!isPublic) {
                                stopItem.drawable = stopLine;
                            } else {
                                stopItem.drawable = stopMiddleFull;
                            }
                        }
                    }

                }

                if (enableGray) {

                    // Gray rows show their scheduled Time with no delay added.
                    stopItem.stopTime = Helpers.fromHtml(Helpers.convertTime(stopJSON.optInt("Time", 0), 0));

                } else {

                    // The delay starts at vehicle.delay and is applied unchanged at the vehicle's
                    // last stop.
                    if (stopID == finalStop) {
                        stopItem.stopTime = Helpers.fromHtml(Helpers.convertTime(stopJSON.optInt("Time", 0), stopDelay));
                    } else {
                        // Each later stop first absorbs its WaitTime from the remaining delay,
                        // floored at zero. For example, delay 5 with wait times 2 and then 4 gives
                        // 3, then 0 rather than -1. Hidden stops are skipped earlier, so their
                        // wait time is not subtracted.
                        stopDelay -= stopJSON.optInt("WaitTime", 0);

                        if (stopDelay < 0) {
                            stopDelay = 0;
                        }

                        stopItem.stopTime = Helpers.fromHtml(Helpers.convertTime(stopJSON.optInt("Time", 0), stopDelay));
                    }

                }

                if (!isPublic) {
                    stopItem.stopName = Helpers.fromHtml("&nbsp;&nbsp;&nbsp;<i>" + stop.Name + " <small>(" + stop.Zone + ")</small></i>");
                } else {
                    // The label is HTML: the stop name followed by its zone in small text in
                    // parentheses.
                    stopItem.stopName = Helpers.fromHtml(stop.Name + " <small>(" + stop.Zone + ")</small>");
                }

                // Records the delay used for this row's time. Gray rows keep the starting delay
                // because nothing is subtracted while gray.
                stopItem.stopDelay = stopDelay;
                routeInfoAdapter.add(stopItem);

            }

        }

        // The adapter is attached only after every row is added, so the list is filled in one pass
        // and the posted scroll can find its row.
        routeInfoListView.setAdapter(routeInfoAdapter);
    }

}
