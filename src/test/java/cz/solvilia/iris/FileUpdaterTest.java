/*
 * Checks the update of stored data that runs at app start. The versions from URL_FILEVERSIONS are
 * compared with the versions kept in the default shared preferences. Only outdated or empty data
 * is downloaded again, stop modes are fetched on every start, and a failed download keeps the old
 * rows and stores no version for that kind. Both tests use the database from
 * AppContext.GetDatabase and detect that an update finished through the stop modes, which they
 * clear first.
 */
package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

import cz.solvilia.iris.contactcenters.ContactCenterEntity;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.models.DataVersions;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.StopMode;

@RunWith(IrisTestRunner.class)
public class FileUpdaterTest {

    private AppDatabase db;

    @Before
    public void openDatabase() {
        db = AppContext.GetDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the same versions document the app reads, so the test knows which numbers the app
     * should store.
     */
    private static DataVersions serverVersions() throws IOException {
        return new Gson().fromJson(Helpers.fetchString(AppSettings.URL_FILEVERSIONS), DataVersions.class);
    }

    /**
     * The missing-key default 0 keeps the wait going until the app has stored every version.
     */
    private static void awaitVersions(SharedPreferences prefs, DataVersions server) {
        AppDriver.waitFor("the server's data versions", () -> prefs.getInt("StopsVersion", 0) == server.StopsVersion
                && prefs.getInt("EvidenceVersion", 0) == server.EvidenceVersion
                && prefs.getInt("LineAliasesVersion", 0) == server.LineAliasesVersion
                && prefs.getInt("ContactCentersVersion", 0) == server.ContactCentersVersion);
    }

    @Test
    public void aSecondStartDownloadsOnlyOutdatedOrEmptyDataAndTheStopModes() throws Exception {
        DataVersions server = serverVersions();
        // Stop modes are cleared so their reappearance shows the update has run.
        db.stopModeDao().clearStopModes();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first.get());
        awaitVersions(prefs, server);
        AppDriver.waitFor("the stop modes", () -> !db.stopModeDao().getStopMode().isEmpty());
        // These counts after a full update are what the second start must restore.
        int evidence = db.evidenceItemDao().getEvidence().size();
        int posts = db.postDao().getPosts().size();
        first.pause().stop().destroy();

        // One version below the server's marks evidence as outdated. Reloading it must drop item
        // 99999 and give back the first count.
        prefs.edit().putInt("EvidenceVersion", server.EvidenceVersion - 1).commit();
        EvidenceItem oldVehicle = new EvidenceItem();
        oldVehicle.VehicleID = 99999;
        db.evidenceItemDao().insertAll(List.of(oldVehicle));
        // The posts are emptied so they must be downloaded again up to the former count.
        db.postDao().clearPosts();
        // An alias and a centre added under current versions must survive, since their data is not
        // downloaded again.
        LineAlias alias = new LineAlias();
        alias.LineId = 999;
        alias.LineName = "999";
        db.lineAliasDao().insertAll(List.of(alias));
        ContactCenterEntity centre = new ContactCenterEntity();
        centre.Id = "cc-local";
        db.contactCenterDao().insertAll(List.of(centre));
        // The mode X must vanish, which shows stop modes are replaced on this start even though no
        // version changed.
        StopMode mode = new StopMode();
        mode.Code = "X";
        db.stopModeDao().insertAll(List.of(mode));

        try {
            AppDriver.start();
            AppDriver.waitFor("the second update", () -> db.stopModeDao().getStopMode("X") == null
                    && db.postDao().getPosts().size() == posts
                    && prefs.getInt("EvidenceVersion", 0) == server.EvidenceVersion);
            AppDriver.idle(500);
            assertEquals(evidence, db.evidenceItemDao().getEvidence().size());
            assertNotNull(db.lineAliasDao().getAlias(999));
            assertNotNull(db.contactCenterDao().getContactCenter("cc-local"));
        } finally {
            // The update keeps these rows, so the test removes them itself.
            db.lineAliasDao().delete(alias);
            db.contactCenterDao().delete(centre);
        }
    }

    @Test
    public void aFailedDownloadKeepsTheOldDataAndStoresNoVersion() throws Exception {
        DataVersions server = serverVersions();
        String evidenceUrl = AppSettings.URL_EVIDENCE, aliasesUrl = AppSettings.URL_LINEALIASES, centresUrl = AppSettings.URL_CONTACTCENTERS;
        EvidenceItem oldVehicle = new EvidenceItem();
        oldVehicle.VehicleID = 99999;
        db.evidenceItemDao().insertAll(List.of(oldVehicle));
        db.stopModeDao().clearStopModes();
        // Three feeds point at a missing path while stops still load, so only those three
        // downloads fail.
        AppSettings.URL_EVIDENCE = AppSettings.URL_LINEALIASES = AppSettings.URL_CONTACTCENTERS = AppSettings.URL_SERVER + "api/missing";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppDriver.start());
            AppDriver.waitFor("the update", () -> !db.stopModeDao().getStopMode().isEmpty());
            AppDriver.idle(500);

            // Stops downloaded, so their version is stored; the failed kinds leave no key at all.
            assertEquals(server.StopsVersion, prefs.getInt("StopsVersion", 0));
            assertFalse(prefs.contains("EvidenceVersion"));
            assertFalse(prefs.contains("LineAliasesVersion"));
            assertFalse(prefs.contains("ContactCentersVersion"));
            assertNotNull(db.evidenceItemDao().getEvidenceItem(99999));
        } finally {
            AppSettings.URL_EVIDENCE = evidenceUrl;
            AppSettings.URL_LINEALIASES = aliasesUrl;
            AppSettings.URL_CONTACTCENTERS = centresUrl;
            db.evidenceItemDao().delete(oldVehicle);
        }
    }
}
