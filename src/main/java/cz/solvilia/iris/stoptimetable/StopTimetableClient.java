/*
 * Builds timetable request URLs from integer stop, post and line ids and passes each one to
 * IrisOkHttpClient.getJson with the expected reply class, which sets the type handed to the
 * callback. getLines asks for the lines at a post, and getTimetable adds a line id to get that
 * line's departures.
 */
package cz.solvilia.iris.stoptimetable;

import android.content.Context;
import android.util.Log;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class StopTimetableClient {

    public static void getLines(Context context, int stopId, int postId, ApiCallback<StopTimetableLinesResponse> callback) {
        String query = "?stopid=" + stopId + "&postid=" + postId;

        IrisOkHttpClient.getJson(context, AppSettings.URL_STOPTIMETABLE_LINES + query, callback, StopTimetableLinesResponse.class);
    }

    public static void getTimetable(Context context, int stopId, int postId, int lineId, ApiCallback<StopTimetableResponse> callback) {
        String query = "?stopid=" + stopId + "&postid=" + postId + "&lineid=" + lineId;
        Log.i("CCC", query);

        IrisOkHttpClient.getJson(context, AppSettings.URL_STOPTIMETABLE + query, callback, StopTimetableResponse.class);
    }
}
