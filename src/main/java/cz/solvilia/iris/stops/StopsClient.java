/*
 * Fetches stop modes by passing the stop-modes URL, the callback and StopModesResponse as the
 * target type to IrisOkHttpClient.getJson.
 */
package cz.solvilia.iris.stops;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class StopsClient {

    public static void getStopModes(Context context, ApiCallback<StopModesResponse> callback) {
        IrisOkHttpClient.getJson(context, AppSettings.URL_STOPMODES, callback, StopModesResponse.class);
    }
}
