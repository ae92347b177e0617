/*
 * Keeps the push-notification token and the user's notification choices in the default shared
 * preferences, and pushes them to the server. A token comes from Firebase in refreshToken or from
 * a caller through updateToken. Each subscribe method writes its keys and then calls
 * sendDataToServer, which reads every key back and posts one full subscription. So each send
 * carries the whole state, not only the change. unsubscribe clears the choices but keeps the
 * token, and tells the server.
 */
package cz.solvilia.iris.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

import cz.solvilia.iris.EmptyApiCallback;
import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.firebase.client.NotificationsClient;
import cz.solvilia.iris.userlines.UserLinesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class NotificationHelper {

    private static final String TAG = "NOTIFICATIONS";
    /**
     * These keys are shared by the getters, the subscribe methods, unsubscribe and
     * sendDataToServer. Renaming one loses the stored value under the old key.
     */
    private static final String KEY_TOKEN = "notifications_token";
    private static final String KEY_CHATGROUPS = "notifications_chatgroups";
    private static final String KEY_USERTWEETLINES = "notifications_usertweetlines";
    private static final String KEY_USERDIVERSIONLINES = "notifications_userdiversionlines";
    private static final String KEY_ALLCHATGROUPS = "notifications_allchatgroups";
    private static final String KEY_ALLTWEETLINES = "notifications_alltweetlines";
    private static final String KEY_ALLDIVERSIONLINES = "notifications_alldiversionlines";

    /**
     * The token arrives asynchronously. This method returns at once, and updateToken runs later in
     * the completion listener. On failure it only logs, and the stored token stays as it was.
     */
    public static void refreshToken(Context context) {
        Log.d(TAG, "Refreshing token...");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                return;
            }
            String token = task.getResult();
            Log.d(TAG, "New Firebase token received");
            updateToken(context, token);
        });
    }

    /**
     * Returns null until a token has been stored.
     */
    public static String getToken(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(KEY_TOKEN, null);
    }

    /**
     * Sends to the server only when the token changed. For example, a stored null and a new token
     * "abc" trigger a send. Receiving "abc" again does not.
     */
    public static void updateToken(Context context, String token) {
        Log.d(TAG, "Updating token...");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String oldToken = settings.getString(KEY_TOKEN, null);
        // commit writes synchronously, so sendDataToServer below reads the new token rather than
        // the old one.
        settings.edit().putString(KEY_TOKEN, token).commit();

        // Objects.equals also treats two nulls as equal, so storing a null token over a missing
        // one sends nothing.
        if (!Objects.equals(token, oldToken)) {
            sendDataToServer(context, settings);
        }
    }

    /**
     * An empty set is returned when no groups were ever saved or after unsubscribe removed them.
     */
    public static Set<String> getChatSubscriptions(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getStringSet(KEY_CHATGROUPS, new HashSet<>());
    }

    public static boolean getAllChatSubscribed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_ALLCHATGROUPS, false);
    }

    /**
     * The list is copied into a HashSet, so duplicate group names collapse and order is lost. A
     * null list would throw in the HashSet constructor.
     */
    public static void subscribeToChat(Context context, boolean all, List<String> chatGroups) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor
                .putBoolean(KEY_ALLCHATGROUPS, all)
                .putStringSet(KEY_CHATGROUPS, new HashSet<>(chatGroups));
        // The values must be committed before the send, because sendDataToServer reads its data
        // from settings and not from these arguments.
        editor.commit();
        sendDataToServer(context, settings);
    }

    public static boolean getAllTweetSubscribed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_ALLTWEETLINES, false);
    }

    public static boolean getUserTweetSubscribed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_USERTWEETLINES, false);
    }

    /**
     * all and user are stored separately. When user is true, the send includes the ids of the
     * user's own lines.
     */
    public static void subscribeToTweets(Context context, boolean all, boolean user) {
        Log.d(TAG,"Subscribing to tweets...");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor
                .putBoolean(KEY_ALLTWEETLINES, all)
                .putBoolean(KEY_USERTWEETLINES, user);
        editor.commit();
        sendDataToServer(context, settings);
    }

    public static boolean getAllDiversionSubscribed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_ALLDIVERSIONLINES, false);
    }

    public static boolean getUserDiversionSubscribed(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(KEY_USERDIVERSIONLINES, false);
    }

    /**
     * Works like subscribeToTweets, but for diversion notifications, with its own pair of keys.
     */
    public static void subscribeToDiversions(Context context, boolean all, boolean user) {
        Log.d(TAG,"Subscribing to diversions...");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor
                .putBoolean(KEY_ALLDIVERSIONLINES, all)
                .putBoolean(KEY_USERDIVERSIONLINES, user);
        editor.commit();
        sendDataToServer(context, settings);
    }

    /**
     * Local choices are cleared before the token is checked. Without a token the preferences are
     * still reset, but the server is not told.
     */
    public static void unsubscribe(Context context) {
        Log.d(TAG, "Unsubscribing...");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        editor
                .remove(KEY_ALLCHATGROUPS)
                .remove(KEY_CHATGROUPS)
                .remove(KEY_ALLTWEETLINES)
                .remove(KEY_USERTWEETLINES)
                .remove(KEY_ALLDIVERSIONLINES)
                .remove(KEY_USERDIVERSIONLINES);
        editor.commit();

        // KEY_TOKEN is not among the removed keys, so a later subscribe can reuse it.
        String token = settings.getString(KEY_TOKEN, null);
        if (token == null) {
            Log.w(TAG, "Could not unsubscribe from notifications. No token found in settings.");
            return;
        }

        NotificationsClient.unsubscribe(context, token, new EmptyApiCallback() {
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Could not unsubscribe from notifications. " + error);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Public entry point for callers that hold no SharedPreferences, such as after the user's line
     * list changes.
     */
    public static void sendDataToServer(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        sendDataToServer(context, settings);
    }

    /**
     * Builds the request from stored values only. The user line ids are fetched once for tweets
     * and once for diversions, but only when the matching user flag is true. Otherwise an empty
     * list is sent.
     */
    private static void sendDataToServer(Context context, SharedPreferences settings) {
        String token = settings.getString(KEY_TOKEN, null);
        String language = LanguageHelper.getApiLanguage(context);
        boolean allChatGroups = settings.getBoolean(KEY_ALLCHATGROUPS, false);
        List<String> chatGroups = new ArrayList<>(settings.getStringSet(KEY_CHATGROUPS, new HashSet<>()));
        boolean allTweetLines = settings.getBoolean(KEY_ALLTWEETLINES, false);
        boolean userTweetLines = settings.getBoolean(KEY_USERTWEETLINES, false);
        List<Integer> tweetLines = userTweetLines ? UserLinesHelper.getAllUserLinesIds(context) : new ArrayList<>();
        boolean allDiversionLines = settings.getBoolean(KEY_ALLDIVERSIONLINES, false);
        boolean userDiversionLines = settings.getBoolean(KEY_USERDIVERSIONLINES, false);
        List<Integer> diversionLines = userDiversionLines ? UserLinesHelper.getAllUserLinesIds(context) : new ArrayList<>();

        // All values are read before this check. A missing token stops the send after that work,
        // and the preferences stay as they are.
        if (token == null) {
            Log.w(TAG, "Could not subscribe to notifications. No token found in settings.");
            return;
        }

        Log.d(TAG, "Sending data to server...");
        // The callback only logs a failure. There is no retry, so the server may lag the local
        // settings until the next send.
        NotificationsClient.subscribe(context, token, language, allChatGroups, chatGroups, allTweetLines, tweetLines, allDiversionLines, diversionLines, new EmptyApiCallback() {
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Could not subscribe to notifications. " + error);
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
