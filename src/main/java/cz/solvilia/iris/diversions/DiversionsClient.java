/*
 * Requests the diversion list in the app's API language, passing DiversionsResponse.class and the
 * caller's callback to IrisOkHttpClient.getJson.
 */
package cz.solvilia.iris.diversions;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;
import cz.solvilia.iris.LanguageHelper;

public class DiversionsClient {

    public static void getDiversions(final Context context, final ApiCallback<DiversionsResponse> callback) {
        String language = LanguageHelper.getApiLanguage(context);
        // The language is sent as the only query parameter.
        String parameters = "?lang=" + language;
        String url = AppSettings.URL_DIVERSIONS + parameters;
        IrisOkHttpClient.getJson(context, url, callback, DiversionsResponse.class);
    }
}
