/*
 * Fetches the tweet list by handing IrisOkHttpClient.getJson the AppSettings.URL_TWEETS address,
 * the caller's callback and TweetsResponse as the target type.
 */
package cz.solvilia.iris.tweets;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.IrisOkHttpClient;

public class TweetsClient {

    public static void getTweets(Context context, ApiCallback<TweetsResponse> callback) {
        IrisOkHttpClient.getJson(context, AppSettings.URL_TWEETS, callback, TweetsResponse.class);
    }
}
