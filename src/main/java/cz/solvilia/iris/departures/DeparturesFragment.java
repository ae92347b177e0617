/*
 * Screen that switches between a stop picker and a departure board for one stop. Picking a stop,
 * swipe-to-refresh, the refresh button, resuming and showDeparturesForStop all lead to
 * startSearch, which switches the layout to the board and asks DeparturesClient for data;
 * processResponse then rebuilds the list on the UI thread. activeStopID and statusActivePage are
 * the shared state that decides the app bar, back handling and what to reload. Favourite stops are
 * kept both in favoriteStops and in default shared preferences as a set of stop ID strings.
 */
package cz.solvilia.iris.departures;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.departures.client.DepartureItem;
import cz.solvilia.iris.departures.client.DeparturePost;
import cz.solvilia.iris.departures.client.DeparturesClient;
import cz.solvilia.iris.departures.client.DeparturesResponse;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.stops.StopSelector;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;

public class DeparturesFragment extends FragmentBase {

    /**
     * depStopLayout holds the stop picker and depResultLayout the board; only one of them is
     * visible at a time.
     */
    LinearLayout depStopLayout, depResultLayout, depList;
    TextView depResultMessage;
    SwipeRefreshLayout swipeRefreshLayout;

    private enum ActivePage {StopList, Departures}
    /**
     * Read by setMenuOptions and onBackButtonPressed to choose the app bar state and the back
     * behaviour.
     */
    private ActivePage statusActivePage;

    /**
     * Stop currently shown: 0 before any selection, -1 after going back to the list, so onResume's
     * "> 0" check skips reloading and refresh shows the stop-not-found message.
     */
    private int activeStopID;

    StopSelector stopSelector;

    DataHelper dataHelper;

    /**
     * In-memory copy of the favourites, rebuilt from preferences in onActivityCreated and passed
     * to StopSelector; contains and remove match entries with Stop.equals.
     */
    ArrayList<Stop> favoriteStops;

///////////////////////////// MENU & rest /////////////////////////////

    @Override
    protected void setMenuOptions()
    {
        // Disables every action first, so the page branches below only have to switch on what they
        // need.
        mainActivity.disableAllActions();

        if(statusActivePage == ActivePage.StopList)
        {
            mainActivity.setAppBarText(getString(R.string.appbar_departures));
        }
        else if(statusActivePage == ActivePage.Departures)
        {
            mainActivity.setEnableFavorite(true);
            mainActivity.setEnableRefresh(true);
            mainActivity.setEnableBackButton(true);
            mainActivity.setAppBarText(dataHelper.getStop(activeStopID).Name);
        }
    }

    @Override
    public boolean onBackButtonPressed()
    {
        // Returns false only on the departures page, after switching back to the stop list; every
        // other state returns true.
        if(statusActivePage == ActivePage.Departures)
        {
            uiactionBackToListPage();
            return false;
        }
        else if(statusActivePage == ActivePage.StopList)
        {
            return true;
        }

        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The initial 0 is below the "> 0" test in onResume, so nothing loads until a stop is
        // chosen.
        activeStopID = 0;
        statusActivePage = ActivePage.StopList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.departures_fragment, container, false);

        depStopLayout = view.findViewById(R.id.depStopLayout);
        depResultLayout = view.findViewById(R.id.depResultLayout);
        swipeRefreshLayout = view.findViewById(R.id.depResultSwipeRefresh);
        depResultMessage = view.findViewById(R.id.depResultMessage);
        depList = view.findViewById(R.id.depResultList);

        // Pull-to-refresh reruns the search for whatever stop is active when the gesture fires,
        // not the one active when the listener was set.
        swipeRefreshLayout.setOnRefreshListener(
                () -> startSearch(activeStopID)
        );

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // mainActivity and dataHelper are first assigned here, so callbacks that use them must not
        // run earlier.
        mainActivity = (MainActivity)getActivity();

        dataHelper = mainActivity.dataHelper;

        // Favourites are stored as StopID strings, e.g. {"12", "305"} becomes the stops with IDs
        // 12 and 305 through dataHelper.getStop.
        HashSet<String> favorites = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(mainActivity).getStringSet("dep_favorites", new HashSet<>());
        favoriteStops = new ArrayList<>();
        for (String f : favorites)
        {
            Stop stop = dataHelper.getStop(Integer.parseInt(f));
            favoriteStops.add(stop);
        }

        stopSelector = new StopSelector(mainActivity, depStopLayout, favoriteStops, false);
        // Choosing a stop records it and clears the previous stop's rows before the new search
        // starts.
        stopSelector.setOnStopSelectedListener(stop -> {

            activeStopID = stop.StopID;

            depList.removeAllViews();

            startSearch(stop.StopID);});
    }

    @Override
    public void onPause()
    {
        // Forwards the pause to the selector before the fragment itself pauses.
        stopSelector.onPause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Restores dataHelper if the fragment resumes while it is still null but the activity is
        // already known.
        if(dataHelper == null)
        {
            if(mainActivity != null)
                dataHelper = mainActivity.dataHelper;
        }

        // Po navratu z jineho okna se by melo ponovne nacist dat
        if(activeStopID > 0)
        {
            // Hides any old "not found" text so it does not show during the new load.
            depResultMessage.setVisibility(View.GONE);
            startSearch(activeStopID);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // When the fragment is shown again, reapplies its app bar state and refreshes the
        // selector's settings and list.
        if(!hidden) {
            setMenuOptions();

            if(stopSelector != null)
            {
                stopSelector.reloadSettings();
                stopSelector.updateList();
            }
        }
    }

    private void uiactionBackToListPage()
    {
        // Resets every action the departures page enabled, then swaps the layouts back to the
        // picker and stops any refresh spinner.
        mainActivity.setEnableLoading(false);
        mainActivity.setEnableBackButton(false);
        mainActivity.setEnableRefresh(false);
        mainActivity.setEnableFavorite(false);
        mainActivity.setAppBarText(getString(R.string.appbar_departures));

        depResultMessage.setVisibility(View.GONE);
        depResultLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        depStopLayout.setVisibility(View.VISIBLE);
        activeStopID = -1;
        statusActivePage = ActivePage.StopList;
   }





////////////////////////////////////////////////////////////////////////////////////////////////////



    public void onNewLocation(Location location)
    {
        // The selector may not exist yet if a location arrives before onActivityCreated.
        if(stopSelector != null)
        {
            stopSelector.onNewLocation(location);
        }
    }

    public void favoriteButtonPressed(MenuItem item)
    {
        // Toggles membership: a stop already in the list is removed and gets the empty star;
        // otherwise it is added and gets the filled star.
        Stop stop = dataHelper.getStop(activeStopID);

        if(favoriteStops.contains(stop))
        {
            favoriteStops.remove(stop);
            item.setIcon(R.drawable.ic_star_off_white);
            UIHelper.showSnackbarMessage(mainActivity, getView(),  R.string.depFavoriteRemoved, false);
        }
        else
        {
            favoriteStops.add(stop);
            item.setIcon(R.drawable.ic_star_on_white);
            UIHelper.showSnackbarMessage(mainActivity, getView(),  R.string.depFavoriteAdded, false);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);

        // The whole set is rebuilt from the list and written again, so preferences always mirror
        // favoriteStops after a toggle.
        HashSet<String> fav = new HashSet<>();
        for (Stop s : favoriteStops)
        {
            fav.add(String.valueOf(s.StopID));
        }

        prefs.edit().putStringSet("dep_favorites", fav).apply();

        // Passes the updated list on so the picker shows the new favourite state.
        stopSelector.setFavoriteStops(favoriteStops);
    }

    public void refreshButtonPressed()
    {
        startSearch(activeStopID);
    }

    private void startSearch(int stopID)
    {
        // -1 is the value left by uiactionBackToListPage, so a refresh after going back shows a
        // snackbar instead of loading.
        if(stopID == -1)
        {
            UIHelper.showSnackbarMessage(mainActivity, getView(),  R.string.stopNotFound, false);
        }
        else
        {
            // Refresh and favourite stay disabled while loading and are re-enabled when a response
            // or an error arrives.
            mainActivity.setEnableLoading(true);
            mainActivity.setEnableRefresh(false);
            mainActivity.setEnableFavorite(false);
            mainActivity.setEnableBackButton(true);
            mainActivity.setAppBarText(dataHelper.getStop(stopID).Name);

            depStopLayout.setVisibility(View.GONE);
            depResultLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);

            // The page switches to Departures before the request, so back works while data is
            // still loading.
            statusActivePage = ActivePage.Departures;

            refreshDepartures(stopID);
        }
    }

    private void refreshDepartures(int stopId)
    {
        // The callbacks return early once the fragment is detached or the activity is finishing,
        // then post their view work to the UI thread whichever thread delivers them.
        DeparturesClient.getDepartures(mainActivity, stopId, 0, new ApiCallback<DeparturesResponse>() {
            @Override
            public void onSuccess(DeparturesResponse response) {

                if(!isAdded() || mainActivity.isFinishing()) return;

                mainActivity.runOnUiThread(() -> processResponse(response));
            }

            @Override
            public void onFailure(String error) {

                // Logged before the detachment check, so failures are recorded even when nothing
                // is shown.
                Log.e("DEPARTURES", "Could not load departures for stop " + stopId + ": " + error);

                if(!isAdded() || mainActivity.isFinishing()) return;

                mainActivity.runOnUiThread(() -> {

                    depList.removeAllViews();
                    mainActivity.setEnableLoading(false);
                    mainActivity.setEnableRefresh(true);
                    // The star icon is chosen from activeStopID, matching the stop that was
                    // requested.
                    mainActivity.setFavoriteIcon((favoriteStops.contains(dataHelper.getStop(activeStopID)) ? R.drawable.ic_star_on_white : R.drawable.ic_star_off_white));
                    mainActivity.setEnableFavorite(true);
                    swipeRefreshLayout.setRefreshing(false);
                    depResultMessage.setVisibility(View.GONE);
                    UIHelper.showSnackbarMessage(mainActivity, getView(), R.string.errorConnection, true);
                });
            }
        });
    }

    private void processResponse(DeparturesResponse result)
    {
        // Clears old rows and restores the toolbar state before building the new list, whatever
        // the result.
        depList.removeAllViews();
        mainActivity.setEnableLoading(false);
        mainActivity.setEnableRefresh(true);
        mainActivity.setFavoriteIcon((favoriteStops.contains(dataHelper.getStop(activeStopID)) ? R.drawable.ic_star_on_white : R.drawable.ic_star_off_white));
        mainActivity.setEnableFavorite(true);
        swipeRefreshLayout.setRefreshing(false);

        depResultMessage.setVisibility(View.GONE);

        // A server message is shown as a warning box at the top, independently of whether any
        // departures follow.
        if(result.Message.isPresent()) {
            LinearLayout listBox = (LinearLayout) getLayoutInflater().inflate(R.layout.departures_warning, depList, false);
            TextView message = listBox.findViewById(R.id.depListMessageText);
            message.setText(result.Message.get());
            depList.addView(listBox);
        }

        // The board is drawn if at least one post has a departure; for example two posts that are
        // both empty give the not-found text, while one empty and one filled post draw both boxes,
        // the empty one with just its header.
        if(!result.PostList.isEmpty() && !result.PostList.stream().allMatch(x -> x.Departures.isEmpty()))
        {
            for(DeparturePost dp : result.PostList)
            {
                LinearLayout listBox = (LinearLayout) getLayoutInflater().inflate(R.layout.general_listbox, depList, false);

                LinearLayout linearLayout = listBox.findViewById(R.id.listBoxItems);
                TextView title = listBox.findViewById(R.id.listBoxTitle);

                String head = "» " + dp.Name;
                title.setText(head);

                for(DepartureItem i : dp.Departures)
                {
                    // The line alias supplies the badge text and background colours for the line.
                    final LineAlias alias = VehicleHelper.getLineAlias(mainActivity, i.LineId);

                    LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.departures_listline, linearLayout, false);

                    TextView depLineLinka = view.findViewById(R.id.depLineLinka);
                    depLineLinka.setText(i.LineName);
                    depLineLinka.setTextColor(alias.TextColorCode);
                    depLineLinka.setBackgroundColor(alias.ColorCode);
                    ((TextView)view.findViewById(R.id.depLineHeading)).setText(i.FinalStop);
                    ((TextView)view.findViewById(R.id.depLineTime)).setText(i.TimeMark.replace("min","\u00A0min"));

                    view.setOnClickListener(v -> {

                        // Finds the first known vehicle with the same line and route as this
                        // departure; a route ID of 0 or no match shows a snackbar instead of
                        // opening the map.
                        Optional<VehicleInfo> veh = mainActivity.dataHelper.getAllVehicles().values().stream()
                                .filter(x -> x.LineID == i.LineId && x.RouteID == i.RouteId)
                                .findFirst();

                        if(i.RouteId == 0 || ! veh.isPresent())
                        {
                            UIHelper.showSnackbarMessage(mainActivity, getView(),  R.string.depCannotShowOnMap, false);
                            return;
                        }

                        mainActivity.displayVehicleOnMap(veh.get().ID, R.id.nav_departures);
                    });

                    // Time marks containing "**" make the time fade in over 50 ms after a 250 ms
                    // offset, reversing and repeating forever, so it blinks.
                    if(i.TimeMark.contains("**"))
                    {
                        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                        anim.setDuration(50);
                        anim.setStartOffset(250);
                        anim.setRepeatMode(AlphaAnimation.REVERSE);
                        anim.setRepeatCount(AlphaAnimation.INFINITE);
                        view.findViewById(R.id.depLineTime).startAnimation(anim);
                    }

                    // The low-floor marker is shown only for departures flagged IsLowFloor.
                    view.findViewById(R.id.depLineLF).setVisibility(i.IsLowFloor ? View.VISIBLE : View.GONE);
                    linearLayout.addView(view);
                }

                depList.addView(listBox);
            }
        }
        else
        {
            depResultMessage.setText(R.string.departureNotFound);
            depResultMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for opening a stop's departures directly; it clears the previous results and
     * message, then runs the same search as a selection in the picker.
     */
    public void showDeparturesForStop(int stopId)
    {
        activeStopID = stopId;

        depList.removeAllViews();
        depResultMessage.setVisibility(View.GONE);

        startSearch(stopId);
    }
}
