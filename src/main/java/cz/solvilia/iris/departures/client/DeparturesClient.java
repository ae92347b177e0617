/*
 * Builds the departures URL from the stop and post ids, so stopid 5 and postid 2 give
 * URL_DEPARTURES + "?stopid=5&postid=2". It then passes that URL to IrisOkHttpClient.getJson with
 * DeparturesResponse.class and the caller's callback.
 */
package cz.solvilia.iris.departures.client;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class DeparturesClient {

    public static void getDepartures(final Context context, final int stopid, final int postid, final ApiCallback<DeparturesResponse> callback) {
        String parameters = "?stopid=" + stopid + "&postid=" + postid;
        String url = AppSettings.URL_DEPARTURES + parameters;
        IrisOkHttpClient.getJson(context, url, callback, DeparturesResponse.class);
    }
}
