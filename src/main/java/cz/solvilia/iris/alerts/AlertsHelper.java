/*
 * Shows alerts as dialogs in Czech or English, depending on the device language, and records shown
 * alert identifiers in default shared preferences under "displayedAlerts". Automatic calls skip
 * alerts already recorded. A manual request shows every alert again, but the stored set never gets
 * duplicates.
 */
package cz.solvilia.iris.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class AlertsHelper {
    public static void displayAlerts(Activity activity, List<Alert> Alerts, boolean isManualRequest) {
        boolean isLangCZ = LanguageHelper.langCzechOrSlovak(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // A null or empty list does nothing and leaves the stored set untouched.
        if(Alerts != null && Alerts.size() > 0) {
            HtmlSpanner spanner = new HtmlSpanner();
            Set<String> displayedAlerts = preferences.getStringSet("displayedAlerts", new HashSet<String>());

            for(Alert alert : Alerts) {
                // Keys are compared as strings because they are stored that way; an alert with
                // AlertId "5" already in the set is skipped unless isManualRequest is true.
                if(!displayedAlerts.contains(String.valueOf(alert.AlertId)) || isManualRequest) {
                    TextView titleTView = (TextView) activity.getLayoutInflater().inflate(R.layout.alert_dialogtitle, null, false);
                    titleTView.setText(isLangCZ ? alert.TitleCs : alert.TitleEn);

                    // Each dialog is shown at once, so several new alerts open stacked with the
                    // last one on top; the OK button only dismisses.
                    new AlertDialog.Builder(activity)
                            .setCustomTitle(titleTView)
                            .setMessage(spanner.fromHtml(isLangCZ ? alert.MessageCs : alert.MessageEn))
                            .setPositiveButton(R.string.buttonOK, null)
                            .show();

                    if(!displayedAlerts.contains(String.valueOf(alert.AlertId))) {
                        // the set returned by getStringSet must not be modified, so work on a copy
                        displayedAlerts = new HashSet<>(displayedAlerts);
                        displayedAlerts.add(String.valueOf(alert.AlertId));
                        // The enlarged copy stays in the local variable, so later alerts in this
                        // loop add to it and each apply writes every identifier seen so far.
                        preferences.edit().putStringSet("displayedAlerts", displayedAlerts).apply();
                    }
                }
            }
        }
    }
}
