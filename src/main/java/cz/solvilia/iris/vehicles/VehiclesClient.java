/*
 * Thin wrappers that build request URLs from AppSettings base addresses. They pass each URL to
 * IrisOkHttpClient.getJson with the caller's callback and the class to parse the JSON into.
 */
package cz.solvilia.iris.vehicles;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;
import cz.solvilia.iris.map.RoutePathResponse;

public class VehiclesClient {

    public static void getVehicles(Context context, ApiCallback<VehiclesResponse> callback) {
        IrisOkHttpClient.getJson(context, AppSettings.URL_VEHICLES, callback, VehiclesResponse.class);
    }

    public static void getHistory(Context context, int vehicleid, ApiCallback<VehicleHistoryResponse> callback) {
        // The query starts with "?", so URL_HISTORY must not already carry a query string.
        IrisOkHttpClient.getJson(context, AppSettings.URL_HISTORY + "?vehicleid=" + vehicleid, callback, VehicleHistoryResponse.class);
    }

    public static void getRoutePath(Context context, int serviceId, int lineId, int routeId, ApiCallback<RoutePathResponse> callback) {
        // Parameters go in the order service, line, route; for example 1, 5 and 3 give
        // "?serviceid=1&lineid=5&routeid=3".
        IrisOkHttpClient.getJson(context, AppSettings.URL_ROUTEPATH + "?serviceid=" + serviceId + "&lineid=" + lineId + "&routeid=" + routeId, callback, RoutePathResponse.class);
    }

}
