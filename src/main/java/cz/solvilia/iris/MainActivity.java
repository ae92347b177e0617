/*
 * Hosts the navigation drawer, the app bar and one fragment container, and routes both navigation
 * and data notifications to the screens. Drawer picks and cross-screen requests such as
 * showDeparturesForStop and the displayXOnMap methods all go through showFragment. That method
 * tags each fragment with its drawer item id, so findFragment, onNewLocation and the newXData
 * methods can reach a hidden screen and get null for one never opened. currentNav and fromNav
 * survive recreation and decide where Back goes. App bar actions are fields that setters change
 * and onPrepareOptionsMenu applies, and onOptionsItemSelected passes each press to the current
 * fragment according to its type.
 */
package cz.solvilia.iris;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import cz.solvilia.iris.about.AboutFragment;
import cz.solvilia.iris.alerts.AlertsClient;
import cz.solvilia.iris.alerts.AlertsHelper;
import cz.solvilia.iris.alerts.AlertsResponse;
import cz.solvilia.iris.contactcenters.ContactCentersFragment;
import cz.solvilia.iris.departures.DeparturesFragment;
import cz.solvilia.iris.diversions.DiversionsFragment;
import cz.solvilia.iris.filtering.FilterHelper;
import cz.solvilia.iris.filtering.FilterView;
import cz.solvilia.iris.firebase.NotificationHelper;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.map.LiveMapFragment;
import cz.solvilia.iris.stoptimetable.StopTimetableFragment;
import cz.solvilia.iris.tweets.TweetsFragment;
import cz.solvilia.iris.vehiclelist.VehiclelistFragment;
import cz.solvilia.iris.vehicles.VehicleInfo;

/**
 * Hosts every screen. Each fragment is added once to the container and then switched with
 * show/hide, so a hidden fragment keeps its state. The fragments set the app bar through the
 * setEnableX methods; the flags are applied in onPrepareOptionsMenu.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate before the first screen is shown. Tweet polling restarts in onResume,
     * and both tweet and vehicle updates stop in onStop.
     */
    public DataHelper dataHelper;
    /**
     * Set in onCreate to the fixed city location and replaced by every later fix, last known or
     * live, so it is not null after onCreate.
     */
    public Location lastLocation;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The fragment shown in the container, null until the first showFragment or restore. Action
     * presses and the notifications meant only for the visible screen go to it.
     */
    private FragmentBase currentFragment;
    /**
     * Drawer item id of currentFragment; its decimal string is also that fragment's tag.
     */
    private int currentNav;
    // The screen that asked for the current one, where Back returns to; 0 means the map.
    private int fromNav;

    /**
     * Visibility of each app bar action, read only in onPrepareOptionsMenu. Each setter stores one
     * flag and invalidates the menu, so a change shows on the next menu rebuild.
     */
    private boolean enableSearch, enableFilter, enableSort, enableRefresh, enableFavorite,
            enableLoading, enableShowOnMap, enableNotification, enableMessage;
    /**
     * Draws the filter action's custom view: true picks the plain filter icon, false the active
     * one.
     */
    private boolean filterIconAllShown = true;
    /**
     * Badge text over the filter icon; null or empty hides the badge.
     */
    private String filterIconText = "";
    /**
     * Set on the favorite item at every menu rebuild. After the departures screen handles a press,
     * onOptionsItemSelected flips it between the on and off stars.
     */
    private int favoriteIcon = R.drawable.ic_star_off_white;

    /**
     * Stays null until a location permission is granted, which is why onDestroy checks it.
     */
    private LocationManager locationManager;
    /**
     * One listener shared by all providers, so the single removeUpdates in onDestroy stops every
     * request made in startLocationUpdates. Live fixes pass isLastKnown as false.
     */
    private final LocationListener locationListener = location -> onNewLocation(location, false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.setLanguage(this);
        setContentView(R.layout.main_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Lets the toolbar show the Up arrow whenever a screen turns the drawer indicator off
        // through setEnableBackButton.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        // With the drawer indicator off, the toolbar shows the Up arrow, which acts as Back.
        drawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        FilterHelper.loadFilterSettings(this);
        dataHelper = new DataHelper(this);
        new FileUpdater(this, dataHelper, settings).update();

        // The callback is handled as if it may arrive off the UI thread: the alert dialog is
        // posted with runOnUiThread and skipped once the activity is finishing. A failure is only
        // logged.
        AlertsClient.getAlerts(getApplicationContext(), new ApiCallback<AlertsResponse>() {
            @Override
            public void onSuccess(AlertsResponse response) {
                runOnUiThread(() -> {
                    if (!isFinishing()) {
                        AlertsHelper.displayAlerts(MainActivity.this, response.Alerts, false);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Log.w("MainActivity", "Alerts: " + error);
            }
        });
        NotificationHelper.refreshToken(this);
        AuthorizationHelper.checkStartupAuthorization(this);
        UpdateHelper.checkForUpdates(this);
        // Until the device reports a location, the city centre stands for it.
        lastLocation = Helpers.getBrnoLocation();
        // Either registers the providers now or asks for permission. In the second case
        // onRequestPermissionsResult calls it again once either permission is granted.
        startLocationUpdates();

        if (savedInstanceState == null) {
            // A fresh start opens the map. showFragment also sets currentNav, the title and the
            // checked drawer item.
            showFragment(R.id.nav_map);
        } else {
            // The fragment manager brings the screens back as they were; the shown one is current.
            currentNav = savedInstanceState.getInt("currentNav");
            fromNav = savedInstanceState.getInt("fromNav");
            // currentFragment itself is not saved. It is found again by tag, and the cast assumes
            // currentNav names a screen that was opened.
            currentFragment = (FragmentBase) findFragment(currentNav);
            // The restored screens, hidden ones too, set the app bar as they start, the map once more
            // when its map is ready. A view runs what is posted to it only once it is attached to the
            // shown window, after that; then the app bar goes back to the shown screen.
            drawer.post(() -> {
                disableAllActions();
                setAppBarText(navigationView.getMenu().findItem(currentNav).getTitle().toString());
                currentFragment.onHiddenChanged(false);
            });
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two ids are stored. The fragments come back through the fragment manager under
        // their tags.
        outState.putInt("currentNav", currentNav);
        outState.putInt("fromNav", fromNav);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataHelper.startTweetUpdates();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both kinds of polling stop when the activity is no longer visible, and only tweet
        // polling is started again in onResume.
        dataHelper.stopVehicleUpdates();
        dataHelper.stopTweetUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Removes the single listener from every provider it was registered with.
            locationManager.removeUpdates(locationListener);
        }
    }

    // ------------------------------------
    // Location

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Continues if either fine or coarse location is granted. Only when both are missing does
        // it request them and return.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, Helpers.ACT_LOCATION);
            return;
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. Each one first passes its last known
        // fix, if it has one, marked as last known. It is then asked for updates with a minimum
        // interval of 10000 ms and a minimum distance of 10 m. With several providers,
        // lastLocation ends up as the fix of the last provider in the list, whatever its age.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onNewLocation(location, true);
            }
            locationManager.requestLocationUpdates(provider, 10000, 10, locationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Helpers.ACT_LOCATION) {
            // Any one granted result is enough, which matches the either-or check. If both are
            // denied, or grantResults is empty, nothing is started and lastLocation stays the city
            // location.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                    return;
                }
            }
        }
    }

    /**
     * Forwards the fix only to the map and departures screens that already exist, shown or hidden.
     * A screen created later is not told about this fix.
     */
    private void onNewLocation(Location location, boolean isLastKnown) {
        lastLocation = location;

        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) {
            liveMap.onNewLocation(location, isLastKnown);
        }
        DeparturesFragment departures = (DeparturesFragment) findFragment(R.id.nav_departures);
        if (departures != null) {
            departures.onNewLocation(location);
        }
    }

    // ------------------------------------
    // Navigation

    private Fragment findFragment(int navId) {
        // Returns null for a screen that was never opened; hidden screens are found as well as the
        // shown one.
        return getSupportFragmentManager().findFragmentByTag(String.valueOf(navId));
    }

    /**
     * Any id not listed here, R.id.nav_map among them, gives the live map. An unknown id would
     * therefore get a map fragment stored under that id's tag.
     */
    private FragmentBase createFragment(int navId) {
        if (navId == R.id.nav_list) return new VehiclelistFragment();
        if (navId == R.id.nav_departures) return new DeparturesFragment();
        if (navId == R.id.nav_stoptimetable) return new StopTimetableFragment();
        if (navId == R.id.nav_diversions) return new DiversionsFragment();
        if (navId == R.id.nav_tweets) return new TweetsFragment();
        if (navId == R.id.nav_contactcenters) return new ContactCentersFragment();
        if (navId == R.id.nav_about) return new AboutFragment();
        return new LiveMapFragment();
    }

    /**
     * Shows the screen of a drawer item, adding its fragment the first time. Pending transactions
     * run first and this one runs at once, so the fragment's views exist when this returns.
     */
    private FragmentBase showFragment(int navId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        FragmentBase fragment = (FragmentBase) findFragment(navId);
        // Asking for the screen already shown changes nothing here: the app bar is not reset.
        // Through the two-argument overload, only fromNav is updated.
        if (fragment != null && fragment == currentFragment) {
            return fragment;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the current fragment is hidden. The others were hidden when they stopped being
        // current, so on this path at most one stays visible.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment == null) {
            fragment = createFragment(navId);
            transaction.add(R.id.fragment_container, fragment, String.valueOf(navId));
            // The list fills on the next vehicle poll; the vehicles known already fill it while it is shown.
            if (navId == R.id.nav_list && !dataHelper.getAllVehicles().isEmpty()) {
                transaction.runOnCommit(((VehiclelistFragment) fragment)::newVehicleData);
            }
        } else {
            transaction.show(fragment);
        }

        // The title and actions are reset first, so what the fragment sets when it is shown wins.
        disableAllActions();
        MenuItem navItem = navigationView.getMenu().findItem(navId);
        navItem.setChecked(true);
        setAppBarText(navItem.getTitle().toString());

        currentFragment = fragment;
        currentNav = navId;
        transaction.commitNow();
        return fragment;
    }

    /**
     * Sets fromNav after the switch, because the one-argument showFragment leaves it alone.
     * Passing 0 clears it, as drawer picks and Back do.
     */
    private FragmentBase showFragment(int navId, int fromNav) {
        FragmentBase fragment = showFragment(navId);
        this.fromNav = fromNav;
        return fragment;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // A drawer pick has no origin screen. Back from it therefore goes to the map, and from the
        // map it leaves the activity.
        showFragment(item.getItemId(), 0);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The checks run in a fixed order: drawer, then the screen's inner pages, then the origin
     * screen, then the map, and the default Back only from the map. Example: departures opened
     * from the map with fromNav set to the map id. Here fromNav is not 0 and differs from
     * currentNav, so the map is shown and fromNav is cleared to 0.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentFragment != null && !currentFragment.onBackButtonPressed()) {
            // The fragment left one of its inner pages.
        } else if (fromNav != 0 && fromNav != currentNav) {
            showFragment(fromNav, 0);
        } else if (currentNav != R.id.nav_map) {
            showFragment(R.id.nav_map, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The cast holds because R.id.nav_departures always maps to DeparturesFragment, whether it is
     * newly created or found by tag.
     */
    public void showDeparturesForStop(int stopId, int fromNav) {
        ((DeparturesFragment) showFragment(R.id.nav_departures, fromNav)).showDeparturesForStop(stopId);
    }

    /**
     * The cast holds because R.id.nav_map is created as a LiveMapFragment.
     */
    private LiveMapFragment showMap(int fromNav) {
        return (LiveMapFragment) showFragment(R.id.nav_map, fromNav);
    }

    public void displayVehicleOnMap(int vehicleId, int fromNav) {
        showMap(fromNav).newSearch(vehicleId);
    }

    public void displayStopOnMap(int stopId, int fromNav) {
        showMap(fromNav).displayStop(stopId);
    }

    public void displayDiversionOnMap(int diversionId, int fromNav) {
        showMap(fromNav).displayDiversion(diversionId);
    }

    public void displayContactCenterOnMap(String centerId, int fromNav) {
        showMap(fromNav).displayContactCenter(centerId);
    }

    public void displayPanelDetails(int panelId, int fromNav) {
        showMap(fromNav).displayPanel(panelId);
    }

    /**
     * A course is a service: the live vehicle that runs it is searched on the map.
     */
    public void displayCourseOnMap(int serviceId, int fromNav) {
        // The first vehicle met with that service id wins. When none matches, a snackbar over the
        // container says so and the screen does not change.
        for (VehicleInfo vehicle : dataHelper.getAllVehicles().values()) {
            if (vehicle.ServiceId == serviceId) {
                displayVehicleOnMap(vehicle.ID, fromNav);
                return;
            }
        }
        UIHelper.showSnackbarMessage(this, findViewById(R.id.fragment_container), R.string.searchVehicleNotFound, false);
    }

    // ------------------------------------
    // App bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        // A menu item with a custom action view does not pass clicks to onOptionsItemSelected, so
        // the click is forwarded by hand.
        filterItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(filterItem));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every invalidateOptionsMenu and sets every item from the fields, so each rebuild
        // reflects all current flags.
        menu.findItem(R.id.action_search).setVisible(enableSearch);
        menu.findItem(R.id.action_sort).setVisible(enableSort);
        menu.findItem(R.id.action_refresh).setVisible(enableRefresh);
        menu.findItem(R.id.action_favorite).setVisible(enableFavorite).setIcon(favoriteIcon);
        menu.findItem(R.id.action_showonmap).setVisible(enableShowOnMap);
        menu.findItem(R.id.action_notification).setVisible(enableNotification);
        menu.findItem(R.id.action_message).setVisible(enableMessage);
        menu.findItem(R.id.action_loading).setVisible(enableLoading);

        MenuItem filterItem = menu.findItem(R.id.action_filter).setVisible(enableFilter);
        View filterView = filterItem.getActionView();
        ((ImageView) filterView.findViewById(R.id.filterIcon)).setImageResource(
                filterIconAllShown ? R.drawable.ic_filter_white : R.drawable.ic_filter_active_white);
        TextView filterBadge = filterView.findViewById(R.id.filterBadge);
        filterBadge.setText(filterIconText);
        filterBadge.setVisibility(Helpers.isNullOrEmpty(filterIconText) ? View.GONE : View.VISIBLE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the drawer toggle the first chance at the home item; its press is consumed there.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        if (id == R.id.action_search) {
            if (currentFragment instanceof LiveMapFragment) ((LiveMapFragment) currentFragment).onSearchButtonPressed();
            if (currentFragment instanceof VehiclelistFragment) ((VehiclelistFragment) currentFragment).onSearchButtonPressed();
        } else if (id == R.id.action_filter) {
            if (currentFragment instanceof DiversionsFragment) ((DiversionsFragment) currentFragment).filterButtonPressed();
            else if (currentFragment instanceof TweetsFragment) ((TweetsFragment) currentFragment).filterButtonPressed();
            else showFilterDialog();
        } else if (id == R.id.action_sort) {
            // Sent to whatever screen is current, through the FragmentBase hook. The item is only
            // visible when that screen has enabled sort.
            currentFragment.onOrderButtonPressed();
        } else if (id == R.id.action_refresh) {
            if (currentFragment instanceof DeparturesFragment) ((DeparturesFragment) currentFragment).refreshButtonPressed();
        } else if (id == R.id.action_favorite) {
            if (currentFragment instanceof DeparturesFragment) {
                ((DeparturesFragment) currentFragment).favoriteButtonPressed(item);
                // The fragment toggled the star on this item; the next menu rebuild shows favoriteIcon.
                setFavoriteIcon(favoriteIcon == R.drawable.ic_star_on_white ? R.drawable.ic_star_off_white : R.drawable.ic_star_on_white);
            }
        } else if (id == R.id.action_showonmap) {
            if (currentFragment instanceof DiversionsFragment) ((DiversionsFragment) currentFragment).showOnMapButtonPressed();
        } else if (id == R.id.action_notification) {
            if (currentFragment instanceof DiversionsFragment) ((DiversionsFragment) currentFragment).notificationButtonPressed();
            if (currentFragment instanceof TweetsFragment) ((TweetsFragment) currentFragment).notificationButtonPressed();
        } else if (id == R.id.action_message) {
            if (currentFragment instanceof TweetsFragment) ((TweetsFragment) currentFragment).messageButtonPressed();
        } else {
            // Unknown ids go to the superclass. Every handled id returns true, even when the
            // current screen ignores the press.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The vehicle filter of the map and the list. OK copies the switches into the global filter,
     * saves it and refilters.
     */
    private void showFilterDialog() {
        FilterView filterView = (FilterView) getLayoutInflater().inflate(R.layout.filter_dialog, null);
        FilterHelper.setSwitchListeners(filterView, this, dataHelper);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.action_filter)
                .setView(filterView)
                .setPositiveButton(R.string.filterFilter, (dialogInterface, i) -> {
                    // Cancel leaves the global filter untouched. OK applies the switches, saves
                    // them, and then refilters and notifies the screens with the new settings.
                    FilterHelper.applyFilter(filterView);
                    FilterHelper.saveFilterSettings(this);
                    newFilterConfiguration();
                })
                .setNegativeButton(R.string.buttonCancel, null)
                .create();
        filterView.setDialog(dialog);
        dialog.show();
    }

    /**
     * Resets only the visibility flags and the back arrow. filterIconAllShown, filterIconText and
     * favoriteIcon keep their values.
     */
    public void disableAllActions() {
        enableSearch = enableFilter = enableSort = enableRefresh = enableFavorite = false;
        enableLoading = enableShowOnMap = enableNotification = enableMessage = false;
        // Also brings back the drawer indicator, so a screen that wants the Up arrow must ask for
        // it again each time it is shown.
        setEnableBackButton(false);
        invalidateOptionsMenu();
    }

    public void setAppBarText(String text) {
        setTitle(text);
    }

    public void setEnableBackButton(boolean enable) {
        // With the indicator off, the toolbar shows the Up arrow, whose clicks onCreate sends to
        // onBackPressed.
        drawerToggle.setDrawerIndicatorEnabled(!enable);
    }

    public void setEnableSearch(boolean enable) {
        enableSearch = enable;
        invalidateOptionsMenu();
    }

    public void setEnableFilter(boolean enable) {
        enableFilter = enable;
        invalidateOptionsMenu();
    }

    public void setFilterIcon(boolean allShown) {
        filterIconAllShown = allShown;
        invalidateOptionsMenu();
    }

    public void setFilterIconText(String text) {
        filterIconText = text;
        invalidateOptionsMenu();
    }

    public void setEnableSort(boolean enable) {
        enableSort = enable;
        invalidateOptionsMenu();
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        invalidateOptionsMenu();
    }

    public void setEnableFavorite(boolean enable) {
        enableFavorite = enable;
        invalidateOptionsMenu();
    }

    public void setFavoriteIcon(int drawableRes) {
        favoriteIcon = drawableRes;
        invalidateOptionsMenu();
    }

    public void setEnableLoading(boolean enable) {
        enableLoading = enable;
        invalidateOptionsMenu();
    }

    public void setEnableShowOnMap(boolean enable) {
        enableShowOnMap = enable;
        invalidateOptionsMenu();
    }

    public void setEnableNotification(boolean enable) {
        enableNotification = enable;
        invalidateOptionsMenu();
    }

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
        invalidateOptionsMenu();
    }

    // ------------------------------------
    // Data notifications from DataHelper, FilterHelper and the line dialogs

    public void newVehicleData() {
        // Hidden screens are told as well, so the map and the list are current when shown again.
        // Screens never opened are skipped.
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newVehicleData();
        VehiclelistFragment list = (VehiclelistFragment) findFragment(R.id.nav_list);
        if (list != null) list.newVehicleData();
    }

    public void newStopData() {
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newStopData();
    }

    public void newDiversionData() {
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newDiversionData();
        // The diversions screen sets the app bar when fed, so only a visible one is told.
        if (currentFragment instanceof DiversionsFragment) ((DiversionsFragment) currentFragment).newDiversionData();
    }

    public void newTweetData() {
        if (currentFragment instanceof TweetsFragment) ((TweetsFragment) currentFragment).newTweetData();
    }

    public void newPanelData() {
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newPanelData();
    }

    public void newLineAliasData() {
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newLineAliasData();
    }

    public void newContactCenterData() {
        ContactCentersFragment contactCenters = (ContactCentersFragment) findFragment(R.id.nav_contactcenters);
        // A fragment can exist without its view, so only one whose view has been created is told.
        if (contactCenters != null && contactCenters.getView() != null) contactCenters.newContactCenterData();
    }

    public void newValidatorData() {
        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newValidatorData();
    }

    public void newFilterConfiguration() {
        // Vehicles are refiltered first, so the map and the list read the newly filtered set.
        dataHelper.reFilterVehicles();

        LiveMapFragment liveMap = (LiveMapFragment) findFragment(R.id.nav_map);
        if (liveMap != null) liveMap.newFilterConfiguration();
        VehiclelistFragment list = (VehiclelistFragment) findFragment(R.id.nav_list);
        if (list != null) list.newFilterConfiguration();

        // Last, and only the visible one, so that its filter badge and actions win.
        if (currentFragment instanceof DiversionsFragment) ((DiversionsFragment) currentFragment).newFilterConfiguration();
        if (currentFragment instanceof TweetsFragment) ((TweetsFragment) currentFragment).newFilterConfiguration();
    }
}
