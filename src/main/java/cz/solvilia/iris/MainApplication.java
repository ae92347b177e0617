/*
 * Sets up app-wide behaviour when the process starts. Crash reporting is configured in
 * attachBaseContext, which runs before onCreate. onCreate then applies the night-mode preference
 * and removes a cached file a single time.
 */
package cz.solvilia.iris;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import java.io.File;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.DialogConfigurationBuilder;
import org.acra.config.MailSenderConfigurationBuilder;
import org.acra.data.StringFormat;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        // apply dark theme, with "auto" being default
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // "light" and "dark" force a mode; any other value, including the "auto" default for a
        // missing key, follows the system setting.
        String theme = settings.getString("darkTheme", "auto");
        switch (theme) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        super.onCreate();
        // delete the cached zoom tables once
        SharedPreferences prefs = getSharedPreferences("google_april_bug", MODE_PRIVATE);
        // The "fixed" marker in its own preference file makes this run once per install. If
        // deletion throws, the marker is not written and the next start retries. delete()
        // returning false for an absent file still counts as done.
        if (!prefs.contains("fixed")) {
            try {
                new File(getFilesDir(), "ZoomTables.data").delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
            catch (Exception ex) {}
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ACRA is set up here, before onCreate runs, so crashes during onCreate are also reported.
        super.attachBaseContext(base);
        Log.d("ACRA", "Initializing ACRA...");
        CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
        builder.withBuildConfigClass(BuildConfig.class).withReportFormat(StringFormat.KEY_VALUE_LIST);
        // A dialog asks the user before anything is sent. The mail sender then attaches the
        // key-value report as crash.txt.
        builder.getPluginConfigurationBuilder(DialogConfigurationBuilder.class).withEnabled(true)
                .withResTitle(R.string.acraTitle).withResText(R.string.acraText)
                .withResPositiveButtonText(R.string.buttonOK).withResNegativeButtonText(R.string.buttonCancel)
                .withResIcon(R.mipmap.ic_launcher);
        builder.getPluginConfigurationBuilder(MailSenderConfigurationBuilder.class).withEnabled(true)
                .withMailTo("reports@transit.example").withReportAsFile(true).withReportFileName("crash.txt")
                .withSubject("Error report");
        ACRA.init(this, builder);
    }
}
