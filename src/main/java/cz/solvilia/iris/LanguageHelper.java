/*
 * Applies the stored app language to the resources configuration and reads the active language
 * back. Every read maps the language to the two values the API accepts. The reads see the stored
 * choice only after setLanguage has updated the configuration.
 */
package cz.solvilia.iris;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class LanguageHelper {

    public static void setLanguage(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing or empty value means no choice was made yet, so "auto" is stored to make later
        // reads explicit.
        String locale = sharedPref.getString("appLanguage", "");
        if (locale.equals("")) {
            sharedPref.edit().putString("appLanguage", "auto").apply();
            locale = "auto";
        }

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // "auto" resolves to the JVM default locale's language, for example "sk" on a
        // Slovak-configured device.
        if (locale.equals("auto")) {
            locale = Locale.getDefault().getLanguage();
        }
        conf.setLocale(new Locale(locale));
        res.updateConfiguration(conf, dm);
    }

    private static String getLanguage(final Context context) {
        return getCurrentLocale(context).getLanguage();
    }


    public static String getApiLanguage(final Context context) {
        String lang = getLanguage(context);
        // Czech and Slovak both map to "cs"; any other language, for example "de", falls back to
        // "en".
        return (lang.equals("cs") || lang.equals("sk")) ? "cs" : "en";
    }

    public static boolean langCzechOrSlovak(final Context context) {
        String lang = getLanguage(context);
        return lang.equals("cs") || lang.equals("sk");
    }

    public static Locale getCurrentLocale(final Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        // Takes the first entry, which is the highest-priority locale.
        return locales.get(0);

    }
}
