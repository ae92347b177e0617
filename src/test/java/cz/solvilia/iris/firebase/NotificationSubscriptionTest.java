/*
 * Robolectric tests of push notification subscriptions, that is, the JSON the app sends to the
 * subscription server for a device token. Choices made in the notification dialogs of the
 * diversions and news screens, or calls on NotificationHelper, trigger a request.
 * waitForSubscription then polls AppDriver.subscription until the stored JSON for the token
 * contains an expected fragment. The last test checks that, after a call is answered, every
 * connection in the pool of the app's shared OkHttp client becomes idle.
 */
package cz.solvilia.iris.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static cz.solvilia.iris.AppDriver.action;
import static cz.solvilia.iris.AppDriver.subscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.UUID;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.EmptyApiCallback;
import cz.solvilia.iris.IrisOkHttpClient;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.firebase.client.NotificationsClient;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

@RunWith(IrisTestRunner.class)
public class NotificationSubscriptionTest {

    /**
     * Set by the test before choose is called; choose opens its screens and menus on it.
     */
    private MainActivity activity;

    /** Returns the choice the dialog showed as current. */
    private int choose(int navId, int choice) {
        AppDriver.open(activity, navId);
        activity.onOptionsItemSelected(action(activity, R.id.action_notification));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int current = dialog.getListView().getCheckedItemPosition();
        shadowOf(dialog).clickOnItem(choice);
        AppDriver.idle(0);
        return current;
    }

    private static JsonObject waitForSubscription(String token, String content) {
        // A one-element array lets the lambda keep the JSON it fetched last, so the caller gets
        // the exact object that matched.
        JsonObject[] stored = new JsonObject[1];
        AppDriver.waitFor(content, () -> (stored[0] = subscription(token)).toString().contains(content));
        return stored[0];
    }

    @Test
    public void choicesFromDiversionsAndNewsAreSentWithTheToken() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("userLines", Set.of("67")).putBoolean("notifications_alltweetlines", true).commit();
        activity = AppDriver.start();
        AppDriver.waitFor("the token", () -> NotificationHelper.getToken(activity) != null);
        String token = NotificationHelper.getToken(activity);
        waitForSubscription(token, "\"AllTweetLines\":true");

        // The diversions dialog first shows choice 2, and picking choice 0 sets AllDiversionLines.
        assertEquals(2, choose(R.id.nav_diversions, 0));
        waitForSubscription(token, "\"AllDiversionLines\":true");
        // On news the current choice is 0, from the preference above; choice 1 opens the user
        // lines dialog, and confirming it sends TweetLines [67].
        assertEquals(0, choose(R.id.nav_tweets, 1));
        AlertDialog userLines = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.settingsUserLines), shadowOf(userLines).getTitle().toString());
        userLines.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject sent = waitForSubscription(token, "\"TweetLines\":[67]");
        // Changing the news choice leaves the diversion part of the request unchanged.
        assertEquals(true, sent.get("AllDiversionLines").getAsBoolean());
        assertEquals(false, sent.get("AllTweetLines").getAsBoolean());

        // Choice 2 on diversions clears AllDiversionLines and keeps TweetLines at [67]; choice 2
        // on news then sends an empty TweetLines.
        assertEquals(0, choose(R.id.nav_diversions, 2));
        sent = waitForSubscription(token, "\"AllDiversionLines\":false");
        assertEquals("[67]", sent.get("TweetLines").toString());
        assertEquals(1, choose(R.id.nav_tweets, 2));
        waitForSubscription(token, "\"TweetLines\":[]");
    }

    @Test
    public void requestContents() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("userLines", Set.of(" 67 ", "abc")).putBoolean("userLinesBrno", false).commit();
        String token = UUID.randomUUID().toString();

        NotificationHelper.subscribeToDiversions(context, false, true);
        NotificationHelper.updateToken(context, token);
        JsonObject sent = waitForSubscription(token, "\"DiversionLines\":[67]");
        // The whole request must match. Gson's parseString reads the unquoted keys and the
        // single-quoted token leniently.
        assertEquals(JsonParser.parseString("{Token:'" + token + "',Language:en,AllChatGroups:false,ChatGroups:[],"
                + "AllTweetLines:false,TweetLines:[],AllDiversionLines:false,DiversionLines:[67]}"), sent);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("userLinesBrno", true).commit();
        NotificationHelper.subscribeToTweets(context, true, true);
        sent = waitForSubscription(token, "\"AllTweetLines\":true");
        // With userLinesBrno on, TweetLines holds 100 entries, and 67 is the first of them.
        assertEquals(100, sent.getAsJsonArray("TweetLines").size());
        assertEquals(67, sent.getAsJsonArray("TweetLines").get(0).getAsInt());

        NotificationHelper.unsubscribe(context);
        // After unsubscribing, the server's entry for the token is an empty object, and both local
        // flags read false.
        AppDriver.waitFor("the unsubscription", () -> subscription(token).size() == 0);
        assertFalse(NotificationHelper.getAllTweetSubscribed(context) || NotificationHelper.getUserDiversionSubscribed(context));
    }

    @Test
    public void anAnsweredPostFreesItsConnection() {
        boolean[] answered = new boolean[1];
        // Both callbacks set the flag, so the wait ends whether the server accepts or rejects the
        // request.
        NotificationsClient.unsubscribe(RuntimeEnvironment.getApplication(), UUID.randomUUID().toString(), new EmptyApiCallback() {
            public void onSuccess() { answered[0] = true; }
            public void onFailure(String error) { answered[0] = true; }
        });
        AppDriver.waitFor("the answer", () -> answered[0]);
        // Reads the private static client of IrisOkHttpClient by reflection to inspect its
        // connection pool.
        ConnectionPool pool = ((OkHttpClient) ReflectionHelpers.getStaticField(IrisOkHttpClient.class, "httpClient")).connectionPool();
        // Calls still running from the app may hold connections for a moment; a leaked one is never freed.
        AppDriver.waitFor("free connections", () -> pool.connectionCount() == pool.idleConnectionCount());
    }
}
