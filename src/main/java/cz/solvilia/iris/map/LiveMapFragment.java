/*
 * Shows live vehicle positions on a Google map, together with layers for stops or posts,
 * diversions and contact centers, plus panel and validator layers in dispatcher mode. The hosting
 * activity drives it: onResume requests the map asynchronously, onMapReady configures it and draws
 * the first layers, and the new*Data and newFilterConfiguration callbacks rebuild layers, while
 * refreshVehicles moves, hides and re-icons vehicle markers on each update. Marker taps are
 * dispatched on the marker's attached data to the bottom info bar (mapBar), to detail dialogs, or
 * to a chooser when several markers sit close together. The map, search and route-info pages share
 * one root layout, and activePageCode together with setMenuOptions keeps the app bar in step with
 * the visible page. Requests to show a diversion, contact center, panel, validator or vehicle
 * before its markers exist are stored in a flag and an ID, and the matching add method or
 * refreshVehicles replays them.
 */
package cz.solvilia.iris.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleDetailsDialog;
import cz.solvilia.iris.contactcenters.ContactCenter;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.dialogs.ListDialog;
import cz.solvilia.iris.dialogs.ListDialogItem;
import cz.solvilia.iris.diversions.AppDiversionsHelper;
import cz.solvilia.iris.diversions.Diversion;
import cz.solvilia.iris.diversions.DiversionIconHelper;
import cz.solvilia.iris.elp.ELP;
import cz.solvilia.iris.filtering.FilterHelper;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.messages.MessageHelper;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.phonebook.PhonebookHelper;
import cz.solvilia.iris.search.SearchItemType;
import cz.solvilia.iris.search.SearchResultItem;
import cz.solvilia.iris.search.SmartSearch;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.stops.StopMode;
import cz.solvilia.iris.validators.database.Validator;
import cz.solvilia.iris.vehicles.VehicleHistoryHelper;
import cz.solvilia.iris.vehicles.VehicleInfo;
import cz.solvilia.iris.vehicles.VehicleType;
import cz.solvilia.iris.vehicles.VehiclesClient;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered as its own map-ready callback in onResume and as the marker click listener in
 * onMapReady, and passed to SmartSearch; onItemClick handles taps on SearchResultItem rows.
 */
public class LiveMapFragment extends FragmentBase implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, AdapterView.OnItemClickListener {
    /**
     * Root of the inflated layout holding the three pages, of which only one is visible at a time.
     */
    private LinearLayout rootView;
    private View pageMap;
    private LinearLayout pageSearch;
    private LinearLayout pageRouteInfo;
    /**
     * The bottom info bar is inflated on its own and only attached to the map fragment's view in
     * onMapReady, so any code touching it before the map is ready changes a detached view.
     */
    private LinearLayout mapBar;

    /**
     * ID of the object whose info bar was opened last (vehicle ID, stop ID or post ID), or 0 when
     * none is open; turning tracking on copies it into selectedVehicleID.
     */
    private int selectedInfowindowId;
    /**
     * Vehicle that the bar, timetable button and tracking act on; 0 means none, and the alternate
     * track button sets -1, which the "> 0" check in refreshVehicles treats like none.
     */
    private int selectedVehicleID;

    /**
     * Vehicle map taken from dataHelper.getAllVehicles(); refreshVehicles walks it and stores each
     * created marker back on its VehicleInfo.
     */
    private ConcurrentHashMap<Integer, VehicleInfo> vehicles;
    /**
     * Keyed by StopID while stops are shown and by post ID while posts are shown, so a change
     * between those modes always clears it first.
     */
    private ConcurrentHashMap<Integer, Marker> stopMarkers;
    private ArrayList<Marker> diversionMarkers;
    private ArrayList<Marker> contactCenterMarkers;
    private ArrayList<Marker> validatorMarkers;
    /**
     * Keyed by PanelID so addPanels can update existing panel markers in place instead of
     * recreating them.
     */
    private ConcurrentHashMap<Integer, Marker> elpMarkers;

    /**
     * One polyline created hidden in onMapReady and reused for every selected vehicle by replacing
     * its points and colour.
     */
    private Polyline routeLine;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * isMapInitialized becomes true only at the end of onMapReady; isMapInitializing stops
     * onResume from requesting the map a second time while the first request is pending.
     */
    private boolean isMapInitialized;
    private boolean isMapInitializing;
    private boolean diversionsInitialized;
    private boolean contactCentersInitialized;
    private boolean elpMarkersInitialized;
    /**
     * While true, each refreshVehicles call refills the bar and moves the camera onto the selected
     * vehicle.
     */
    private boolean isTrackingEnabled;
    /**
     * Cleared by hideInfoPanel so a route path that arrives after the selection was dropped is not
     * drawn.
     */
    private boolean isRouteLineEnabled;
    /**
     * True only until the first refreshVehicles run, which then calls setMenuOptions once so the
     * filter counter shows loaded data.
     */
    private boolean isLoadingEnabled;
    /**
     * Set by newSearch when the chosen vehicle has no marker yet; refreshVehicles then selects
     * searchVehicle after creating markers.
     */
    private boolean isSearchQueued;
    private boolean isDiversionSearchQueued;
    private boolean isContactCenterSearchQueued;
    private boolean isValidatorSearchQueued;
    private boolean isPanelSearchQueued;
    private boolean diversionsEnabled;
    private boolean contactCentersEnabled;
    private boolean isInWarningMode;
    private boolean stopsEnabled;
    private boolean validatorsInitialized;

    /**
     * IDs remembered by the display* methods while their marker layer is not built; each pairs
     * with one of the is*SearchQueued flags above.
     */
    private int searchDiversionId;
    private VehicleInfo searchVehicle;
    private SmartSearch smartSearch;
    private String searchContactCenterId;
    private String searchValidatorId;
    private DataHelper dataHelper;
    private IconGenerator iconGenerator;
    private MapTimetableDownloader routeInfoDownloader;
    /**
     * Which stop layer is on the map, letting redrawStops skip rebuilding when the zoom range has
     * not changed.
     */
    private StopDisplayMode stopMode;
    private int searchPanelID;
    private ImageView btnTrack;
    /**
     * Theme setting last applied, compared in onHiddenChanged so the style is reloaded only when
     * the setting changed.
     */
    private String originalMapTheme = "auto";
    /**
     * Reference-counted cache of vehicle icons keyed by icon code, so vehicles with the same line
     * and bearing share one descriptor.
     */
    private HashMap<String, MapMarkerBitmap> bitmapGallery;
    private String packageName;
    /**
     * Decoded vehicle templates, indexed first by bearing and then by colour, used by
     * getMarkerIcon.
     */
    private SparseArray<SparseArray<Bitmap>> bitmapTemplates;
    /**
     * Page currently shown; drives setMenuOptions and the back-button handling.
     */
    private ActivePage activePageCode;

    public LiveMapFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init all collections
        stopMarkers = new ConcurrentHashMap<>();
        // Marker collections exist from onCreate so the removal methods can run before any marker
        // was added.
        diversionMarkers = new ArrayList<>();
        contactCenterMarkers = new ArrayList<>();
        validatorMarkers = new ArrayList<>();
        elpMarkers = new ConcurrentHashMap<>();

        // init vars
        isMapInitialized = false;
        isMapInitializing = false;
        diversionsInitialized = false;
        contactCentersInitialized = false;
        elpMarkersInitialized = false;
        isLoadingEnabled = true;
        isSearchQueued = false;
        isDiversionSearchQueued = false;
        isContactCenterSearchQueued = false;
        isValidatorSearchQueued = false;
        isPanelSearchQueued = false;
        diversionsEnabled = false;
        contactCentersEnabled = false;
        isInWarningMode = false;
        selectedInfowindowId = 0;
        selectedVehicleID = 0;
        // Both icon caches live as long as the fragment; only newLineAliasData clears
        // bitmapGallery.
        bitmapGallery = new HashMap<>();
        bitmapTemplates = new SparseArray<>();

        // Starting at NONE makes the first redrawStops in a stop or post range clear and draw the
        // layer.
        stopMode = StopDisplayMode.NONE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (LinearLayout)inflater.inflate(R.layout.map_fragment, container, false);
        // pageMap is the map fragment's container; hiding it is how the search and route-info
        // pages replace the map.
        pageMap = rootView.findViewById(R.id.mapFragment);
        pageSearch = (LinearLayout)rootView.findViewById(R.id.mapSmartSearch);
        pageRouteInfo = (LinearLayout)rootView.findViewById(R.id.mapRouteInto);
        activePageCode = ActivePage.Map;

        // inflate infowindow layout
        mapBar = (LinearLayout)inflater.inflate(R.layout.map_infopanel, container, false);

        btnTrack = (ImageView)mapBar.findViewById(R.id.mapBarBtnTrack);
        ImageView btnInfo = (ImageView)mapBar.findViewById(R.id.mapBarBtnInfo);
        ImageView btnTimetable = (ImageView)mapBar.findViewById(R.id.mapBarBtnTimetable);

        // Toggles camera following for the vehicle whose bar is open; the snackbar and icon
        // reflect the new state.
        btnTrack.setOnClickListener(o -> {
            if (isTrackingEnabled) {
                UIHelper.showSnackbarMessage(mainActivity, o, R.string.vehicleTrackingOff, false);
                btnTrack.setImageResource(R.drawable.tracking_off);

                // Turning tracking off with no info window open also drops the selection, hides
                // the route line and slides the bar away, since nothing would be left to show in
                // it.
                if (selectedInfowindowId == 0) {
                    selectedVehicleID = 0;
                    routeLine.setVisible(false);
                    map.setPadding(0,0,0,0);
                    mapBar.animate().translationY(mapBar.getHeight());

                    mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.GONE);
                    mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
                    mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);
                }

                isTrackingEnabled = false;
            } else {
                // The bar's object ID becomes the tracked ID; refreshVehicles follows it only
                // while a vehicle with that ID has a marker and resets the selection otherwise.
                selectedVehicleID = selectedInfowindowId;
                UIHelper.showSnackbarMessage(mainActivity, o, R.string.vehicleTrackingOn, false);
                btnTrack.setImageResource(R.drawable.tracking_on);

                isTrackingEnabled = true;
            }
        });

        // Alternate stop-tracking control shown in the tracking layout: it always releases the
        // vehicle and hides the bar, whatever info window is open.
        mapBar.findViewById(R.id.mapBarBtnTrackAlt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSnackbarMessage(mainActivity, v, R.string.vehicleTrackingOff, false);
                btnTrack.setImageResource(R.drawable.tracking_off);

                // -1 rather than 0 keeps refreshVehicles from entering its selected-vehicle block
                // at all.
                selectedVehicleID = -1;
                routeLine.setVisible(false);
                map.setPadding(0,0,0,0);
                mapBar.animate().translationY(mapBar.getHeight());

                mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.GONE);
                mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
                mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);

                isTrackingEnabled = false;
            }
        });

        btnTimetable.setOnClickListener(o -> {
            // The vehicle is looked up at tap time so the timetable page gets the latest data for
            // the selected ID.
            VehicleInfo vehicleInfo = dataHelper.getAllVehicles().get(selectedVehicleID);
            if (vehicleInfo == null) {
                Log.w("LIVEMAP", "Cannot should route info page - vehicle cannot be found.");
                return;
            }
            showRouteInfoPage(vehicleInfo);
        });

        btnInfo.setOnClickListener(o -> {
            // Opens details for the ID selected at tap time; the dialog is built anew on each tap.
            VehicleDetailsDialog dialog = new VehicleDetailsDialog(mainActivity, selectedVehicleID, false);
            dialog.show();
        });

        return rootView;
    }

    /**
     * Returns false after closing the search or route-info page and restoring the map, and true
     * when the map page is already active.
     */
    @Override
    public boolean onBackButtonPressed() {
        if (activePageCode == ActivePage.Search) {
            pageSearch.setVisibility(View.GONE);
            pageMap.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Map;
            setMenuOptions();

            return false;
        } else if (activePageCode == ActivePage.RouteInfo) {
            pageRouteInfo.setVisibility(View.GONE);
            pageMap.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Map;
            setMenuOptions();

            return false;
        }

        return true;
    }

    /**
     * The search page can only be opened from the map page; on other pages the call does nothing.
     */
    public void onSearchButtonPressed() {
        if (activePageCode == ActivePage.Map) {
            pageMap.setVisibility(View.GONE);
            pageSearch.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Search;
            setMenuOptions();

            smartSearch.showKeyboard();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // assign vars
        dataHelper = mainActivity.dataHelper;
        vehicles = dataHelper.getAllVehicles();
        packageName = mainActivity.getPackageName();
        smartSearch = new SmartSearch(mainActivity, dataHelper, pageSearch, this);
        routeInfoDownloader = new MapTimetableDownloader(mainActivity, dataHelper, pageRouteInfo);
        iconGenerator = new IconGenerator(mainActivity, dataHelper);

        // These listeners receive the int value selectedVehicleID has now; onMarkerClick binds new
        // ones with the current ID each time a vehicle is selected in dispatcher mode.
        mapBar.findViewById(R.id.mapBarBtnMessage).setOnClickListener(MessageHelper.getMessageButtonListener(mainActivity, selectedVehicleID));
        mapBar.findViewById(R.id.mapBarBtnCall).setOnClickListener(PhonebookHelper.getCallButtonListener(mainActivity, dataHelper, selectedVehicleID));
        // Records the theme in force so a later change can be detected in onHiddenChanged.
        originalMapTheme = settings.getString("mapTheme", "auto");

        setMenuOptions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers a resume where these fields have not been filled in yet.
        if (dataHelper == null)
            dataHelper = mainActivity.dataHelper;

        if (vehicles == null)
            vehicles = dataHelper.getAllVehicles();

        // The map is requested only once: a null map with a request already pending does not start
        // another.
        if (map == null && !isMapInitializing) {
            isMapInitialized = false;
            isMapInitializing = true;

            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
            // The extended map arrives later through onMapReady, which finishes initialisation.
            mapFragment.getExtendedMapAsync(this);
        }

        // Vehicle updates are started on every resume; panels are refreshed only in dispatcher
        // mode.
        dataHelper.startVehicleUpdates();

        if (AppSettings.dispatcherMode) {
            dataHelper.refreshPanels();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible again, layer toggles and theme are re-read because
        // they may have been changed in settings while it was hidden.
        if (!hidden) {
            diversionsEnabled = settings.getBoolean("mapShowDiversions", true);
            contactCentersEnabled = settings.getBoolean("mapShowContactCenters", true);
            stopsEnabled = settings.getBoolean("mapShowStops", true);

            String newMapTheme = settings.getString("mapTheme", "auto");
            // The style is reloaded only when the map exists and the stored theme differs from the
            // last applied one.
            if (isMapInitialized && !newMapTheme.equals(originalMapTheme)) {
                setMapTheme();
                originalMapTheme = newMapTheme;
            }

            // Before the map is ready these steps are skipped; onMapReady reads the same settings
            // and adds the layers itself.
            if (isMapInitialized) {
                if (diversionsEnabled) {
                    addDiversions();
                } else {
                    removeDiversions();
                }

                if (contactCentersEnabled) {
                    addContactCenters();
                } else {
                    removeContactCenters();
                }

                if (stopsEnabled) {
                    // redrawStops builds the stop layer for the current zoom; removeAllStops
                    // clears it when the setting is off.
                    redrawStops();
                } else {
                    removeAllStops();
                }
            }

            dataHelper.startVehicleUpdates();

            if (AppSettings.dispatcherMode) {
                dataHelper.refreshPanels();
            }
        }
    }

    @Override
    protected void setMenuOptions() {
        // Search and filter are offered only on the map page, and the back button only on the
        // others.
        mainActivity.disableAllActions();
        mainActivity.setEnableSearch(activePageCode == ActivePage.Map);
        mainActivity.setEnableFilter(activePageCode == ActivePage.Map);
        mainActivity.setEnableBackButton(activePageCode != ActivePage.Map);

        // The filter icon shows the unfiltered state when every vehicle passes the filter; the
        // text reads unfiltered over total, for example "42 / 50".
        mainActivity.setFilterIcon(
                dataHelper.getUnfilteredVehicleCount() == dataHelper.getAllVehicles().size()
        );

        mainActivity.setFilterIconText(
                dataHelper.getUnfilteredVehicleCount() + " / " + dataHelper.getAllVehicles().size());

        if (activePageCode == ActivePage.Map) {
            mainActivity.setAppBarText(getString(R.string.appbar_map));
        } else if (activePageCode == ActivePage.RouteInfo) {
            mainActivity.setAppBarText(getString(R.string.appbar_map_timetable));
        } else {
            mainActivity.setAppBarText(getString(R.string.appbar_search));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // init map
        map = googleMap;
        setMapTheme();
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // Clustering is off, so overlapping markers are instead resolved by the chooser dialog in
        // onMarkerClick.
        map.setClustering(new ClusteringSettings().enabled(false).addMarkersDynamically(true));

        // click actions
        map.setOnMapClickListener(latLng -> hideInfoPanel());
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(new MapInfowindowAdapter(mainActivity));

        // Info window taps open the next screen for the marker's data type: route info for
        // vehicles, departures for stops and posts, details for panels; other types are ignored.
        map.setOnInfoWindowClickListener(marker -> {
            Object markerData = marker.getData();

            if (markerData instanceof VehicleInfo) {
                VehicleInfo info = (VehicleInfo)markerData;
                showRouteInfoPage(info);
            } else if (marker.getData() instanceof Stop) {
                Stop stop = (Stop)marker.getData();
                mainActivity.showDeparturesForStop(stop.StopID, R.id.nav_map);
            } else if (marker.getData() instanceof Post) {
                Post post = (Post)marker.getData();
                mainActivity.showDeparturesForStop(post.StopID, R.id.nav_map);
            }  else if (marker.getData() instanceof ELP) {
                ELP panel = (ELP)marker.getData();
                mainActivity.displayPanelDetails(panel.PanelID, R.id.nav_map);
            }
        });

        // Stops are drawn only from this camera-idle callback and from explicit calls, so each pan
        // or zoom brings the stop layer in line with the new view.
        map.setOnCameraIdleListener(this::redrawStops);

        // The my-location layer is enabled only with a location permission, because the Maps API
        // throws a SecurityException without one.
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // Starts at zoom 14 around the last known location; without one the map keeps its default
        // camera.
        if (mainActivity.lastLocation != null) {
            LatLng location = new LatLng(mainActivity.lastLocation.getLatitude(), mainActivity.lastLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 14, 0, 0)));
        }

        // init route line
        float density = getResources().getDisplayMetrics().density;
        // Width is 3 dp in pixels, for example 3 × 2.75 = 8.25 px on a 2.75 density screen; it
        // stays hidden until drawRouteLine has points.
        routeLine = map.addPolyline(new PolylineOptions()
                .width(3 * density)
                .color(Color.BLACK)
                .visible(false));

        // map theme button
        int btnw = Math.round(42 * density);
        int btnpd = Math.round(9 * density);

        LinearLayout btnLayout = new LinearLayout(mainActivity);
        btnLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        // Places the button top-right, 62 dp down so it sits below the map's own top-right
        // controls.
        btnLayout.setPadding(0, Math.round(62 * density), Math.round(10 * density), 0);

        Button btn = new Button(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnw, btnw);
        btn.setLayoutParams(layoutParams);
        btn.setBackgroundResource(R.drawable.mapbutton_background);

        Drawable dw = getActivity().getDrawable(R.drawable.ic_layers_black_24dp);

        btn.setCompoundDrawablePadding(0);
        btn.setPadding(btnpd, btnpd, btnpd, btnpd);
        btn.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates between hybrid and normal map types; any other type switches to
                // hybrid.
                if (map != null) {
                    if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID)
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    else
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });

        btnLayout.addView(btn);

        ((FrameLayout)mapFragment.getView()).addView(btnLayout);
        ((FrameLayout)mapFragment.getView()).addView(mapBar);

        // From here on the new*Data and filter callbacks act on the map.
        isMapInitialized = true;
        isMapInitializing = false;
        diversionsEnabled = settings.getBoolean("mapShowDiversions", true);
        contactCentersEnabled = settings.getBoolean("mapShowContactCenters", true);
        stopsEnabled = settings.getBoolean("mapShowStops", true);

        // Stops are not drawn here; the camera-idle listener draws them once the camera settles.
        if (diversionsEnabled)
            addDiversions();

        if (contactCentersEnabled)
            addContactCenters();

        // The first refresh creates vehicle markers and replays any vehicle search queued before
        // the map existed.
        refreshVehicles();
    }

    /**
     * Loads the map style for the stored theme name; "auto" becomes "night" or "standard" from the
     * system UI mode.
     */
    private void setMapTheme() {
        try {
            String mapTheme = settings.getString("mapTheme", "auto");

            if (mapTheme.equals("auto")) {
                int nightModeFlags =
                        getResources().getConfiguration().uiMode &
                                Configuration.UI_MODE_NIGHT_MASK;

                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    mapTheme = "night";
                } else {
                    mapTheme = "standard";
                }
            }

            // "standard" and any unrecognised name keep the simple style.
            int styleMapId = R.raw.map_style_simple;
            switch (mapTheme) {
                case "silver":
                    styleMapId = R.raw.map_style_silver;
                    break;

                case "dark":
                    styleMapId = R.raw.map_style_dark;
                    break;

                case "night":
                    styleMapId = R.raw.map_style_night;
                    break;

                case "retro":
                    styleMapId = R.raw.map_style_retro;
                    break;
            }

            // setMapStyle returns false when the style JSON cannot be parsed; a missing raw
            // resource raises NotFoundException, caught below.
            boolean isStyleParsed = map.setMapStyle(MapStyleOptions.loadRawResourceStyle(mainActivity, styleMapId));
            if (!isStyleParsed) {
                Log.e("MAPTHEME", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MAPTHEME", "Cannot find style.", e);
        }
    }

    // This will only redraw modes if mode should change from previous mode
    private void redrawStops() {
        if (!stopsEnabled)
            return;

        float zoom = map.getCameraPosition().zoom;
        LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
        // Markers outside the new view are dropped first so the layer holds only what is on
        // screen.
        removeInvisibleStops(visibleBounds);

        if (zoom <= 13) {
            removeAllStops();
            stopMode = StopDisplayMode.NONE;

            return;
        } else if (zoom > 13 && zoom < 16) {
            // Coming from NONE or POSTS the layer is cleared, because post markers are keyed by
            // post IDs and must not be mistaken for stop IDs.
            if (stopMode != StopDisplayMode.STOPS && stopMode != StopDisplayMode.SMALLSTOPS)
                removeAllStops();

            ArrayList<Stop> stops = dataHelper.getPublicStopList();
            final BitmapDescriptor icon;
            final StopDisplayMode newmode;

            if (zoom > 13 && zoom < 14.5) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.stopmarker_small);
                newmode = StopDisplayMode.SMALLSTOPS;
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.stopmarker);
                newmode = StopDisplayMode.STOPS;
            }

            // Only stops inside the visible bounds get markers; existing ones are reused.
            for (Stop stop : stops) {
                if (Helpers.isPointVisible(stop.Latitude, stop.Longitude, visibleBounds)) {
                    if (!stopMarkers.containsKey(stop.StopID)) {
                        Marker marker = map.addMarker(new MarkerOptions()
                                .icon(icon)
                                .anchor(0.5f, 0.5f)
                                .position(new LatLng(stop.Latitude, stop.Longitude))
                                .flat(false)
                                .zIndex(20f)
                        );

                        marker.setData(stop);
                        stopMarkers.put(stop.StopID, marker);
                    } else {
                        // Existing markers change icon only when the mode changed, for example on
                        // a zoom from 14.2 to 14.8.
                        if (stopMode != newmode) {
                            stopMarkers.get(stop.StopID).setIcon(icon);
                        }
                    }
                }
            }

            stopMode = newmode;
            return;
        }

        // Posts
        ArrayList<Post> posts = dataHelper.getVisiblePosts(visibleBounds);
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.stopmarker);

        // Switching from a stop mode to posts clears the layer so stop markers are not left keyed
        // alongside post IDs.
        if (stopMode != StopDisplayMode.POSTS)
            removeAllStops();

            for (Post post : posts) {
                if (!stopMarkers.containsKey(post.ID)) {
                    Marker marker = map.addMarker(new MarkerOptions()
                            .icon(icon)
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(post.Latitude, post.Longitude))
                            .flat(false)
                            .zIndex(20f)
                    );

                marker.setData(post);
                stopMarkers.put(post.ID, marker);
            }
        }

        // Every zoom of 16 or more ends here, so stopMode records POSTS.
        stopMode = StopDisplayMode.POSTS;
    }

    /**
     * Removes each marker from the map before clearing the map of references; clearing alone would
     * leave them drawn.
     */
    private void removeAllStops() {
        for (Map.Entry<Integer, Marker> entry : stopMarkers.entrySet()) {
            entry.getValue().remove();
        }

        stopMarkers.clear();
    }

    private void removeInvisibleStops(LatLngBounds visibleBounds) {
        // Keys are copied to an array first so entries can be removed during the loop.
        Integer[] ids = stopMarkers.keySet().toArray(new Integer[0]);

        for (int id : ids) {
            Marker marker = stopMarkers.get(id);
            if (!Helpers.isPointVisible(marker.getPosition(), visibleBounds)) {
                marker.remove();
                stopMarkers.remove(id);
            }
        }
    }

    private void removeDiversions() {
        for (Marker marker : diversionMarkers)
            marker.remove();

        diversionMarkers.clear();
    }

    /**
     * Rebuilds the diversion layer from scratch; clearing the ready flag first makes
     * displayDiversion queue requests during the rebuild.
     */
    private void addDiversions() {
        diversionsInitialized = false;
        removeDiversions();

        // load icons
        BitmapDescriptor diversionIconV = BitmapDescriptorFactory.fromResource(R.drawable.diversion_v);
        BitmapDescriptor diversionIconD = BitmapDescriptorFactory.fromResource(R.drawable.diversion_d);
        BitmapDescriptor diversionIconP = BitmapDescriptorFactory.fromResource(R.drawable.diversion_p);
        BitmapDescriptor diversionIconZ = BitmapDescriptorFactory.fromResource(R.drawable.diversion_z);

        BitmapDescriptor diversionIconVBW = BitmapDescriptorFactory.fromResource(R.drawable.diversion_v_bw);
        BitmapDescriptor diversionIconDBW = BitmapDescriptorFactory.fromResource(R.drawable.diversion_d_bw);
        BitmapDescriptor diversionIconPBW = BitmapDescriptorFactory.fromResource(R.drawable.diversion_p_bw);
        BitmapDescriptor diversionIconZBW = BitmapDescriptorFactory.fromResource(R.drawable.diversion_z_bw);

        ArrayList<Diversion> diversions = dataHelper.getDiversions();

        for (Diversion diversion : diversions) {
            BitmapDescriptor icon;
            // The type letter picks the icon, in colour when the diversion is valid and the _bw
            // variant otherwise; unknown types use the V icon.
            switch (diversion.Type) {
                case "D":
                    icon = diversion.IsValid ? diversionIconD : diversionIconDBW;
                    break;

                case "P":
                    icon = diversion.IsValid ? diversionIconP : diversionIconPBW;
                    break;

                case "Z":
                    icon = diversion.IsValid ? diversionIconZ : diversionIconZBW;
                    break;

                case "V":
                default:
                    icon = diversion.IsValid ? diversionIconV : diversionIconVBW;
                    break;
            }

            // Z-index 10 keeps diversions above contact centers (5) but below panels and
            // validators (15), stops and posts (20) and vehicles (30).
            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(icon)
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(diversion.Latitude, diversion.Longitude))
                    .flat(false)
                    .zIndex(10f)
            );

            marker.setData(diversion);
            diversionMarkers.add(marker);
        }

        // A diversion requested before the layer existed is shown now.
        diversionsInitialized = true;
        if (isDiversionSearchQueued) {
            isDiversionSearchQueued = false;
            displayDiversion(searchDiversionId);
        }
    }

    /**
     * Rebuilds contact center markers from AppContext, marking the layer unready during the
     * rebuild like addDiversions does.
     */
    private void addContactCenters() {
        contactCentersInitialized = false;
        removeContactCenters();

        List<ContactCenter> centers = AppContext.GetContactCenters(mainActivity);

        for (ContactCenter cc : centers) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ccmarker))
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(cc.Latitude, cc.Longitude))
                    .flat(false)
                    .zIndex(5f)
            );

            marker.setData(cc);
            contactCenterMarkers.add(marker);
        }

        contactCentersInitialized = true;
        if (isContactCenterSearchQueued) {
            isContactCenterSearchQueued = false;
            displayContactCenter(searchContactCenterId);
        }

        // The queued validator request is also tried here; displayValidator re-queues it while
        // validator markers still do not exist.
        if (isValidatorSearchQueued) {
            isValidatorSearchQueued = false;
            displayValidator(searchValidatorId);
        }
    }

    private void removeContactCenters() {
        for (Marker marker : contactCenterMarkers)
            marker.remove();

        contactCenterMarkers.clear();
    }

    /**
     * Synchronises panel markers with the panels in DataHelper: missing ones are removed, known
     * ones updated in place, new ones added.
     */
    private void addPanels() {
        Log.d("ELPDEBUG", "addPanels()");

        BitmapDescriptor elpIconGreen = BitmapDescriptorFactory.fromResource(R.drawable.m_elp_green);
        BitmapDescriptor elpIconRed = BitmapDescriptorFactory.fromResource(R.drawable.m_elp_red);

        ConcurrentHashMap<Integer, ELP> panels = dataHelper.getAllPanels();

        // Remove panels that are in the dictionary of panels but weren't downloaded.
        // These are considered invalid and will no longer be used.
        Enumeration<Integer> keysEnum = elpMarkers.keys();
        // A ConcurrentHashMap key enumeration tolerates removal of entries while it is walked.
        while(keysEnum.hasMoreElements()){
            int key = keysEnum.nextElement();
            if (!panels.containsKey(key)) {
                elpMarkers.get(key).remove();
                elpMarkers.remove(key);
            }
        }

        for (ELP panel : panels.values()) {
            // Existing markers get the new panel data and a green icon when active, red when not,
            // without being recreated.
            if (elpMarkers.containsKey(panel.PanelID)) {
                Marker marker = elpMarkers.get(panel.PanelID);
                marker.setData(panel);
                marker.setIcon(panel.IsActive ? elpIconGreen : elpIconRed);
            } else {
                Marker elpMarker = map.addMarker(new MarkerOptions()
                        .icon(panel.IsActive ? elpIconGreen : elpIconRed)
                        .anchor(0.5f, 0.5f)
                        .position(new LatLng(panel.GPSLatitude, panel.GPSLongitude))
                        .flat(false)
                        .zIndex(15f)
                );

                elpMarker.setData(panel);
                elpMarkers.put(panel.PanelID, elpMarker);
            }
        }

        // Set after the sync so displayPanel can look markers up.
        elpMarkersInitialized = true;

        if (isPanelSearchQueued) {
            Log.d("ELPDEBUG", "addPanels() - executing queued search");
            isPanelSearchQueued = false;
            displayPanel(searchPanelID);
        }
    }

    /**
     * Marks panels unready first so displayPanel queues requests until addPanels runs again.
     */
    private void removePanels() {
        elpMarkersInitialized = false;
        elpMarkers.values().forEach(Marker::remove);
        elpMarkers.clear();
    }

    /**
     * Replaces all validator markers with the current list from AppContext; removeValidators
     * clears the ready flag until the loop finishes.
     */
    private void addValidators() {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.validatormarker);
        List<Validator> validators = AppContext.GetValidators(getContext());
        removeValidators();

        for (Validator validator : validators) {
            Marker validatorMarker = map.addMarker(new MarkerOptions()
                    .icon(icon)
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(validator.Latitude, validator.Longitude))
                    .flat(false)
                    .zIndex(15f)
            );

            validatorMarker.setData(validator);
            validatorMarkers.add(validatorMarker);
        }

        validatorsInitialized = true;
        // Runs a validator request queued by displayValidator.
        if (isValidatorSearchQueued) {
            isValidatorSearchQueued = false;
            displayValidator(searchValidatorId);
        }
    }

    /**
     * Clears the ready flag so later displayValidator calls queue instead of searching an empty
     * list.
     */
    private void removeValidators() {
        validatorsInitialized = false;
        validatorMarkers.forEach(Marker::remove);
        validatorMarkers.clear();
    }

    // falls back to the generic vehicle drawable when the resource does not exist
    private int safeGetDrawableID(String drawable, String packageName) {
        // getIdentifier is called with a null type, so the name must carry the "drawable/" prefix;
        // it yields 0 when nothing matches.
        int resourceID = getResources().getIdentifier(drawable, null, packageName);

        if (resourceID == 0)
            return R.drawable.vehicle_x;
        return resourceID;
    }

    /**
     * Updates vehicle markers from the vehicles map, then handles the selected vehicle, frees
     * unused icons, replays a queued search and updates the filter counter.
     */
    private void refreshVehicles() {
        int count = vehicles.size();

        // With no vehicles the bar switches to its warning layout and slides in; hideInfoPanel
        // does nothing while this mode lasts.
        if (count == 0) {
            mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.GONE);
            mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.GONE);
            mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.VISIBLE);
            mapBar.animate().translationY(0);
            isInWarningMode = true;
        } else {
            // Leaving warning mode hides the warning and slides the bar out.
            if (isInWarningMode) {
                mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);
                mapBar.animate().translationY(mapBar.getHeight());
            }

            isInWarningMode = false;
        }

        // The keys are enumerated from the ConcurrentHashMap, which allows the data layer to
        // change entries during the walk.
        Enumeration<Integer> keysEnum = vehicles.keys();
        while (keysEnum.hasMoreElements()){
            Integer i = keysEnum.nextElement();
            VehicleInfo info = vehicles.get(i);

            // Filtered vehicles keep their marker but hidden; if its info window was open the
            // route line is hidden too.
            if (info.isFiltered) {
                if (info.mapMarker != null && info.mapMarker.isVisible()) {
                    if (info.mapMarker.isInfoWindowShown()) {
                        routeLine.setVisible(false);
                    }

                    info.mapMarker.setVisible(false);
                }

                continue;
            } else if (info.mapMarker != null && !info.mapMarker.isVisible()) {
                info.mapMarker.setVisible(true);
            }

            // generate markers
            String iconCode;

            if (info.ID >= 5000 && info.ID <= 6999) {
                iconCode = "sluz" + String.valueOf(info.ID) + "_" + String.valueOf(info.Bearing);
            } else if (info.LineID == 0) {
                iconCode = "linezero_" + String.valueOf(info.Bearing);
            } else {
                iconCode = String.valueOf(info.LineID * 1000 + info.Bearing);
            }

            // The first update creates the marker at z-index 30 and attaches the VehicleInfo;
            // later updates only move it.
            if (info.mapMarker == null) {
                info.mapMarker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(info.Lat, info.Lng))
                        .flat(true)
                        .anchor(.5f, .5f)
                        .zIndex(30f)
                );

                info.mapMarker.setData(info);
            } else {
                info.mapMarker.setPosition(new LatLng(info.Lat, info.Lng));
            }

            // update icon only if needed
            if (!info.mapIconCode.equals(iconCode)) {
                int offsets[] = getOffsets(info);
                // reduce usages of previous bitmap
                MapMarkerBitmap oldbtmp = bitmapGallery.get(info.mapIconCode);
                if (oldbtmp != null) {
                    oldbtmp.usageCount--;
                }

                // get bitmap icon
                BitmapDescriptor bitmapDescriptor;
                // Bearing -1 becomes an empty suffix, for example "drawable/m_x_" in the fallback
                // below.
                final String strBearing = info.Bearing == -1 ? "" : String.valueOf(info.Bearing);

                try {
                    // A cached icon is shared and its count raised; otherwise IconGenerator builds
                    // one, stored with a count of 1.
                    MapMarkerBitmap bitmap = bitmapGallery.get(iconCode);
                    if (bitmap != null) {
                        bitmapDescriptor = bitmap.BitmapDescriptor;
                        bitmap.usageCount++;
                    } else {
                        bitmapDescriptor = iconGenerator.getVehicleIcon(info);
                        bitmap = new MapMarkerBitmap(bitmapDescriptor);
                        bitmap.usageCount++;
                        bitmapGallery.put(iconCode, bitmap);
                    }
                } catch (Exception ex) {
                    Log.e("MAP", "Error creating mapMarkerBitmap! " + ex.getMessage());
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(
                            safeGetDrawableID("drawable/m_x_" + strBearing,
                                    packageName
                            )
                    );
                }

                info.mapIconCode = iconCode;

                // set icon
                if (info.mapMarker.isInfoWindowShown()) {
                    info.mapMarker.setIcon(bitmapDescriptor);
                    info.mapMarker.showInfoWindow();
                } else {
                    info.mapMarker.setIcon(bitmapDescriptor);
                }

                // In dispatcher mode inactive vehicles are drawn at half opacity.
                if (AppSettings.dispatcherMode)
                    info.mapMarker.setAlpha(info.IsInactive ? 0.5f : 1f);
            }
        }

        // If selected vehicle is lost for some reason, make sure the selected vehicle is released
        if (selectedVehicleID > 0) {
            // The selected vehicle must still exist and have a marker to be followed or have its
            // window refreshed.
            final VehicleInfo selectedVehicle = vehicles.get(selectedVehicleID);

            if (selectedVehicle != null && selectedVehicle.mapMarker != null) {
                // When tracking, the camera follows the vehicle keeping the current zoom, with
                // bearing and tilt reset to 0.
                if (isTrackingEnabled) {
                    // update map bar with new data
                    updateMapBar();

                    // update camera view with always newest position
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(selectedVehicle.mapMarker.getPosition(), map.getCameraPosition().zoom, 0, 0)));
                } else {
                    updateInfoWindow();
                }
            } else {
                // The selection and tracking are reset and the bar returns to its general layout
                // off screen.
                selectedVehicleID = 0;
                selectedInfowindowId = 0;

                isTrackingEnabled = false;

                map.setPadding(0,0,0,0);
                mapBar.animate().translationY(mapBar.getHeight());

                mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.GONE);
                mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
                mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);
            }
        }

        // remove all unused bitmaps
        Iterator<Map.Entry<String, MapMarkerBitmap>> it = bitmapGallery.entrySet().iterator();
        // Icons whose count fell below 1 are dropped from the cache.
        while (it.hasNext()) {
            Map.Entry<String, MapMarkerBitmap> pair = it.next();
            if (pair.getValue().usageCount < 1)
                it.remove(); // avoids a ConcurrentModificationException
        }

        // Runs once after the first refresh so the menu and counter reflect loaded vehicles.
        if (isLoadingEnabled) {
            setMenuOptions();
            isLoadingEnabled = false;
        }

        // Completes a newSearch made before the vehicle had a marker: shows all vehicles if it was
        // filtered, selects its marker and centres on it.
        if (isSearchQueued) {
            isSearchQueued = false;

            if (searchVehicle != null) {
                if (searchVehicle.isFiltered) {
                    dataHelper.showAllVehicles();
                }

                if (searchVehicle.mapMarker != null) {
                    onMarkerClick(searchVehicle.mapMarker);
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(searchVehicle.mapMarker.getPosition(), map.getCameraPosition().zoom, 0, 0)));
                    searchVehicle.mapMarker.showInfoWindow();
                }
            }
        }

        // Only the shown map owns the app bar's filter counter.
        if (isHidden()) return;

        // The total here comes from this fragment's vehicles map, while setMenuOptions asks
        // dataHelper for it.
        mainActivity.setFilterIcon(
                dataHelper.getUnfilteredVehicleCount() == dataHelper.getAllVehicles().size());

        mainActivity.setFilterIconText(
                dataHelper.getUnfilteredVehicleCount() + " / " + vehicles.size());
    }

    /**
     * Returns {horizontal, vertical} text offsets chosen by vehicle ID range or line-name length
     * and by bearing in 45-degree steps; other bearings keep the group default, for example a
     * two-character line at bearing 90 gives {4, 5}.
     */
    private int[] getOffsets(VehicleInfo info) {
        int hoffset;
        int voffset;

        // Sloužko
        if (info.ID >= 5000 && info.ID <= 6999) {
            hoffset = 6;
            voffset = 6;

            if (info.Bearing == 0) {
                hoffset = 5;
                voffset = 11;
            } else if (info.Bearing == 45) {
                hoffset = 6;
                voffset = 3;
            } else if (info.Bearing == 90) {
                hoffset = 4;
                voffset = 4;
            } else if (info.Bearing == 135) {
                hoffset = 6;
                voffset = 7;
            } else if (info.Bearing == 180) {
                hoffset = 5;
                voffset = 0;
            } else if (info.Bearing == 225) {
                hoffset = 5;
                voffset = 7;
            } else if (info.Bearing == 270) {
                hoffset = 7;
                voffset = 4;
            } else if (info.Bearing == 315) {
                hoffset = 5;
                voffset = 4;
            }
        } else if (info.LineName.length() == 1) {
            hoffset = 9;
            voffset = 6;

            if (info.Bearing == 0) {
                hoffset = 8;
                voffset = 9;
            } else if (info.Bearing == 45) {
                hoffset = 11;
                voffset = 6;
            } else if (info.Bearing == 90) {
                hoffset = 5;
                voffset = 5;
            } else if (info.Bearing == 135) {
                hoffset = 10;
                voffset = 7;
            } else if (info.Bearing == 180) {
                hoffset = 8;
                voffset = 4;
            } else if (info.Bearing == 225) {
                hoffset = 8;
                voffset = 7;
            } else if (info.Bearing == 270) {
                hoffset = 12;
                voffset = 5;
            } else if (info.Bearing == 315) {
                hoffset = 7;
                voffset = 5;
            }
        } else if (info.LineName.length() == 2) {
            hoffset = 8;
            voffset = 6;

            if (info.Bearing == 0) {
                hoffset = 6;
                voffset = 10;
            } else if (info.Bearing == 45) {
                hoffset = 9;
                voffset = 5;
            } else if (info.Bearing == 90) {
                hoffset = 4;
                voffset = 5;
            } else if (info.Bearing == 135) {
                hoffset = 8;
                voffset = 8;
            } else if (info.Bearing == 180) {
                hoffset = 6;
                voffset = 3;
            } else if (info.Bearing == 225) {
                hoffset = 6;
                voffset = 8;
            } else if (info.Bearing == 270) {
                hoffset = 10;
                voffset = 5;
            } else if (info.Bearing == 315) {
                hoffset = 6;
                voffset = 5;
            }
        } else if (info.LineName.length() == 3) {
            hoffset = 6;
            voffset = 6;

            if (info.Bearing == 0) {
                hoffset = 5;
                voffset = 11;
            } else if (info.Bearing == 45) {
                hoffset = 6;
                voffset = 3;
            } else if (info.Bearing == 90) {
                hoffset = 4;
                voffset = 4;
            } else if (info.Bearing == 135) {
                hoffset = 6;
                voffset = 7;
            } else if (info.Bearing == 180) {
                hoffset = 5;
                voffset = 0;
            } else if (info.Bearing == 225) {
                hoffset = 5;
                voffset = 7;
            } else if (info.Bearing == 270) {
                hoffset = 7;
                voffset = 4;
            } else if (info.Bearing == 315) {
                hoffset = 5;
                voffset = 4;
            }
        } else { // 0 or >= 4
            hoffset = 6;
            voffset = 5;

            if (info.Bearing == 0) {
                hoffset = 4;
                voffset = 10;
            } else if (info.Bearing == 45) {
                hoffset = 6;
                voffset = 3;
            } else if (info.Bearing == 90) {
                hoffset = 4;
                voffset = 4;
            } else if (info.Bearing == 135) {
                hoffset = 6;
                voffset = 6;
            } else if (info.Bearing == 180) {
                hoffset = 5;
                voffset = 0;
            } else if (info.Bearing == 225) {
                hoffset = 5;
                voffset = 6;
            } else if (info.Bearing == 270) {
                hoffset = 7;
                voffset = 3;
            } else if (info.Bearing == 315) {
                hoffset = 5;
                voffset = 3;
            }
        }

        return new int[] {hoffset, voffset};
    }

    /**
     * Builds a tinted vehicle icon with a number drawn on it; the decoded template is cached per
     * bearing and colour, and each call returns a freshly drawn bitmap.
     */
    public BitmapDescriptor getMarkerIcon(int bearing, int color, int textcolor, String number, int hoffset, int voffset) {
        SparseArray<Bitmap> colorsMap = bitmapTemplates.get(bearing);

        if (colorsMap == null) {
            colorsMap = new SparseArray<>();
            bitmapTemplates.put(bearing, colorsMap);
        }

        // The template for a given colour is the untinted resource for the bearing, decoded
        // mutable on first use.
        Bitmap bitmap = colorsMap.get(color);

        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            int resourceID = safeGetDrawableID(
                    "drawable/vehicle_" + (bearing == -1 ? "" : String.valueOf(bearing)),
                    packageName
            );

            bitmap = BitmapFactory.decodeResource(getResources(), resourceID, options);
            colorsMap.put(color, bitmap);
        }

        // Drawing into a new ARGB bitmap leaves the cached template untouched for the next call.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        Paint paint = new Paint();
        // MULTIPLY tints the template: white areas take the given colour and dark areas stay dark.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // draw text
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(textcolor);

        float scale = this.getResources().getDisplayMetrics().density;

        // Text shrinks with length: 11, 9, 7.5 and 6 dp for one, two, three and more characters.
        if (number.length() == 1) {
            textPaint.setTextSize(11 * scale);
        } else if (number.length() == 2) {
            textPaint.setTextSize(9 * scale);
        } else if (number.length() == 3) {
            textPaint.setTextSize(7.5f * scale);
        } else {
            textPaint.setTextSize(6 * scale);
        }

        // The baseline is 10 dp plus the vertical offset, for example (10 + 6) × 2 = 32 px at
        // density 2.
        canvas.drawText(number, hoffset * scale, 10 * scale + voffset * scale, textPaint);
        return BitmapDescriptorFactory.fromBitmap(newBitmap);
    }

    /**
     * Selects and centres on a vehicle from search; an unknown ID only shows a snackbar.
     */
    public void newSearch(int vehicleID) {
        VehicleInfo info = vehicles.get(vehicleID);

        if (info == null) {
            UIHelper.showSnackbarMessage(mainActivity, getView(), R.string.searchVehicleNotFound, false);
            return;
        }

        // The route-info page is closed first so the selection is visible on the map.
        if (activePageCode == ActivePage.RouteInfo) {
            pageRouteInfo.setVisibility(View.GONE);
            pageMap.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Map;
            setMenuOptions();
        }

        // A filtered vehicle has a hidden marker, so all vehicles are shown and the filter change
        // applied before selecting it.
        if (info.isFiltered) {
            dataHelper.showAllVehicles();
            newFilterConfiguration();
        }

        if (info.mapMarker != null) {
            // Passing false skips the nearby-marker chooser so the searched vehicle is selected
            // directly.
            onMarkerClick(info.mapMarker, false);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(info.mapMarker.getPosition(), map.getCameraPosition().zoom, 0, 0)));
        } else {
            // Without a marker yet, the search waits for refreshVehicles to create one.
            isSearchQueued = true;
            searchVehicle = info;
        }
    }

    /**
     * Vehicle markers are refreshed only when the map is ready and the fragment is attached and
     * visible; the route-info page redraws its stops separately.
     */
    public void newVehicleData() {
        if (isMapInitialized && isAdded() && !isHidden()) {
            refreshVehicles();
        }

        if (activePageCode == ActivePage.RouteInfo && routeInfoDownloader != null) {
            routeInfoDownloader.redrawStops(false);
        }
    }

    /**
     * In dispatcher mode the panel and validator layers follow the global filter flags before
     * vehicles are refreshed.
     */
    public void newFilterConfiguration() {
        if (isMapInitialized && isAdded()) {
            if (AppSettings.dispatcherMode) {
                if (AppContext.GlobalFilter.FILTER_ELP) {
                    addPanels();
                } else {
                    removePanels();
                }

                if (AppContext.GlobalFilter.FILTER_VALIDATOR) {
                    addValidators();
                } else {
                    removeValidators();
                }
            }

            refreshVehicles();
        }
    }

    /**
     * Rebuilds diversion markers only when the layer is enabled and the map is ready.
     */
    public void newDiversionData() {
        if (isMapInitialized && isAdded() && diversionsEnabled) {
            addDiversions();
        }
    }

    /**
     * Line alias changes alter icon colours, so every vehicle marker and cached icon is discarded
     * and a new IconGenerator rebuilds them on the next refresh.
     */
    public void newLineAliasData() {
        if (isMapInitialized) {
            for (VehicleInfo info : vehicles.values()) {
                if (info.mapMarker != null) {
                    info.mapMarker.remove();
                    info.mapMarker = null;
                }

                // An empty code differs from any generated code, forcing a new icon for every
                // vehicle.
                info.mapIconCode = "";
            }

            bitmapGallery.clear();

            iconGenerator = new IconGenerator(mainActivity, dataHelper);

            refreshVehicles();
        }
    }

    public void newStopData() {
        if (isMapInitialized) {
            redrawStops();
        }
    }

    /**
     * Panel and validator data are drawn only while their global filter flag is on.
     */
    public void newPanelData() {
        if (isMapInitialized && isAdded() && AppContext.GlobalFilter.FILTER_ELP) {
            addPanels();
        }
    }

    public void newValidatorData() {
        if (isMapInitialized && isAdded() && AppContext.GlobalFilter.FILTER_VALIDATOR) {
            addValidators();
        }
    }

    /**
     * Only the last known location moves the camera, at zoom 14; live fixes leave the camera where
     * the user put it.
     */
    public void onNewLocation(Location location, boolean isLastKnown) {
        if (isLastKnown && isMapInitialized && isAdded()) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 14.0f, 0f, 0f)));
        }
    }

    /**
     * Centres on a diversion at zoom 16, or queues the request until addDiversions has placed
     * markers; an unknown ID leaves the camera unchanged.
     */
    public void displayDiversion(int diversionID) {
        if (!diversionsInitialized) {
            searchDiversionId = diversionID;
            isDiversionSearchQueued = true;
            return;
        }

        for (Marker marker : diversionMarkers) {
            Diversion diversion = (Diversion)marker.getData();
            if (diversion.DiversionID == diversionID) {
                LatLng latLng = new LatLng(diversion.Latitude, diversion.Longitude);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16.0f, 0f, 0f)));
                break;
            }
        }
    }

    /**
     * Returns to the map page first, then centres on a stop when the stop layer is enabled.
     */
    public void displayStop(int stopID) {
        if (activePageCode == ActivePage.Search) {
            pageSearch.setVisibility(View.GONE);
            pageMap.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Map;
            setMenuOptions();
        }

        if (activePageCode == ActivePage.RouteInfo) {
            pageRouteInfo.setVisibility(View.GONE);
            pageMap.setVisibility(View.VISIBLE);
            activePageCode = ActivePage.Map;
            setMenuOptions();
        }

        if (!stopsEnabled)
            return;

        Stop stop = dataHelper.getStop(stopID);

        // A StopID of -1 from getStop means no stop was found, and nothing moves.
        if (stop.StopID != -1) {
            isTrackingEnabled = false;
            hideInfoPanel();

            LatLng latLng = new LatLng(stop.Latitude, stop.Longitude);
            // Zoom 15 falls in the STOPS range, and calling redrawStops directly creates the
            // stop's marker before the lookup below instead of waiting for camera idle.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0f, 0f)));
            redrawStops();

            if (stopMarkers.containsKey(stopID)) {
                Marker marker = stopMarkers.get(stopID);
                onMarkerClick(marker, false);
            }
        }
    }

    /**
     * Centres on a panel marker at the current zoom and opens its info window, or queues the
     * request until addPanels has run.
     */
    public void displayPanel(int panelID) {
        if (!elpMarkersInitialized) {
            searchPanelID = panelID;
            isPanelSearchQueued = true;
            return;
        }

        Marker panelMarker = elpMarkers.get(panelID);

        if (panelMarker != null) {
            selectedVehicleID = 0;
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(panelMarker.getPosition(), map.getCameraPosition().zoom, 0, 0)));
            panelMarker.showInfoWindow();
        }
    }

    /**
     * Contact centers are matched by string ID; the request is queued while the layer is being
     * built.
     */
    public void displayContactCenter(String centerID) {
        if (!contactCentersInitialized) {
            searchContactCenterId = centerID;
            isContactCenterSearchQueued = true;
            return;
        }

        for (Marker marker : contactCenterMarkers) {
            ContactCenter cc = (ContactCenter)marker.getData();
            if (cc.Id.equals(centerID)) {
                LatLng latLng = new LatLng(cc.Latitude, cc.Longitude);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16.0f, 0f, 0f)));
                break;
            }
        }
    }

    /**
     * Showing a validator first turns the validator filter on and saves it, which in dispatcher
     * mode adds the validator markers through newFilterConfiguration.
     */
    public void displayValidator(String validatorID) {
        if (!AppContext.GlobalFilter.FILTER_VALIDATOR) {
            AppContext.GlobalFilter.FILTER_VALIDATOR = true;
            FilterHelper.saveFilterSettings(getContext());
            newFilterConfiguration();
        }

        // A pending validator request is run from addValidators, once the validator markers exist
        // (addContactCenters also tries it).
        if (!validatorsInitialized) {
            searchValidatorId = validatorID;
            isValidatorSearchQueued = true;
            return;
        }

        // Matches by string ID, drops any vehicle selection, and centres at zoom 16 with the info
        // window open.
        for (Marker marker : validatorMarkers) {
            Validator validator = (Validator)marker.getData();

            if (!validator.Id.equals(validatorID)) {
                continue;
            }

            selectedVehicleID = 0;
            LatLng latLng = new LatLng(validator.Latitude, validator.Longitude);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16.0f, 0f, 0f)));
            marker.showInfoWindow();
            break;
        }
    }

    /**
     * Called on map taps and when a stop is shown; does nothing in warning mode so the warning bar
     * stays visible.
     */
    private void hideInfoPanel() {
        if (isInWarningMode)
            return;

        selectedInfowindowId = 0;

        // While tracking, the bar returns to the tracking layout with the map padded by its height
        // instead of being hidden.
        if (isTrackingEnabled) {
            updateMapBar();
            map.setPadding(0, 0, 0, mapBar.getHeight());
            mapBar.animate().translationY(0);

            mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.GONE);
            mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);
            mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.VISIBLE);
        } else {
            // Without tracking, selection, route line and padding are all cleared and the bar
            // slides out.
            selectedVehicleID = 0;
            routeLine.setVisible(false);
            isRouteLineEnabled = false;
            map.setPadding(0, 0, 0, 0);
            mapBar.animate().translationY(mapBar.getHeight());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return onMarkerClick(marker, true);
    }

    /**
     * With tryFindOtherMarkers true, nearby markers open a chooser; otherwise the marker's data
     * type decides what is shown. Returning true stops the map's default camera move and info
     * window.
     */
    public boolean onMarkerClick(Marker marker, boolean tryFindOtherMarkers) {
        final Object data = marker.getData();

        if (tryFindOtherMarkers) {
            final List<Marker> markers = map.getDisplayedMarkers();
            final ArrayList<Marker> nearMarkers = new ArrayList<>();

            // The search radius is 0.15 inch on screen, for example 0.15 × 420 dpi ≈ 63 px, so it
            // covers the same physical area on any display.
            final int pxx = Math.round(mainActivity.getResources().getDisplayMetrics().xdpi * 0.15f);

            // Add number of DPI based on how many pixels are visible on screen
            // This should take into account High DPI screen sizes
            final int pxy = Math.round(mainActivity.getResources().getDisplayMetrics().ydpi * 0.15f);
            // The screen offset is converted back to a map position, and its distance from the
            // marker becomes the radius for all displayed markers.
            final Point clusterCorner = map.getProjection().toScreenLocation(marker.getPosition());
            final LatLng greenCorner = map.getProjection().fromScreenLocation(new Point(clusterCorner.x + pxx, clusterCorner.y + pxy));
            final int distance = Helpers.calculateDistance(marker.getPosition(), greenCorner);

            for (Marker othermarker : markers) {
                if (Helpers.calculateDistance(marker.getPosition(), othermarker.getPosition()) < distance) {
                    nearMarkers.add(othermarker);
                }
            }

            // A chooser appears only when more than one marker falls within the radius; each item
            // calls back with false so picking one does not reopen the chooser.
            if (nearMarkers.size() > 1) {
                final ListDialog dialog = new ListDialog(mainActivity, R.string.markerDialogTitle);

                for (Marker litem : nearMarkers) {
                    final ListDialogItem item;
                    final Object ldata = litem.getData();

                    if (ldata instanceof  VehicleInfo) {
                        final VehicleInfo vi = (VehicleInfo) ldata;
                        final LineAlias alias = VehicleHelper.getLineAlias(mainActivity, vi.LineID);
                        item = new ListDialogItem(
                                vi.LineName,
                                alias.ColorCode,
                                alias.TextColorCode,
                                vi.FinalStopName,
                                Helpers.fromHtml(
                                        getString(R.string.objectVehicle) + " " + vi.ID + " (" + VehicleHelper.getVehicleCourseFormatted(vi.ServiceId, true) + ")"
                                ),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof Stop) {
                        final Stop stop = (Stop) ldata;
                        item = new ListDialogItem(
                                R.drawable.search_stop,
                                stop.Name,
                                getString(R.string.objectStop),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof Post) {
                        final Post post = (Post) ldata;
                        item = new ListDialogItem(
                                R.drawable.search_stop,
                                post.Name,
                                getString(R.string.objectPost),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof Diversion) {
                        final Diversion diversion = (Diversion) ldata;
                        item = new ListDialogItem(
                                DiversionIconHelper.getDiversionIcon(diversion.Type, false, false),
                                diversion.Title,
                                getString(R.string.objectDiversion),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof ContactCenter) {
                        final ContactCenter center = (ContactCenter) ldata;
                        item = new ListDialogItem(
                                R.drawable.ccmarker,
                                center.Name,
                                getString(R.string.objectContactCenter),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof ELP) {
                        final ELP panel = (ELP) ldata;
                        item = new ListDialogItem(
                                R.drawable.search_elp,
                                panel.PanelNote,
                                getString(R.string.objectElp),
                                () -> onMarkerClick(litem, false)
                        );
                    } else if (ldata instanceof Validator) {
                        final Validator validator = (Validator) ldata;
                        item = new ListDialogItem(
                                R.drawable.validatormarker,
                                validator.Name,
                                getString(R.string.objectValidator),
                                () -> onMarkerClick(litem, false)
                        );
                    } else {
                        // Markers with other data types are left out of the chooser.
                        item = null;
                    }

                    if (item != null) {
                        dialog.add(item);
                    }
                }

                dialog.show();
                return true;
            }
        }

        // Every bar section and button is hidden first; each data type then turns on only what it
        // uses.
        mapBar.findViewById(R.id.mapBarTracking).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarWarning).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarFeatures).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnMessage).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnCall).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnTimetable).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnInfo).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnTrack).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnStopMode).setVisibility(View.GONE);
        mapBar.findViewById(R.id.mapBarBtnDepartures).setVisibility(View.GONE);

        // Selecting a vehicle opens its window, fills the features area, pads the map for the bar
        // and starts loading its route line.
        if (data instanceof VehicleInfo) {
            VehicleInfo info = (VehicleInfo)marker.getData();
            marker.showInfoWindow();
            final int vehicleID = info.ID;

            selectedVehicleID = vehicleID;
            selectedInfowindowId = vehicleID;
            // Evidence may be null; the features dialog then hides the air conditioning, Wi-Fi and
            // card icons.
            EvidenceItem evidenceItem = dataHelper.getVehicleEvidence(vehicleID);

            mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarFeatures).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnTimetable).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnInfo).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnTrack).setVisibility(View.VISIBLE);

            mapBar.findViewById(R.id.mapBarFeatures).setOnClickListener(v -> {
                View dialogView = getLayoutInflater().inflate(R.layout.mapbar_dialog, null);

                dialogView.findViewById(R.id.featDialogLF).setVisibility(info.LF ? View.VISIBLE : View.GONE);
                dialogView.findViewById(R.id.featDialogAC).setVisibility(evidenceItem != null && evidenceItem.HasAC ? View.VISIBLE : View.GONE);
                dialogView.findViewById(R.id.featDialogWifi).setVisibility(evidenceItem != null && evidenceItem.HasWifi ? View.VISIBLE : View.GONE);
                dialogView.findViewById(R.id.featDialogCard).setVisibility(evidenceItem != null && evidenceItem.HasCardPay ? View.VISIBLE : View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(R.string.featureDialogTitle);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.buttonOK, null);
                builder.show();
            });

            if (evidenceItem != null) {
                mapBar.findViewById(R.id.mapBarAC).setVisibility(evidenceItem.HasAC ? View.VISIBLE : View.GONE);
                mapBar.findViewById(R.id.mapBarWifi).setVisibility(evidenceItem.HasWifi ? View.VISIBLE : View.GONE);
                mapBar.findViewById(R.id.mapBarCardPay).setVisibility(evidenceItem.HasCardPay ? View.VISIBLE : View.GONE);
            }

            mapBar.findViewById(R.id.mapBarLF).setVisibility(info.LF ? View.VISIBLE : View.GONE);

            // Call and message buttons need dispatcher mode and the api_write setting; call also
            // needs a phonebook entry and message an IDSBus vehicle.
            if (AppSettings.dispatcherMode) {
                boolean enableAPI = settings.getBoolean("api_write", false);
                mapBar.findViewById(R.id.mapBarBtnCall).setVisibility(enableAPI && dataHelper.getPhonebook().containsKey(String.valueOf(selectedVehicleID)) ? View.VISIBLE : View.GONE);
                mapBar.findViewById(R.id.mapBarBtnMessage).setVisibility(enableAPI && info.VType == VehicleType.IDSBus ? View.VISIBLE : View.GONE);
                mapBar.findViewById(R.id.mapBarBtnMessage).setOnClickListener(MessageHelper.getMessageButtonListener(mainActivity, selectedVehicleID));
                mapBar.findViewById(R.id.mapBarBtnCall).setOnClickListener(PhonebookHelper.getCallButtonListener(mainActivity, dataHelper, selectedVehicleID));
            } else {
                mapBar.findViewById(R.id.mapBarBtnCall).setVisibility(View.GONE);
                mapBar.findViewById(R.id.mapBarBtnMessage).setVisibility(View.GONE);
            }

            map.setPadding(0, 0, 0, mapBar.getHeight());
            mapBar.animate().translationY(0);

            // The old line is hidden and the flag set before the asynchronous request, so only the
            // new vehicle's path is shown.
            if (info.RouteID > 0) {
                routeLine.setVisible(false);
                isRouteLineEnabled = true;
                drawRouteLine(info.ServiceId, info.LineID, info.RouteID);
            }

            // False lets the map also centre on the vehicle and show its info window.
            return false;
        } else if (data instanceof Diversion) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.diversion_detail, new LinearLayout(mainActivity), false);
            TextView title = (TextView)dialogView.findViewById(R.id.diversionDetailTitle);
            TextView subtitle = (TextView)dialogView.findViewById(R.id.diversionDetailDates);
            TextView text = (TextView)dialogView.findViewById(R.id.diversionDetailText);
            ImageView icon = (ImageView)dialogView.findViewById(R.id.diversionDetailIcon);
            FlexboxLayout linePanel = (FlexboxLayout) dialogView.findViewById(R.id.diversionDetailLines);
            Diversion divItem = (Diversion)marker.getData();

            title.setText(AppDiversionsHelper.getDiversionTitle(divItem));
            // A ValidFrom or ValidTo containing "1900" is left out; the other date is shown with
            // its label.
            subtitle.setText(Helpers.fromHtml((divItem.ValidFrom.contains("1900") ? "" : ("<strong>" + getString(R.string.diversionFrom) + "</strong> " + divItem.ValidFrom))
                + (!divItem.ValidTo.contains("1900") ? ("<br/><strong>" + getString(R.string.diversionTo) + "</strong> " + divItem.ValidTo) : "")));

            for (View line : Helpers.getLineList(mainActivity, divItem.AffectedLines, false)) {
                linePanel.addView(line);
            }

            icon.setImageResource(DiversionIconHelper.getDiversionIcon(divItem.Type, true, !divItem.IsValid));
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Helpers.fromHtmlWithImages(mainActivity, text,AppDiversionsHelper.getDiversionText(divItem)));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(dialogView);
            builder.setPositiveButton("OK", null);
            builder.show();

            // True keeps the map from also moving and opening a window, since a dialog is shown
            // instead.
            return true;
        } else if (data instanceof ContactCenter) {
            ContactCenter center = (ContactCenter)data;
            View ccDialogView = getLayoutInflater().inflate(R.layout.contactcenter_details, new LinearLayout(mainActivity), false);

            ((TextView)ccDialogView.findViewById(R.id.ccLocation)).setText(LanguageHelper.langCzechOrSlovak(getContext()) ? center.LocationCS : center.LocationEN);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsMonday)).setText(center.OpeningHours.Monday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsTuesday)).setText(center.OpeningHours.Tuesday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsWednesday)).setText(center.OpeningHours.Wednesday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsThursday)).setText(center.OpeningHours.Thursday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsFriday)).setText(center.OpeningHours.Friday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsSaturday)).setText(center.OpeningHours.Saturday);
            ((TextView)ccDialogView.findViewById(R.id.ccDetailsSunday)).setText(center.OpeningHours.Sunday);

            ccDialogView.findViewById(R.id.ccPaymentCase).setVisibility(center.Services.PaymentCash ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccPaymentCard).setVisibility(center.Services.PaymentCard ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccSellsCardCarrier).setVisibility(center.Services.SellsCardCarriers ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccSellsChipCarrier).setVisibility(center.Services.SellsChipCarriers ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccUniversalTicket).setVisibility(center.Services.SellsUniversalTickets ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccAssortment).setVisibility(center.Services.SellsAdditionalAssortment? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccFinePayment).setVisibility(center.Services.FinePayment ? View.VISIBLE : View.GONE);
            ccDialogView.findViewById(R.id.ccWheelchair).setVisibility(center.Services.WheelchairAccess ? View.VISIBLE : View.GONE);

            ImageView ccPhoto = (ImageView)ccDialogView.findViewById(R.id.ccPhoto);
            // The photo row is shown only when a URL exists; Glide loads it asynchronously with a
            // placeholder.
            if (!Helpers.isNullOrEmpty(center.PhotoUrl)) {
                ccPhoto.setVisibility(View.VISIBLE);

                Glide
                        .with(ccDialogView)
                        .load(center.PhotoUrl)
                        .placeholder(R.drawable.about_idsjmk)
                        .into(ccPhoto);
            } else {
                ccPhoto.setVisibility(View.GONE);
            }

            AlertDialog ccDialog = new AlertDialog.Builder(getContext())
                    .setTitle(center.Name)
                    .setView(ccDialogView)
                    .setPositiveButton(R.string.buttonOK, null)
                    .create();

            ccDialog.show();
            return true;
        } else if (data instanceof Post) {
            Post post = (Post)data;
            selectedVehicleID = 0;
            selectedInfowindowId = post.ID;
            routeLine.setVisible(false);
            marker.showInfoWindow();

            mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnDepartures).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnDepartures).setOnClickListener(v -> mainActivity.showDeparturesForStop(post.StopID, R.id.nav_map));

            StopMode stopModeItem = AppContext.GetDatabase(mainActivity).stopModeDao().getStopMode(post.Mode);
            if (stopModeItem != null) {
                mapBar.findViewById(R.id.mapBarBtnStopMode).setVisibility(View.VISIBLE);
                mapBar.findViewById(R.id.mapBarBtnStopMode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity).setTitle(R.string.stopModeTitle);
                        // The description language follows LanguageHelper: the Czech-or-Slovak
                        // check picks Description, otherwise DescriptionEn.
                        builder.setMessage(LanguageHelper.langCzechOrSlovak(mainActivity) ? stopModeItem.Description : stopModeItem.DescriptionEn)
                                .setPositiveButton(R.string.buttonOK, null)
                                .show();
                    }
                });
            }

            map.setPadding(0, 0, 0, mapBar.getHeight());
            mapBar.animate().translationY(0);
        } else if (data instanceof Stop) {
            Stop stop = (Stop)data;

            selectedVehicleID = 0;
            selectedInfowindowId = stop.StopID;
            routeLine.setVisible(false);
            marker.showInfoWindow();

            mapBar.findViewById(R.id.mapBarGeneral).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnDepartures).setVisibility(View.VISIBLE);
            mapBar.findViewById(R.id.mapBarBtnDepartures).setOnClickListener(v -> mainActivity.showDeparturesForStop(stop.StopID, R.id.nav_map));

            map.setPadding(0, 0, 0, mapBar.getHeight());
            mapBar.animate().translationY(0);
        } else if (data instanceof ELP) {
            marker.showInfoWindow();
            map.setPadding(0, 0, 0, 0);
            mapBar.animate().translationY(mapBar.getHeight());
        } else if (data instanceof Validator) {
            marker.showInfoWindow();
        }

        return false;
    }

    /**
     * Shows the selected vehicle's info window again so it reflects the latest data while the
     * vehicle is not tracked.
     */
    private void updateInfoWindow() {
        VehicleInfo info = vehicles.get(selectedVehicleID);

        if (info != null && info.mapMarker != null) {
            info.mapMarker.showInfoWindow();
        }
    }

    /**
     * Fills the tracking bar; a second vehicle ID is appended as "ID + IDB", for example "1234 +
     * 1235".
     */
    private void updateMapBar() {
        VehicleInfo info = vehicles.get(selectedVehicleID);

        if (info != null) {
            String id = String.valueOf(info.ID);

            if (info.IDB != 0)
                id += " + " + info.IDB;

            ((TextView)mapBar.findViewById(R.id.mapBarLine)).setText(info.LineName);
            ((TextView)mapBar.findViewById(R.id.mapBarHeading)).setText(info.FinalStopName);
            ((TextView)mapBar.findViewById(R.id.mapBarID)).setText(id);

            if (AppSettings.dispatcherMode) {
                ((TextView) mapBar.findViewById(R.id.mapBarLineRoute)).setText(info.LineID + "/" + info.RouteID);
            }

            ((TextView)mapBar.findViewById(R.id.mapBarCourse)).setText(Helpers.fromHtml(VehicleHelper.getVehicleCourseFormatted(info.ServiceId, true)));
            ((TextView)mapBar.findViewById(R.id.mapBarDelay)).setText(info.Delay <= 0 ? mainActivity.getString(R.string.listOntime) : info.Delay + " min");
            ((TextView)mapBar.findViewById(R.id.mapBarStop)).setText(dataHelper.getStop(info.LastStopID).Name);
        }
    }

    /**
     * Fills the route-info header from the line alias, starts the route download and switches to
     * that page.
     */
    private void showRouteInfoPage(VehicleInfo info) {
        LineAlias alias = VehicleHelper.getLineAlias(mainActivity, info.LineID);
        TextView mapTimetableLine = (TextView)pageRouteInfo.findViewById(R.id.mapTimetableLine);
        mapTimetableLine.setBackgroundColor(alias.ColorCode);
        mapTimetableLine.setTextColor(alias.TextColorCode);
        mapTimetableLine.setText(info.LineName);

        TextView mapTimetableHeading = (TextView)pageRouteInfo.findViewById(R.id.mapTimetableHeading);
        // A final stop of "?" is replaced by the line header text and line name.
        String headingTitle = info.FinalStopName.equals("?") ? (getString(R.string.headerLine) + info.LineName) : info.FinalStopName;
        mapTimetableHeading.setText(headingTitle);

        String course = getString(R.string.Course) + " " + VehicleHelper.getVehicleCourseFormatted(info.ServiceId, true);
        TextView mapTimetableCourse = (TextView)pageRouteInfo.findViewById(R.id.mapTimetableCourse);
        mapTimetableCourse.setText(Helpers.fromHtml(course));

        routeInfoDownloader.downloadRoute(info);

        pageMap.setVisibility(View.GONE);
        pageRouteInfo.setVisibility(View.VISIBLE);
        activePageCode = ActivePage.RouteInfo;

        setMenuOptions();
    }

    /**
     * Fetches the route path asynchronously and draws it on the shared routeLine in the line's
     * colour.
     */
    private void drawRouteLine(int serviceID, int lineID, int routeID) {
        VehiclesClient.getRoutePath(mainActivity, serviceID, lineID, routeID, new ApiCallback<RoutePathResponse>() {
            @Override
            public void onSuccess(RoutePathResponse result) {
                // Results for a detached fragment are ignored because the map and context may be
                // gone.
                if (!isAdded()) {
                    return;
                }

                ArrayList<LatLng> latlngPoints = new ArrayList<>();

                // Each stop's Path pairs are read as latitude then longitude and joined into one
                // polyline.
                for (RoutePathStop stop : result.Stops) {
                    for (Double[] pair : stop.Path) {
                        latlngPoints.add(new LatLng(pair[0], pair[1]));
                    }
                }

                // The polyline is updated on the UI thread, and only if the selection still wants
                // a route line.
                mainActivity.runOnUiThread(() -> {
                    if (isRouteLineEnabled) {
                        LineAlias alias = VehicleHelper.getLineAlias(getContext(), lineID);

                        routeLine.setPoints(latlngPoints);
                        routeLine.setColor(alias.ColorCode);
                        routeLine.setVisible(true);
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                if (!isAdded()) {
                    return;
                }

                Log.e("LiveMapFragment", "Could not draw route line: " + errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultItem item = (SearchResultItem) parent.getItemAtPosition(position);
        pageSearch.setVisibility(View.GONE);
        pageMap.setVisibility(View.VISIBLE);
        activePageCode = ActivePage.Map;
        setMenuOptions();
        smartSearch.hideKeyboard();

        // Stops and vehicle history are handled at once; vehicle selection waits for the posted
        // Handler message.
        if (item.type == SearchItemType.Vehicle) {
            // select the vehicle after the current click has been handled
            Handler h = new Handler();
            h.post(() -> newSearch(item.itemID));
            return;
        } else if (item.type == SearchItemType.VehicleHistory) {
            VehicleHistoryHelper.showHistory(mainActivity, dataHelper, item.itemID);
        } else if (item.type == SearchItemType.Stop) {
            displayStop(item.itemID);
        }
    }

    /**
     * Always returns true; the map page has no ordering action.
     */
    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    /**
     * Stop layer states used by redrawStops; NONE means no stop or post markers are on the map.
     */
    private enum StopDisplayMode {
        NONE,
        SMALLSTOPS,
        STOPS,
        POSTS
    }

    /**
     * The three pages sharing rootView; activePageCode holds which is visible.
     */
    private enum ActivePage {
        Map,
        Search,
        RouteInfo
    }
}
