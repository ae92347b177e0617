/*
 * Refreshes the app's cached reference data when the server reports newer versions. update()
 * copies the last saved version numbers from SharedPreferences into fields, then starts a
 * background thread that fetches the server's version list. For each dataset whose server version
 * is higher, or whose local copy is empty, it downloads the data and replaces the stored copy: a
 * private file for stops, database tables for everything else. A version is written back to
 * preferences only after its refresh succeeds, so a failed dataset keeps its old number and is
 * retried on the next run. Phonebook, dispatchers and validators are refreshed only in dispatcher
 * mode.
 */
package cz.solvilia.iris;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.solvilia.iris.contactcenters.ContactCenterEntity;
import cz.solvilia.iris.contactcenters.ContactCentersClient;
import cz.solvilia.iris.contactcenters.ContactCentersResponse;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.kordisphonebook.PhonebookResponse;
import cz.solvilia.iris.messages.DispatchersResponse;
import cz.solvilia.iris.models.DataVersions;
import cz.solvilia.iris.models.EvidenceResponse;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.models.LineAliasesResponse;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.StopModesResponse;
import cz.solvilia.iris.stops.StopsClient;
import cz.solvilia.iris.validators.client.ValidatorsClient;
import cz.solvilia.iris.validators.client.ValidatorsResponse;
import cz.solvilia.iris.validators.database.Validator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FileUpdater {

    /**
     * Used for private file storage, the database and the API clients; the callbacks reach it
     * through FileUpdater.this because their own parameters shadow it.
     */
    Context context;
    /**
     * Local version numbers are copied from preferences at the start of each update() and compared
     * with the server's numbers. The default of 0 means that any positive server version triggers
     * a download on the first run.
     */
    private int stopsVersion = 0;
    private int evidenceVersion = 0;
    private int phonebookVersion = 0;
    private int dispatchersVersion = 0;
    private int lineAliasesVersion = 0;
    private int contactCentersVersion = 0;
    private int validatorsVersion = 0;

    private final DataHelper dataHelper;
    private final SharedPreferences settings;
    private final Gson gson;
    public FileUpdater(Context context, DataHelper dataProvider, SharedPreferences settings)
    {
        this.context = context;
        this.dataHelper = dataProvider;
        this.settings = settings;
        gson = new Gson();
    }

    /**
     * Returns right after starting the worker thread, so callers must not expect the data to be
     * refreshed when it returns.
     */
    public void update()
    {
        // These reads happen on the calling thread, before the worker starts, so the worker sees a
        // consistent snapshot of the saved versions.
        stopsVersion = settings.getInt("StopsVersion", 0);
        evidenceVersion = settings.getInt("EvidenceVersion", 0);
        phonebookVersion = settings.getInt("PhonebookVersion", 0);
        dispatchersVersion = settings.getInt("DispatchersVersion", 0);
        lineAliasesVersion = settings.getInt("LineAliasesVersion", 0);
        contactCentersVersion = settings.getInt("ContactCentersVersion", 0);
        validatorsVersion = settings.getInt("ValidatorsVersion", 0);

        // Everything below does blocking network and database work, which Android does not allow
        // on the main thread.
        Thread updateThread = new Thread() {
            @Override
            public void run()
            {
                try {
                    // If this fetch or its parsing fails, the outer catch logs the error and no
                    // dataset is touched.
                    String json = Helpers.fetchString(AppSettings.URL_FILEVERSIONS);
                    DataVersions versions = gson.fromJson(json, DataVersions.class);

                    Log.d("DataUpdater", "stopsVersion server = " + versions.StopsVersion + ", local = " + stopsVersion);
                    Log.d("DataUpdater", "evidenceVersion server = " + versions.EvidenceVersion + ", local = " + evidenceVersion);
                    Log.d("DataUpdater", "phonebookVersion server = " + versions.PhonebookVersion + ", local = " + phonebookVersion);
                    Log.d("DataUpdater", "dispatchersVersion server = " + versions.DispatchersVersion + ", local = " + dispatchersVersion);
                    Log.d("DataUpdater", "lineAliasesVersion server = " + versions.LineAliasesVersion + ", local = " + lineAliasesVersion);
                    Log.d("DataUpdater", "ContactCentersVersion server = " + versions.ContactCentersVersion + ", local = " + contactCentersVersion);
                    Log.d("DataUpdater", "ValidatorsVersion server = " + versions.ValidatorsVersion + ", local = " + validatorsVersion);

                    // Becomes true if any dataset may have changed, so the cached data is reloaded
                    // only once, at the end of the run.
                    boolean shouldReload = false;

                    // Posts carry no version of their own and are refreshed only together with
                    // stops. StopsVersion is kept only when the file write and the posts update
                    // both succeed, so a failed one is retried on the next run.
                    if (versions.StopsVersion > stopsVersion || dataHelper.isStopsEmpty() || dataHelper.isPostsEmpty()) {

                        if (updateFile("stops.json")) {
                            Log.d("DataUpdater", "Stops updated successfully.");
                            settings.edit().putInt("StopsVersion", versions.StopsVersion).apply();
                            shouldReload = true;
                        }

                        if (updatePosts()) {
                            Log.d("DataUpdater", "Posts updated successfully.");
                            shouldReload = true;
                        } else {
                            // Example: the local version is 3 and the server has 5. The file write
                            // saves 5, then a failing posts update puts 3 back, so 5 > 3 retries
                            // both steps next time.
                            settings.edit().putInt("StopsVersion", stopsVersion).apply();
                        }
                    }

                    // Evidence is also fetched again whenever the local table is empty, even when
                    // the versions match.
                    if (versions.EvidenceVersion > evidenceVersion || dataHelper.isEvidenceEmpty()) {
                        if (updateEvidence()) {
                            Log.d("DataUpdater", "Evidence updated successfully.");
                            settings.edit().putInt("EvidenceVersion", versions.EvidenceVersion).apply();
                            shouldReload = true;
                        }
                    }

                    // Because of short-circuiting, updatePhonebook runs only in dispatcher mode
                    // and only when the data is newer or missing. If it returns false, the saved
                    // version stays the same.
                    if (AppSettings.dispatcherMode && (versions.PhonebookVersion > phonebookVersion || dataHelper.getPhonebook().isEmpty()) && updatePhonebook()) {
                        Log.d("DataUpdater", "Phonebook updated successfully.");
                        settings.edit().putInt("PhonebookVersion", versions.PhonebookVersion).apply();
                        shouldReload = true;
                    }

                    if (AppSettings.dispatcherMode && (versions.DispatchersVersion > dispatchersVersion || dataHelper.getDispatchers().isEmpty()) && updateDispatchers()) {
                        Log.d("DataUpdater", "Dispatchers updated successfully.");
                        settings.edit().putInt("DispatchersVersion", versions.DispatchersVersion).apply();
                        shouldReload = true;
                    }

                    // A failure here is logged and does not stop the later steps.
                    if (versions.LineAliasesVersion > lineAliasesVersion || AppContext.GetLineAliases(context).isEmpty()) {
                        if (updateLineAliases()) {
                            Log.d("DataUpdater", "Line aliases updated successfully.");
                            settings.edit().putInt("LineAliasesVersion", versions.LineAliasesVersion).apply();
                            shouldReload = true;
                        } else {
                            Log.e("DataUpdater", "Could not update line aliases!");
                        }
                    }

                    // Contact centers save their version inside the success callback, not here.
                    // shouldReload is set whatever the callback's outcome.
                    if (versions.ContactCentersVersion > contactCentersVersion || AppContext.GetContactCenters(context).isEmpty()) {
                        updateContactCenters(versions.ContactCentersVersion);
                        shouldReload = true;
                    }

                    // Validators follow the same callback pattern as contact centers, but only in
                    // dispatcher mode.
                    if (AppSettings.dispatcherMode && (versions.ValidatorsVersion > validatorsVersion || AppContext.GetValidators(context).isEmpty())) {
                        updateValidators(versions.ValidatorsVersion);
                        shouldReload = true;
                    }

                    // Stop modes have no version number and are requested on every run.
                    updateStopModes(context);

                    if (shouldReload)
                        dataHelper.reloadFilesAfterUpdate();

                } catch (Exception e) {
                    // An exception in any step skips the remaining steps. Versions already saved
                    // by earlier steps stay saved.
                    Log.e("DataUpdater", "Could not update files. " + e);
                }
            }
        };
        updateThread.start();
    }

    /**
     * Downloads api/<fileName> from the server into app-private storage. Returns true only when
     * the whole content has been written.
     */
    private boolean updateFile(String fileName)
    {
        boolean result = false;
        try {
            String jsonData = Helpers.fetchString(AppSettings.URL_SERVER + "api/" + fileName);

            // This is reached only after the download succeeded, because fetchString throws before
            // it otherwise, so a failed download keeps the old file.
            context.deleteFile(fileName);
            try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fos.write(jsonData.getBytes());
                result = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (IOException e1) {
            Log.e("DataUpdater", "Cannot download new file " + fileName + e1.getStackTrace());
        }
        return result;
    }

    /**
     * Replaces the whole posts table with the server's list. The TypeToken is needed because Gson
     * cannot recover the element type of a generic list at runtime.
     */
    private boolean updatePosts()
    {
        try {
            String json = Helpers.fetchString(AppSettings.URL_POSTS);
            Type listType = new TypeToken<ArrayList<Post>>(){}.getType();
            List<Post> posts = gson.fromJson(json, listType);

            // The table is cleared only after the download and parsing succeeded, so a network or
            // JSON error leaves the old posts in place.
            AppContext.GetDatabase(context).postDao().clearPosts();
            AppContext.GetDatabase(context).postDao().insertAll(posts);

            return true;
        } catch (Exception e) {
            Log.e("DataUpdater", "Cannot update posts! " + e);
        }
        return false;
    }

    /**
     * Replaces the stored vehicles with the Vehicles list of the evidence response. Any exception
     * yields false, and update() then keeps the old version.
     */
    private boolean updateEvidence()
    {
        try {
            String json = Helpers.fetchString(AppSettings.URL_EVIDENCE);
            EvidenceResponse evidence = gson.fromJson(json, EvidenceResponse.class);
            AppContext.GetDatabase(context).evidenceItemDao().clearEvidence();
            AppContext.GetDatabase(context).evidenceItemDao().insertAll(evidence.Vehicles);

            return true;
        } catch (Exception e) {
            Log.e("DataUpdater", "Cannot update evidence! " + e);
        }

        return false;
    }

    /**
     * Requires an authorization query string appended to the URL. The stored numbers are cleared
     * only after a successful fetch and parse.
     */
    private boolean updatePhonebook()
    {
        try {
            String json = Helpers.fetchString(AppSettings.URL_PHONEBOOK + AuthorizationHelper.getQueryString(context, true));
            PhonebookResponse contacts = gson.fromJson(json, PhonebookResponse.class);

            AppContext.GetDatabase(context).phoneNumberDao().clearPhoneNumbers();
            AppContext.GetDatabase(context).phoneNumberDao().insertAll(contacts.Contacts);

            return true;
        } catch (Exception e) {
            Log.e("DataUpdater", "Cannot update phonebook! " + e);
        }
        return false;
    }

    /**
     * Same flow as the phonebook, with the authorized URL, but it parses with a new Gson instance
     * instead of the shared one.
     */
    private boolean updateDispatchers()
    {
        try {
            String json = Helpers.fetchString(AppSettings.URL_DISPATCHERS + AuthorizationHelper.getQueryString(context, true));
            DispatchersResponse dispatchers = new Gson().fromJson(json, DispatchersResponse.class);

            AppContext.GetDatabase(context).dispatcherDao().clearDispatchers();
            AppContext.GetDatabase(context).dispatcherDao().insertAll(dispatchers.Dispatchers);

            return true;
        } catch (Exception e) {
            Log.e("DataUpdater", "Cannot update dispatchers! " + e);
        }
        return false;
    }

    /**
     * Converts each alias's colour strings to int colour codes before storing them, so views can
     * use them without parsing.
     */
    private boolean updateLineAliases()
    {
        try {
            String json = Helpers.fetchString(AppSettings.URL_LINEALIASES);
            LineAliasesResponse aliases = gson.fromJson(json, LineAliasesResponse.class);
            for (LineAlias alias : aliases.LineAliases)
            {
                // Color.parseColor throws on an unrecognised string. Because the table is cleared
                // only after this loop, one bad colour aborts the update and leaves the old
                // aliases intact.
                alias.ColorCode = Color.parseColor(alias.Color);
                alias.TextColorCode = Color.parseColor(alias.TextColor);
            }

            AppContext.GetDatabase(context).lineAliasDao().clearAliases();
            AppContext.GetDatabase(context).lineAliasDao().insertAll(aliases.LineAliases);

            return true;
        } catch (Exception e) {
            Log.e("DataUpdater", "Cannot update line aliases! " + e);
        }
        return false;
    }

    /**
     * The context parameter shadows the field. Nothing here changes shouldReload or a saved
     * version.
     */
    private void updateStopModes(Context context)
    {
        StopsClient.getStopModes(context, new ApiCallback<StopModesResponse>() {
            @Override
            public void onSuccess(StopModesResponse response) {
                AppContext.GetDatabase(context).stopModeDao().clearStopModes();
                AppContext.GetDatabase(context).stopModeDao().insertAll(response.StopModes);

                Log.i(FileUpdater.class.getName(), "Stop modes updated successfully.");
            }

            @Override
            public void onFailure(String error) {
                Log.e(FileUpdater.class.getName(), "Could not update stop modes: " + error);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the server version passed in is the one
     * saved on success.
     */
    private void updateContactCenters(int contactCentersVersion)
    {
        ContactCentersClient.getContactCenters(context, new ApiCallback<ContactCentersResponse>() {
            @Override
            public void onSuccess(ContactCentersResponse response) {
                AppContext.GetDatabase(FileUpdater.this.context).contactCenterDao().clearContactCenters();
                // Server objects are converted into database entities before insertion.
                AppContext.GetDatabase(FileUpdater.this.context).contactCenterDao().insertAll(response.ContactCenters.stream().map(ContactCenterEntity::fromContactCenter).collect(Collectors.toList()));

                // The in-memory copy held by AppContext is reloaded after the table is rewritten,
                // so readers see the new data.
                AppContext.ReloadContactCenters(FileUpdater.this.context);

                settings.edit().putInt("ContactCentersVersion", contactCentersVersion).apply();

                Log.i(FileUpdater.class.getName(), "Contact centers updated successfully.");
            }

            @Override
            public void onFailure(String error) {
                Log.e(FileUpdater.class.getName(), "Could not update contact centers: " + error);
            }
        });
    }

    /**
     * Like contact centers: on success the table is rewritten, the in-memory copy is reloaded and
     * the server version is saved. On failure the old version stays, so the next run retries.
     */
    private void updateValidators(int validatorsVersion)
    {
        ValidatorsClient.getValidators(context, new ApiCallback<ValidatorsResponse>() {
            @Override
            public void onSuccess(ValidatorsResponse response) {
                // Copies the id, name, description and coordinates of each response item into a
                // database Validator.
                List<Validator> dbValidators = response.Validators.stream().map(x -> new Validator(){{
                    Id = x.Id;
                    Name = x.Name;
                    Description = x.Description;
                    Latitude = x.Latitude;
                    Longitude = x.Longitude;
                }}).collect(Collectors.toList());

                AppContext.GetDatabase(FileUpdater.this.context).validatorDao().clearValidators();
                AppContext.GetDatabase(FileUpdater.this.context).validatorDao().insertAll(dbValidators);

                AppContext.ReloadValidators(FileUpdater.this.context);
                settings.edit().putInt("ValidatorsVersion", validatorsVersion).apply();

                Log.i(FileUpdater.class.getName(), "Validators updated successfully.");
            }

            @Override
            public void onFailure(String error) {
                Log.e(FileUpdater.class.getName(), "Could not update validators: " + error);
            }
        });
    }
}
