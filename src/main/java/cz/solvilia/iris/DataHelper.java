/*
 * Keeps the app's in-memory transit data and keeps it current: vehicles, per-vehicle evidence
 * records, stops, posts, diversions, tweets, ELP panels, the phonebook and dispatchers. Vehicles
 * and tweets are polled by Handler loops. A start method sets a flag and fetches once, each API
 * callback schedules the next fetch while the flag stays set, and a stop method clears the flag
 * and removes the pending post. Incoming vehicle records are merged into existing objects, checked
 * against AppContext.GlobalFilter, and counted incrementally as shown or hidden. Vehicles missing
 * from the latest response are then pruned on the UI thread. MainActivity is told about new data
 * through its new*Data methods.
 */
package cz.solvilia.iris;

import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLngBounds;

import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.diversions.Diversion;
import cz.solvilia.iris.diversions.DiversionsClient;
import cz.solvilia.iris.diversions.DiversionsResponse;
import cz.solvilia.iris.elp.ELP;
import cz.solvilia.iris.elp.ELPResponse;
import cz.solvilia.iris.elp.ElpClient;
import cz.solvilia.iris.filtering.VehicleFilter;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.kordisphonebook.PhoneNumber;
import cz.solvilia.iris.messages.Dispatcher;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.tweets.TweetItem;
import cz.solvilia.iris.tweets.TweetsClient;
import cz.solvilia.iris.tweets.TweetsResponse;
import cz.solvilia.iris.vehicles.VehicleInfo;
import cz.solvilia.iris.vehicles.VehicleType;
import cz.solvilia.iris.vehicles.VehiclesClient;
import cz.solvilia.iris.vehicles.VehiclesResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class responsible for reading stops, loading vehicle positions every x seconds,
 * loading diversions and more.
 * Takes care of vehicle filtering based on current filter settings from AppContext.GlobalFilter
 */
public class DataHelper {

    /**
     * Source of the database, private files, assets and strings, and the receiver of every
     * new*Data notification; callbacks also check it and stop work once it is finishing or
     * destroyed.
     */
    private MainActivity mainActivity;
    /**
     * Read by the vehicle runnable and by both vehicle callbacks; once false, a response still in
     * flight is dropped and no further poll is scheduled.
     */
    private boolean vehicleUpdateActive;
    private boolean tweetsUpdateActive;

    /**
     * Keyed by vehicle ID. Written in the refresh callback and pruned by cleanupVehicles inside
     * runOnUiThread, which is why a concurrent map is used.
     */
    private ConcurrentHashMap<Integer, VehicleInfo> vehicles;
    /**
     * Keyed by VehicleID and rebuilt in full by loadEvidence; lookups go through
     * getVehicleEvidence, which never returns null.
     */
    private SparseArray<EvidenceItem> evidence;
    /**
     * Keyed by StopID. loadStops puts entries without clearing, so a reload overwrites stops with
     * the same ID and leaves the others in place.
     */
    private SparseArray<Stop> stops;
    private List<Post> posts;
    private ArrayList<Diversion> diversions;
    private ArrayList<TweetItem> tweets;
    /**
     * Keyed by PanelID. panelsByRCA holds the same ELP objects keyed by PanelRCA, and
     * refreshPanels keeps both maps in step.
     */
    private final ConcurrentHashMap<Integer,ELP> elppanels;
    private ConcurrentHashMap<Integer, ELP> panelsByRCA;
    private ConcurrentHashMap<String, String> phonebook;
    private ConcurrentHashMap<Integer, Dispatcher> dispatchers;

    // ------------------------------------
    // Vehicle update section
    private Handler vehicleTimer;

    /**
     * Posted to vehicleTimer between polls; it re-checks the flag so a post that has already been
     * queued does nothing after updates stop.
     */
    private final Runnable RefreshVehiclesRunnable = new Runnable() {
        @Override
        public void run() {
            if (vehicleUpdateActive)
                refreshVehicles();
        }
    };
    /**
     * Same pattern as the vehicle runnable, gated by tweetsUpdateActive and posted to tweetsTimer.
     */
    private final Runnable RefreshTweetsRunnable = new Runnable() {
        @Override
        public void run() {
            if (tweetsUpdateActive)
                refreshTweets();
        }
    };

    /**
     * Number of vehicles in the map whose isFiltered is false, meaning they are shown. It is
     * adjusted on each merge and on each removal, and rebuilt from zero by reFilterVehicles.
     */
    private int unfilteredVehicleCount = 0;

    /**
     * Overwritten by every constructor call, so Instance() returns the most recently created
     * helper.
     */
    private static DataHelper instance;

    /**
     * The one DataHelper that the activity made last.
     */
    public static DataHelper Instance() {
        return instance;
    }

    public DataHelper(MainActivity activity) {

        // Assigned before any loading, so Instance() already points here while the loads below
        // run.
        instance = this;
        mainActivity = activity;
        vehicleUpdateActive = false;
        tweetsUpdateActive = false;

        vehicles = new ConcurrentHashMap<>();
        evidence = new SparseArray<>();
        stops = new SparseArray<>();
        posts = new ArrayList<>();
        diversions = new ArrayList<>();
        tweets = new ArrayList<>();
        elppanels = new ConcurrentHashMap<>();
        panelsByRCA = new ConcurrentHashMap<>();
        phonebook = new ConcurrentHashMap<>();
        dispatchers = new ConcurrentHashMap<>();
        // A no-argument Handler binds to the looper of the constructing thread, so both polling
        // runnables run on that thread.
        vehicleTimer = new Handler();
        tweetsTimer = new Handler();
        unfilteredVehicleCount = 0;

        // Used by setFilteredFlag, where mixed lines match both bus filters, and by
        // getVehicleEvidence to choose a train operator from a route.
        mixedlines = Arrays.asList(VehicleHelper.MixedLines);
        zsskTrains = Arrays.asList(VehicleHelper.ZSSKTrains);

        // Loads local data without pushing UI notifications. Diversions are fetched asynchronously
        // and reported later through newDiversionData.
        reloadFiles(false);
        loadDiversions();

        if (AppSettings.dispatcherMode) {
            loadPhonebook();
            loadDispatchers();
        }
    }

    /**
     * Reloads evidence, stops, posts, phonebook, dispatchers and line aliases.
     */
    public void reloadFiles(boolean pushNewDataToUI) {

        // loadStops never notifies. loadPosts alone calls newStopData when asked, so stops and
        // posts reach the UI in a single notification.
        loadEvidence();
        loadStops(false);
        loadPosts(pushNewDataToUI);
        loadPhonebook();
        loadDispatchers();

        // Line aliases are reloaded on every call, but the UI is told about them only when
        // pushNewDataToUI is set.
        AppContext.ReloadLineAliases(mainActivity);

        if (pushNewDataToUI) {
            mainActivity.newLineAliasData();
            mainActivity.newContactCenterData();
            mainActivity.newValidatorData();
        }
    }

    public void reloadFilesAfterUpdate() {
        // Runs on the UI thread so the new*Data notifications inside reloadFiles are delivered
        // from that thread.
        mainActivity.runOnUiThread(() -> {
            reloadFiles(true);
        });
    }

    private void loadStops(boolean runOnUI) {

        // Never null: readFileInternal falls back to the bundled asset, then to an empty array, so
        // a missing or broken file yields zero stops.
        JSONArray json = readFileInternal("stops.json");

        for (int i = 0; i < json.length(); i++) {

            try {
                JSONObject obj = json.getJSONObject(i);
                // A missing StopID becomes 0. Array entries that are not objects throw
                // JSONException in getJSONObject and are skipped silently.
                int stopID = obj.optInt("StopID", 0);
                Stop newStop = new Stop(
                        stopID,
                        obj.optString("Name"),
                        obj.optInt("Zone"),
                        obj.optDouble("Latitude"),
                        obj.optDouble("Longitude"),
                        obj.optBoolean("IsPublic"),
                        obj.optString("LineList", "")
                );

                stops.put(stopID, newStop);
            } catch (JSONException ex) {
            }
        }

        if (runOnUI) {
            mainActivity.newStopData();
        }

    }

    private void loadPosts(boolean runOnUI) {

        // The list reference is replaced rather than filled, so lists obtained earlier from the
        // DAO are not modified.
        posts = AppContext.GetDatabase(mainActivity).postDao().getPosts();

        if (runOnUI) {
            mainActivity.newStopData();
        }

    }

    private void loadEvidence() {

        // Cleared first so records deleted from the database disappear. With duplicate VehicleIDs,
        // the last record wins.
        evidence.clear();

        List<EvidenceItem> evid = AppContext.GetDatabase(mainActivity).evidenceItemDao().getEvidence();

        for (EvidenceItem e: evid) {
            evidence.put(e.VehicleID, e);
        }
    }

    private void refreshVehicles() {

        VehiclesClient.getVehicles(mainActivity, new ApiCallback<VehiclesResponse>() {
            @Override
            public void onSuccess(VehiclesResponse response) {

                // Drops the response without rescheduling, which ends the polling loop once
                // updates were stopped or the activity is closing.
                if (!vehicleUpdateActive || mainActivity.isFinishing() || mainActivity.isDestroyed())
                    return;

                // One timestamp in seconds for the whole batch. Every vehicle in this response
                // gets it, and cleanupVehicles removes any vehicle with an older stamp.
                long currentTime = System.currentTimeMillis() / 1000;

                VehicleInfo existing;
                for (VehicleInfo v : response.Vehicles) {

                    existing = vehicles.get(v.ID);

                    // The increment pairs with the flip check below. A new object whose isFiltered
                    // is false and which the filter then hides gets +1 here and −1 there, for a
                    // net of 0.
                    if (existing == null) {
                        // Vehicle isn't known to us yet, add it and increment public vehicle count
                        vehicles.put(v.ID, v);
                        unfilteredVehicleCount++;
                        existing = v;
                    }

                    // Update vehicle's responsive properties.
                    // Why not just replace the object, you ask? Because vehicles in VehicleInfo that
                    // have mapMarker attached wouldn't get refreshed, making the map markers not work
                    existing.Lat = v.Lat;
                    existing.Lng = v.Lng;
                    existing.LineID = v.LineID;
                    // An empty LineName is replaced by the line ID as text; for example, LineID 12
                    // with name "" is shown as "12".
                    existing.LineName = v.LineName.equals("") ? String.valueOf(v.LineID) : v.LineName;
                    existing.RouteID = v.RouteID;
                    existing.Bearing = v.Bearing;
                    existing.Delay = v.Delay;
                    existing.LastStopID = v.LastStopID;
                    existing.FinalStopID = v.FinalStopID;
                    existing.FinalStopName = v.FinalStopName;
                    existing.IsInactive = v.IsInactive;
                    existing.DriverName = v.DriverName;
                    existing.LType = v.LType;

                    // Only a change of the flag moves the count, so a vehicle that stays hidden or
                    // stays shown leaves it unchanged.
                    boolean wasFiltered = existing.isFiltered;
                    setFilteredFlag(existing);

                    // Changing some properties might change the filter status.
                    // Public vehicle count should update if it flipped from false to true and vice versa
                    if (wasFiltered && !existing.isFiltered)
                        unfilteredVehicleCount++;

                    if (!wasFiltered && existing.isFiltered)
                        unfilteredVehicleCount--;

                    existing.lastUpdateTime = currentTime;
                }

                // run on UI thread, remove vehicles (and their map markers) missing from this update
                mainActivity.runOnUiThread(() -> {
                    cleanupVehicles(currentTime);
                    mainActivity.newVehicleData();
                });

                // The next poll is scheduled only after this response is handled, so the interval
                // runs from the reply and requests never overlap.
                if (vehicleUpdateActive)
                    vehicleTimer.postDelayed(RefreshVehiclesRunnable, AppSettings.VehicleUpdateInterval*1000L);

            }

            @Override
            public void onFailure(String error) {
                // Failures still reschedule, so a network error does not end the loop.
                Log.e("DataHelper", "Could not refresh vehicles: " + error);
                if (vehicleUpdateActive)
                    vehicleTimer.postDelayed(RefreshVehiclesRunnable, AppSettings.VehicleUpdateInterval*1000L);
            }
        });

    }

    /**
     * Handler for the tweet polling loop, created in the constructor alongside vehicleTimer.
     */
    private Handler tweetsTimer;
    private void refreshTweets() {

        TweetsClient.getTweets(mainActivity, new ApiCallback<TweetsResponse>() {
            @Override
            public void onSuccess(TweetsResponse response) {

                // The list is replaced wholesale on each successful fetch, on the UI thread, since
                // callers of getTweets() hold this same list object.
                mainActivity.runOnUiThread(() -> {
                    // Filled in place on the UI thread so the list object returned by getTweets
                    // stays valid.
                    tweets.clear();
                    tweets.addAll(response.Tweets);
                    mainActivity.newTweetData();
                });

                // Rescheduled after each reply, the same way as the vehicle loop.
                if (tweetsUpdateActive)
                    tweetsTimer.postDelayed(RefreshTweetsRunnable, AppSettings.TweetsUpdateInterval*1000L);
            }

            @Override
            public void onFailure(String error) {
                Log.e("DataHelper", "Could not refresh tweets: " + error);
                if (tweetsUpdateActive)
                    tweetsTimer.postDelayed(RefreshTweetsRunnable, AppSettings.TweetsUpdateInterval*1000L);
            }
        });

    }

    /**
     * A single fetch with no timer. Panels in the reply are merged or added, and panels missing
     * from it are removed from both maps.
     */
    public void refreshPanels() {

        ElpClient.getPanels(mainActivity, new ApiCallback<ELPResponse>() {
            @Override
            public void onSuccess(ELPResponse response) {

                // IDs received in this reply, used by the removal pass below.
                ArrayList<Integer> panelIDs = new ArrayList<>();

                for (ELP panel : response.ElpList) {

                    panelIDs.add(panel.PanelID);

                    // Existing panels are updated in place rather than replaced, so objects
                    // already handed out stay current. Panels are also indexed by their RCA.
                    if (!elppanels.containsKey(panel.PanelID)) {
                        elppanels.put(panel.PanelID, panel);
                        panelsByRCA.put(panel.PanelRCA, panel);
                    }
                    else {
                        ELP existingPanel = elppanels.get(panel.PanelID);
                        existingPanel.ActiveScenario = panel.ActiveScenario;
                        existingPanel.ActiveScenarioData = panel.ActiveScenarioData;
                        existingPanel.ActiveText = panel.ActiveText;
                        existingPanel.DisplayInfo = panel.DisplayInfo;
                        existingPanel.GPSLatitude = panel.GPSLatitude;
                        existingPanel.GPSLongitude = panel.GPSLongitude;
                        existingPanel.IsActive = panel.IsActive;
                        existingPanel.IsInPhonic = panel.IsInPhonic;
                        existingPanel.PanelNote = panel.PanelNote;
                        // The two-argument remove deletes the RCA entry only if it still maps to
                        // this panel, so another panel that already took the same RCA keeps its
                        // entry.
                        panelsByRCA.remove(existingPanel.PanelRCA, existingPanel);
                        existingPanel.PanelRCA = panel.PanelRCA;
                        panelsByRCA.put(panel.PanelRCA, existingPanel);
                    }
                }

                // Removal pass: any panel ID not in this reply is dropped from both maps. panelIDs
                // is a list, so each check scans it in full.
                final Enumeration<Integer> e = elppanels.keys();
                while (e.hasMoreElements()) {
                    int panelID = e.nextElement();
                    if (!panelIDs.contains(panelID)) {
                        panelsByRCA.remove(elppanels.get(panelID).PanelRCA);
                        elppanels.remove(panelID);
                    }
                }

                mainActivity.runOnUiThread(() -> {
                    mainActivity.newPanelData();
                });
            }

            @Override
            public void onFailure(String error) {
                Log.e("DataHelper", "Could not load ELP panels:  " +  error);
            }
        });
    }

    /**
     * Returns true when the vehicle is hidden. The first include rule that matches shows it, and
     * if none matches it is hidden. The three checks at the end can then only hide it. For
     * example, a tram with FILTER_TRAM on is shown, but if it is inactive and FILTER_ACTIVE is
     * set, it ends up hidden.
     */
    private boolean setFilteredFlag(VehicleInfo v) {

        VehicleFilter filter = AppContext.GlobalFilter;

        boolean dataOnlyExcluded = false;
        // A nonzero IDB adds the evidence type of that second ID to the type rule, so either ID's
        // type can pass it.
        if (v.IDB != 0) {
            dataOnlyExcluded = filter.FILTER_DATA_TYPE.contains(getVehicleEvidence(v.IDB).Type);
        }

        // Never null: unknown IDs get a fresh EvidenceItem, so reading IsMoraviaTrain is valid for
        // every vehicle.
        EvidenceItem ev = getVehicleEvidence(v.ID);

        // Vehicle or line types: 0 tram, 1 trolley, 2 bus, 3 boat, 4 IDS bus, 5 IDS train, 30 external
        if (filter.FILTER_TRAM && (v.VType == VehicleType.Tram || v.LType == VehicleType.Tram)) {
            v.isFiltered = false;
        } else if (filter.FILTER_TROL && (v.VType == VehicleType.Trolley || v.LType == VehicleType.Trolley)) {
            v.isFiltered = false;
        } else if (filter.FILTER_ABUS && (v.VType == VehicleType.Bus || v.LType == VehicleType.Bus || mixedlines.contains(v.LineID))) {
            v.isFiltered = false;
        } else if (filter.FILTER_BOAT && (v.VType == VehicleType.Boat || v.LType == VehicleType.Boat )) {
            v.isFiltered = false;
        } else if (filter.FILTER_IDSA && (v.VType == VehicleType.IDSBus || v.LType == VehicleType.IDSBus || mixedlines.contains(v.LineID))) {
            v.isFiltered = false;
        } else if (filter.FILTER_IDST && (v.VType == VehicleType.IDSTrain || v.LType == VehicleType.IDSTrain )) {
            v.isFiltered = false;
        } else if (filter.FILTER_MORAVIA && ev.IsMoraviaTrain) {
            v.isFiltered = false;
        } else if (filter.FILTER_EXT && (v.VType == VehicleType.External || v.LType == VehicleType.External)) {
           v.isFiltered = false;
        } else if (filter.FILTER_LINE && (filter.FILTER_DATA_LINE_BRNO && VehicleHelper.isBrnoLine(v) || (filter.FILTER_DATA_LINE.contains(v.LineName)))) {
            v.isFiltered = false;
        } else if (filter.FILTER_TYPE && (filter.FILTER_DATA_TYPE.contains(getVehicleEvidence(v.ID).Type) || dataOnlyExcluded)) {
            v.isFiltered = false;
        } else {
            // Excluded from filter
            v.isFiltered = true;
        }

        // These checks run after the chain whatever its outcome, and they can only hide a vehicle.
        if (filter.FILTER_LF && !v.LF) {
            v.isFiltered = true;
        }

        if (filter.FILTER_ACTIVE && v.IsInactive) {
            v.isFiltered = true;
        }

        if(filter.FILTER_WITHSERVICE && v.RouteID == 0 ) {
            v.isFiltered = true;
        }

        return v.isFiltered;
    }

    public void showAllVehicles() {
        // The global filter is reset first so the re-evaluation below sees the cleared settings.
        AppContext.GlobalFilter.showAllVehicles();
        reFilterVehicles();
    }

    /**
     * Re-evaluates every vehicle against the current filter and rebuilds the shown count from
     * zero. It sends no UI notification.
     */
    public void reFilterVehicles() {

        Iterator<VehicleInfo> vehicleIter = vehicles.values().iterator();
        unfilteredVehicleCount = 0;

        while (vehicleIter.hasNext()) {
            if (!setFilteredFlag(vehicleIter.next()))
                unfilteredVehicleCount++;
        }
    }

    /**
     * Any vehicle whose lastUpdateTime is older than the latest batch was absent from it. Its
     * marker is removed, its entry is deleted, and if it was shown the count goes down by one.
     */
    private void cleanupVehicles(Long currentTime) {

        VehicleInfo vehInfo;
        final Enumeration<Integer> e = vehicles.keys();
        while (e.hasMoreElements()) {

            Integer vid = e.nextElement();
            vehInfo = vehicles.get(vid);

            // Remove map markers on vehicles that don't exist anymore
            if (vehInfo.lastUpdateTime < currentTime) {

                if (!vehInfo.isFiltered)
                    unfilteredVehicleCount--;

                if (vehInfo.mapMarker != null)
                    vehInfo.mapMarker.remove();

                vehicles.remove(vid);
            }
        }
    }

    /**
     * Request a diversions load
     */
    public void loadDiversions() {
        // A single asynchronous fetch. On success the list is refilled in place on the UI thread;
        // on failure the old list stays.
        DiversionsClient.getDiversions(mainActivity, new ApiCallback<DiversionsResponse>() {
            @Override
            public void onSuccess(DiversionsResponse response) {

                mainActivity.runOnUiThread(() -> {
                    diversions.clear();
                    diversions.addAll(response.Diversions);
                    mainActivity.newDiversionData();
                });
            }

            @Override
            public void onFailure(String error) {
                Log.e("DataHelper", "Could not load diversions: " + error);
            }
        });
    }

    private List<Integer> mixedlines, zsskTrains;


    private void loadPhonebook() {
        // Keyed by Name, so for a duplicate name the later number wins.
        List<PhoneNumber> phoneNumbers = AppContext.GetDatabase(mainActivity).phoneNumberDao().getPhoneNumbers();

        phonebook.clear();
        for (PhoneNumber pn: phoneNumbers) {
            phonebook.put(pn.Name, pn.Number);
        }
    }

    private void loadDispatchers() {
        // The local list shadows the field, which is why the field is reached through this.
        List<Dispatcher> dispatchers  = AppContext.GetDatabase(mainActivity).dispatcherDao().getDispatchers();

        this.dispatchers.clear();
        for (Dispatcher dispatcher: dispatchers) {
            this.dispatchers.put(dispatcher.DispatcherID, dispatcher);
        }
    }

    /**
     * Reads a JSON array from the app's private files. An I/O or parse failure falls back to the
     * bundled asset of the same name.
     */
    private JSONArray readFileInternal(String name) {

        String json = null;
        JSONArray obj = null;

        try {
            InputStream is = mainActivity.openFileInput(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.w("DataHelper", "readFileInternal(): IOExpection, returning " + name + " from Assets...");
            return readFileFromAssets(name);
        }

        try {
            obj = new JSONArray(json);
        } catch (JSONException ex) {
            Log.w("DataHelper", "readFileInternal(): JSONException, returning " + name + " from Assets. Message: " + ex.getMessage());
            Log.v("DataHelper", "readFileInternal(): JSONException, json: " + json);
            return readFileFromAssets(name);
        }

        return obj;
    }

    private JSONArray readFileFromAssets(String name) {

        String json = null;
        JSONArray obj = null;

        try {
            InputStream is = mainActivity.getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            // Any failure in the asset path yields an empty array, so callers always get a
            // non-null result.
            return new JSONArray();
        }

        try {
            obj = new JSONArray(json);
        } catch (JSONException ex) {
            return new JSONArray();
        }

        return obj;
    }

    public void startVehicleUpdates() {
        // Guards against a double start, clears any queued post, and fetches at once instead of
        // waiting one interval.
        if (!vehicleUpdateActive) {
            vehicleUpdateActive = true;
            vehicleTimer.removeCallbacks(RefreshVehiclesRunnable);
            refreshVehicles();
        }
    }

    public void stopVehicleUpdates() {
        // A request already in flight sees the cleared flag in its callback and does not
        // reschedule.
        vehicleUpdateActive = false;
        vehicleTimer.removeCallbacks(RefreshVehiclesRunnable);
    }

    public void startTweetUpdates() {
        // Same start sequence as the vehicle loop, for tweets.
        if (!tweetsUpdateActive) {
            tweetsUpdateActive = true;
            tweetsTimer.removeCallbacks(RefreshTweetsRunnable);
            refreshTweets();
        }
    }

    public void stopTweetUpdates() {
        tweetsUpdateActive = false;
        tweetsTimer.removeCallbacks(RefreshTweetsRunnable);
    }

    /**
     * Returns the live map, not a copy, so readers see later merges and removals.
     */
    public ConcurrentHashMap<Integer, VehicleInfo> getAllVehicles() { return vehicles; }

    public int getUnfilteredVehicleCount() { return unfilteredVehicleCount; }

    /**
     * An unknown ID yields a placeholder stop with ID -1 and name "?" instead of null.
     */
    public Stop getStop(int StopID) {
        Stop stop = stops.get(StopID);

        if (stop == null)
            return new Stop(-1, "?", 0,0,0,true, "");

        return stop;
    }

    public boolean isStopsEmpty() {
        return stops.size() == 0;
    }

    /**
     * SparseArray iterates in ascending key order, so public stops come back sorted by StopID.
     */
    public ArrayList<Stop> getPublicStopList() {

        ArrayList<Stop> publicStops = new ArrayList<>();

        for (int i = 0, size = stops.size(); i < size; i++) {
            Stop s = stops.valueAt(i);

            if (s.IsPublic)
                publicStops.add(s);
        }

        return publicStops;
    }

    public boolean isPostsEmpty() {
        return posts.size() == 0;
    }

    public List<Post> getPostsForStop(int StopID, boolean includeOnlyPublic) {
        // With includeOnlyPublic false, every post of the stop is returned.
        return posts.stream().filter(p -> p.StopID == StopID && (!includeOnlyPublic || p.IsPublic)).collect(Collectors.toList());
    }

    public ArrayList<Post> getVisiblePosts(LatLngBounds mapbounds) {

        ArrayList<Post> visiblePosts = new ArrayList<>();

        for (Post post: posts) {
            // Only public posts whose coordinates fall inside the given bounds are kept.
            if (post.IsPublic && Helpers.isPointVisible(post.Latitude, post.Longitude, mapbounds))
                visiblePosts.add(post);
        }

        return visiblePosts;
    }

    /**
     * Finds up to stopCount (at most 10) closest public stops within maxDistance from the given location.
     */
    public ArrayList<Stop> getNearStops(Location Position, int stopCount, int maxDistance) {

        // Insertion into a fixed array of 10 sorted slots. A stop takes the first slot whose
        // distance exceeds its own, the later slots shift down one, and the tenth is dropped. For
        // example, with distances [120, 300, empty…], a stop at 200 fails the first test, takes
        // slot 1, and 300 moves to slot 2.
        final int maxAllowedToSelect = 10;
        final int maxStops = stopCount;

        Stop Stops[] = new Stop[maxAllowedToSelect];
        int Distances[] = new int[maxAllowedToSelect];
        int Distance;

        // 99999 marks an empty slot, so a stop at that distance or farther is never inserted, even
        // when maxDistance allows it.
        Arrays.fill(Distances, 99999);

        for (int i = 0, size = stops.size(); i < size; i++) {
            Stop stop = stops.valueAt(i);

            if (!stop.IsPublic)
                continue;

            Distance = Helpers.calculateDistance(Position.getLatitude(), Position.getLongitude(), stop.Latitude, stop.Longitude);

            if (Distance > maxDistance)
                continue;

            // The comparison is strict, so a stop at the same distance as one already stored goes
            // after it.
            if (Distance < Distances[0]) {

                for (int s = maxAllowedToSelect-1; s > 0; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }

                Distances[0] = Distance;
                Stops[0] = stop;
            }
            else if (Distance < Distances[1]) {

                for (int s = maxAllowedToSelect-1; s > 1; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }

                Distances[1] = Distance;
                Stops[1] = stop;
            }
            else if (Distance < Distances[2]) {

                for (int s = maxAllowedToSelect-1; s > 2; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }

                Distances[2] = Distance;
                Stops[2] = stop;
            }
            else if (Distance < Distances[3]) {

                for (int s = maxAllowedToSelect-1; s > 3; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }

                Distances[3] = Distance;
                Stops[3] = stop;
            }
            else if (Distance < Distances[4]) {

                for (int s = maxAllowedToSelect-1; s > 4; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }

                Distances[4] = Distance;
                Stops[4] = stop;
            }
            else if (Distance < Distances[5]) {

                for (int s = maxAllowedToSelect-1; s > 5; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }
                Distances[5] = Distance;
                Stops[5] = stop;
            }
            else if (Distance < Distances[6]) {

                for (int s = maxAllowedToSelect-1; s > 6; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }
                Distances[6] = Distance;
                Stops[6] = stop;
            }
            else if (Distance < Distances[7]) {

                for (int s = maxAllowedToSelect-1; s > 7; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }
                Distances[7] = Distance;
                Stops[7] = stop;
            }
            else if (Distance < Distances[8]) {

                for (int s = maxAllowedToSelect-1; s > 8; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }
                Distances[8] = Distance;
                Stops[8] = stop;
            }
            else if (Distance < Distances[9]) {

                for (int s = maxAllowedToSelect-1; s > 9; s--) {
                    Distances[s] = Distances[s-1];
                    Stops[s] = Stops[s-1];
                }
                Distances[9] = Distance;
                Stops[9] = stop;
            }
        }

        ArrayList<Stop> result = new ArrayList<>();

        // The result is capped at the smaller of stopCount and 10, with empty slots skipped. A
        // stopCount of 0 or less gives an empty list.
        for (int i = 0; i < maxStops && i < maxAllowedToSelect; i++) {
            if (Stops[i] != null)
                result.add(Stops[i]);
        }

        return result;
    }

    public ArrayList<Diversion> getDiversions() {
        // Returns the live list, which loadDiversions later clears and refills in place.
        return diversions;
    }

    public boolean isEvidenceEmpty() { return evidence.size() == 0; }

    /**
     * Never returns null. An ID with no record gets a new blank item each call, not cached. IDs of
     * 30000 or more are typed as trains, and if that vehicle is currently known the operator is
     * chosen from its line and route: LineID 147 or 136 gives RegioJet, a route in zsskTrains
     * gives ZSSK, and any other gives České dráhy.
     */
    public EvidenceItem getVehicleEvidence(int vehicle) {

        EvidenceItem ievi = evidence.get(vehicle);

        if (ievi == null) {
            ievi = new EvidenceItem();

            if (vehicle >= 30000) {
                ievi.Type = mainActivity.getString(R.string.Train);
                ievi.TypeE = mainActivity.getString(R.string.Train);

                if (vehicles.containsKey(vehicle)) {
                    VehicleInfo v = vehicles.get(vehicle);

                    if (v.LineID == 147 || v.LineID == 136) {
                        ievi.Operator = "RegioJet";
                    }
                    else if (zsskTrains.contains(v.RouteID)) {
                        ievi.Operator = "ZSSK";
                    } else {
                        ievi.Operator = "České dráhy";
                    }
                }
            }
        }

        return ievi;
    }

    public ArrayList<TweetItem> getTweets() { return tweets; }

    public ELP getPanel(int PanelID) {
        // Returns null for an unknown panel ID.
        return elppanels.get(PanelID);
    }

    public ELP getPanelByRCA(int RCA) {
        // Returns null when no panel currently holds the given RCA.
        return panelsByRCA.get(RCA);
    }

    /**
     * Both panel getters return the live maps that refreshPanels updates.
     */
    public ConcurrentHashMap<Integer,ELP> getAllPanelsByRCA() { return panelsByRCA; }

    public ConcurrentHashMap<Integer,ELP> getAllPanels() { return elppanels; }

    public ConcurrentHashMap<String, String> getPhonebook() { return phonebook; }

    public ConcurrentHashMap<Integer, Dispatcher> getDispatchers() {return dispatchers; }
}
