/*
 * Wraps the notification server calls: each method copies its arguments into a request object and
 * posts it as JSON through IrisOkHttpClient. The outcome goes to the caller's EmptyApiCallback.
 */
package cz.solvilia.iris.firebase.client;

import android.content.Context;

import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.EmptyApiCallback;
import cz.solvilia.iris.IrisOkHttpClient;

import java.util.List;

public class NotificationsClient {
    /**
     * The lists are assigned, not copied, into the body. A caller changing them before
     * serialization would change what is sent.
     */
    public static void subscribe(
            Context context,
            String token,
            String language,
            boolean allChatGroups,
            List<String> chatGroups,
            boolean allTweetLines,
            List<Integer> tweetLines,
            boolean allDiversionLines,
            List<Integer> diversionLines,
            EmptyApiCallback callback) {
        NotificationSubscribeRequest body = new NotificationSubscribeRequest();

        body.Token = token;
        body.Language = language;
        body.AllChatGroups = allChatGroups;
        body.ChatGroups = chatGroups;
        body.AllTweetLines = allTweetLines;
        body.TweetLines = tweetLines;
        body.AllDiversionLines = allDiversionLines;
        body.DiversionLines = diversionLines;

        // The request class is passed along with the body, presumably to serialize it.
        IrisOkHttpClient.postJson(context, AppSettings.URL_NOTIFICATIONS_SUBSCRIBE, body, NotificationSubscribeRequest.class, callback);
    }

    public static void unsubscribe(Context context, String token, EmptyApiCallback callback) {
        NotificationUnsubscribeRequest body = new NotificationUnsubscribeRequest();
        body.Token = token;
        IrisOkHttpClient.postJson(context, AppSettings.URL_NOTIFICATIONS_UNSUBSCRIBE, body, NotificationUnsubscribeRequest.class, callback);
    }
}
