/*
 * Fetches alerts by passing the fixed alerts URL and the AlertsResponse type to the shared JSON
 * GET helper, which reports through the callback.
 */
package cz.solvilia.iris.alerts;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class AlertsClient {

    public static void getAlerts(Context appContext, final ApiCallback<AlertsResponse> callback) {
        IrisOkHttpClient.getJson(appContext, AppSettings.URL_ALERTS, callback, AlertsResponse.class);
    }

}
