package cz.solvilia.iris;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.solvilia.iris.context.AppContext;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What a test reads as the user sees it: the texts of a view tree and the push subscription that the stand-in server keeps for a token; and a saved line filter.
 */
public class UserView {

    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }


    /** Sets the line filter of a screen as its filter dialog saves it. */
    public static void filterLines(MainActivity activity, String enabledKey, boolean enabled, boolean brno, String... lines) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(enabledKey, enabled).commit();
        AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO = brno;
        AppContext.GlobalFilter.FILTER_DATA_LINE = new ArrayList<>(List.of(lines));
        activity.newFilterConfiguration();
        AppDriver.idle(0);
    }


    public static JsonObject subscription(String token) {
        try (InputStreamReader reader = new InputStreamReader(new URL(System.getProperty("iris.server")
                + "api/notifications/subscription?Token=" + URLEncoder.encode(token, StandardCharsets.UTF_8)).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
