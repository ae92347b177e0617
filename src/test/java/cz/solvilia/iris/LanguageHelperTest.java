/*
 * Checks LanguageHelper's language handling. The appLanguage preference picks the UI locale, and
 * requests to the server use Czech for Czech or Slovak and English for any other language.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cz.solvilia.iris.diversions.Diversion;

@RunWith(IrisTestRunner.class)
public class LanguageHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void slovakShowsSlovakResourcesAndAsksTheServerInCzech() {
        // The preference is committed before start so the activity comes up in Slovak.
        prefs.edit().putString("appLanguage", "sk").commit();
        MainActivity activity = AppDriver.start();
        assertEquals("sk", LanguageHelper.getCurrentLocale(activity).getLanguage());

        AppDriver.open(activity, R.id.nav_diversions);
        ListView diversions = activity.findViewById(R.id.diversionList);
        AppDriver.waitFor("the diversions", () -> diversions.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < diversions.getAdapter().getCount(); i++) {
            titles.add(((Diversion) diversions.getAdapter().getItem(i)).Title);
        }
        // The asserted title is Czech, so its presence shows that the diversions were requested in
        // Czech while the UI is Slovak.
        assertTrue(titles.toString(), titles.contains("Výluka tramvají v ulici Tržní"));
    }

    @Test
    public void czechAndSlovakGiveCzechForTheServerAndEveryOtherLanguageEnglish() {
        // The JVM default locale is swapped for Czech and restored in finally, so other tests keep
        // theirs.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("cs", "CZ"));
            LanguageHelper.setLanguage(app);
            // With the Czech default, setLanguage is expected to store "auto" and to ask the
            // server in Czech.
            assertEquals("auto", prefs.getString("appLanguage", ""));
            assertEquals("cs", LanguageHelper.getApiLanguage(app));

            // Each row holds a chosen language and the API language expected for it.
            String[][] cases = {{"sk", "cs"}, {"de", "en"}};
            for (String[] c : cases) {
                prefs.edit().putString("appLanguage", c[0]).commit();
                LanguageHelper.setLanguage(app);
                assertEquals(c[0], LanguageHelper.getCurrentLocale(app).getLanguage());
                assertEquals(c[0], c[1], LanguageHelper.getApiLanguage(app));
                // langCzechOrSlovak must be true exactly for the rows whose API language is cs.
                assertEquals(c[0], c[1].equals("cs"), LanguageHelper.langCzechOrSlovak(app));
            }
        } finally {
            Locale.setDefault(system);
        }
    }
}
