/*
 * Drives a four-page drill-down from stop to post to line to departures, with one page layout
 * visible at a time. Picking a stop lists its posts from local data, picking a post fetches its
 * lines, and picking a line fetches that line's timetable for the post, with each reply filling an
 * adapter. The active page and the chosen stop, post and line ids are shared state. setMenuOptions
 * reads the page to set the title and back button, the back handler steps back one page and clears
 * the id of the page it leaves, and each network callback checks the ids it started with against
 * the current ones before it touches the views.
 */
package cz.solvilia.iris.stoptimetable;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.stops.StopSelector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class StopTimetableFragment extends FragmentBase {

    /**
     * Pages in drill-down order; each back step moves to the previous constant, and only StopList
     * hides the back button.
     */
    private enum ActivePage {
        StopList,
        PostList,
        LineList,
        Departures,
    }

    private LinearLayout pageStops;
    private LinearLayout pagePosts;
    private LinearLayout pageLines;
    private LinearLayout pageDepartures;
    private ActivePage activePage;
    private StopSelector stopSelector;
    /**
     * Ids of the current selection, reset to 0 by a back step; network callbacks compare against
     * them to tell whether their reply is still wanted.
     */
    private int activeStopId;
    private int activePostId;
    private int activeLineId;
    TextView postsNoItems;
    TextView linesNoItems;
    GridView lineList;
    ListView postList;
    TextView depsNoItems;
    ProgressBar depsLoading;
    ListView depsList;
    StopTimetablePostAdapter postAdapter;
    StopTimetableLineAdapter lineAdapter;
    StopTimetableDepartureAdapter departureAdapter;
    TextView departuresStopName;
    TextView departuresLine;
    TextView departuresDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new fragment starts at the stop list page.
        activePage = ActivePage.StopList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stoptimetable_fragment, container, false);

        pageStops = view.findViewById(R.id.pageStops);
        pagePosts = view.findViewById(R.id.pagePosts);
        pageLines = view.findViewById(R.id.pageLines);
        pageDepartures = view.findViewById(R.id.pageDepartures);
        postsNoItems = view.findViewById(R.id.ttNoPosts);
        linesNoItems = view.findViewById(R.id.ttNoLines);
        lineList = view.findViewById(R.id.ttLineList);
        postList = view.findViewById(R.id.ttPostList);
        depsNoItems = view.findViewById(R.id.ttNoDepartures);
        depsLoading = view.findViewById(R.id.ttDepsLoading);
        depsList = view.findViewById(R.id.ttDepartures);
        departuresStopName = view.findViewById(R.id.ttDeparturesStop);
        departuresLine = view.findViewById(R.id.ttDeparturesLine);
        departuresDate = view.findViewById(R.id.ttDeparturesDate);

        // The listeners read postAdapter and lineAdapter at click time, so they see the adapters
        // that are only created later in onActivityCreated.
        postList.setOnItemClickListener((adapterView, v, position, id) -> {
            Post post = postAdapter.getItem(position);
            showLinesForPost(post.StopID, post.PostID);
        });

        lineList.setOnItemClickListener((adapterView, v, position, id) -> {
            Integer lineId = lineAdapter.getItem(position);
            // The line grid holds only line ids, so the stop and post come from the fields set by
            // showLinesForPost.
            showDeparturesForLine(activeStopId, activePostId, lineId);
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Favourite stops are stored as a set of stop ids in string form; each is parsed back to
        // int, and a non-numeric entry would make Integer.parseInt throw here.
        Set<String> favoritesIds = settings.getStringSet("dep_favorites", new HashSet<>());
        List<Stop> favorites = favoritesIds.stream()
                .map(s -> mainActivity.dataHelper.getStop(Integer.parseInt(s)))
                .collect(Collectors.toList());

        stopSelector = new StopSelector(mainActivity, pageStops, favorites, false);
        // Selecting a stop is the only way into the post page.
        stopSelector.setOnStopSelectedListener(stop -> showPostsForStop(stop.StopID));

        postAdapter = new StopTimetablePostAdapter(mainActivity);
        postList.setAdapter(postAdapter);

        lineAdapter = new StopTimetableLineAdapter(mainActivity);
        lineList.setAdapter(lineAdapter);

        departureAdapter = new StopTimetableDepartureAdapter(mainActivity);
        depsList.setAdapter(departureAdapter);
    }

    @Override
    public void onPause() {
        // stopSelector is built in onActivityCreated, so this needs that method to have run before
        // the first pause.
        this.stopSelector.onPause();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        // The null check skips the reload when the fragment is shown before onActivityCreated has
        // built the selector.
        if (!isHidden && stopSelector != null) {
            stopSelector.reloadSettings();
            stopSelector.updateList();
        }
    }

    @Override
    protected void setMenuOptions() {
        this.mainActivity.disableAllActions();
        // Back is offered on every page except the first, which is also the only page where
        // onBackButtonPressed returns true.
        this.mainActivity.setEnableBackButton(activePage != ActivePage.StopList);

        String title = "";

        switch (activePage) {
            case StopList:
                title = getString(R.string.appbar_stoptimetable);
                break;
            case PostList:
                title = "Výběr označníku";
                break;
            case LineList:
                title = "Výběr linky";
                break;
            case Departures:
                title = "Odjezdy";
                break;
        }

        this.mainActivity.setAppBarText(title);
    }

    @Override
    public boolean onBackButtonPressed() {

        // At the stop list there is no earlier page, so true is returned; on deeper pages the
        // handler hides the current page, shows the previous one and returns false.
        if (activePage == ActivePage.StopList) {
            return true;
        }

        if (activePage == ActivePage.PostList) {
            // Clearing the id of the page being left makes any reply still pending for it fail its
            // callback's id check and get dropped, unless the requested id was itself 0.
            activeStopId = 0;
            activePage = ActivePage.StopList;
            pagePosts.setVisibility(View.GONE);
            pageStops.setVisibility(View.VISIBLE);
            setMenuOptions();
            return false;
        }

        if (activePage == ActivePage.LineList) {
            activePostId = 0;
            activePage = ActivePage.PostList;
            pageLines.setVisibility(View.GONE);
            pagePosts.setVisibility(View.VISIBLE);
            setMenuOptions();
            return false;
        }

        if (activePage == ActivePage.Departures) {
            activeLineId = 0;
            activePage = ActivePage.LineList;
            pageDepartures.setVisibility(View.GONE);
            pageLines.setVisibility(View.VISIBLE);
            setMenuOptions();
            return false;
        }

        // Falls back to true for any page not handled above.
        return true;
    }

    /**
     * Posts are read synchronously from local data, so unlike the other two pages this one needs
     * no loading state or stale-reply check.
     */
    private void showPostsForStop(int stopId) {
        mainActivity.disableAllActions();
        mainActivity.setEnableBackButton(true);
        postsNoItems.setVisibility(View.GONE);

        pageStops.setVisibility(View.GONE);
        pageLines.setVisibility(View.GONE);
        pageDepartures.setVisibility(View.GONE);
        pagePosts.setVisibility(View.VISIBLE);

        activePage = ActivePage.PostList;
        activeStopId = stopId;

        setMenuOptions();

        // Clearing before adding keeps the posts of a previously chosen stop out of the list.
        postAdapter.clear();
        postAdapter.notifyDataSetChanged();

        List<Post> posts = mainActivity.dataHelper.getPostsForStop(stopId, true);

        // The list is made visible again before it is filled, because an earlier stop with no
        // posts left it hidden.
        postList.setVisibility(View.VISIBLE);
        postAdapter.addAll(posts);
        postAdapter.notifyDataSetChanged();

        if (posts.size() == 0) {
            postsNoItems.setVisibility(View.VISIBLE);
            postList.setVisibility(View.GONE);
        }
    }

    /**
     * Lines come from the server, so the loading state is switched on and the grid is filled only
     * in the callback.
     */
    private void showLinesForPost(int stopId, int postId) {
        mainActivity.disableAllActions();
        mainActivity.setEnableBackButton(true);
        mainActivity.setEnableLoading(true);
        linesNoItems.setVisibility(View.GONE);

        // The grid is emptied before the request so the previous post's lines never show while the
        // new ones load.
        lineAdapter.clear();
        lineAdapter.notifyDataSetChanged();

        pagePosts.setVisibility(View.GONE);
        pageLines.setVisibility(View.VISIBLE);

        activePage = ActivePage.LineList;
        activeStopId = stopId;
        activePostId = postId;

        setMenuOptions();

        StopTimetableClient.getLines(mainActivity, stopId, postId, new ApiCallback<StopTimetableLinesResponse>() {

            @Override
            public void onSuccess(StopTimetableLinesResponse result) {
                // Replies that arrive after the activity starts finishing or the fragment is
                // detached are ignored, since its views may no longer be in use.
                if (!mainActivity.isFinishing() && isAdded()) {
                    // View changes are posted to the UI thread whichever thread delivers the
                    // reply.
                    mainActivity.runOnUiThread(() -> {
                        // A late reply for a post that is no longer the active one is dropped.
                        if (stopId != activeStopId || postId != activePostId) return;
                        lineAdapter.addAll(result.Lines);
                        lineAdapter.notifyDataSetChanged();

                        // An empty line list shows the no-lines message in place of the grid.
                        if (result.Lines.size() == 0) {
                            linesNoItems.setVisibility(View.VISIBLE);
                        }

                        setMenuOptions();
                    });
                }
            }

            @Override
            public void onFailure(String err) {
                if (!mainActivity.isFinishing() && isAdded()) {
                    mainActivity.runOnUiThread(() -> {
                        Log.e(StopTimetableFragment.class.getName(), "Could not load stop lines: " + err);
                        // A failed request shows the same message as an empty list, and the error
                        // text goes only to the log.
                        linesNoItems.setVisibility(View.VISIBLE);
                        setMenuOptions();
                    });
                }
            }
        });
    }

    /**
     * Sets the header from local data and today's date right away, then fetches the timetable.
     * activeStopId and activePostId are not set here, so they keep the values from the line page.
     */
    private void showDeparturesForLine(int stopId, int postId, int lineId) {

        // The alias supplies the line name and colours for the header badge.
        LineAlias lineAlias = VehicleHelper.getLineAlias(getContext(), lineId);

        mainActivity.disableAllActions();
        mainActivity.setEnableLoading(true);
        mainActivity.setEnableBackButton(true);
        depsNoItems.setVisibility(View.GONE);

        pageLines.setVisibility(View.GONE);
        pageDepartures.setVisibility(View.VISIBLE);

        activePage = ActivePage.Departures;
        activeLineId = lineId;

        setMenuOptions();

        // Czech or Slovak locales get a day.month.year pattern without zero padding, and other
        // locales get year-month-day; both start with the full weekday name in the current locale.
        String dateFormat = LanguageHelper.langCzechOrSlovak(mainActivity) ? "EEEE, d.M.yyy": "EEEE, yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, LanguageHelper.getCurrentLocale(mainActivity));

        departuresStopName.setText(mainActivity.dataHelper.getStop(stopId).Name);
        departuresLine.setText(lineAlias.LineName);
        departuresLine.setBackgroundColor(lineAlias.ColorCode);
        departuresLine.setTextColor(lineAlias.TextColorCode);
        // The date shown is the device's current date when the page opens, not a date taken from
        // the reply.
        departuresDate.setText(formatter.format(new Date()));

        departureAdapter.clear();
        departureAdapter.notifyDataSetChanged();

        // The page's own spinner stays up until a current reply or a failure hides it.
        depsLoading.setVisibility(View.VISIBLE);

        StopTimetableClient.getTimetable(mainActivity, stopId, postId, lineId, new ApiCallback<StopTimetableResponse>() {

            @Override
            public void onSuccess(StopTimetableResponse result) {
                if (!mainActivity.isFinishing() && isAdded()) {
                    mainActivity.runOnUiThread(() -> {
                        // A late reply for a line that is no longer the active one is dropped.
                        if (stopId != activeStopId || postId != activePostId || lineId != activeLineId) return;
                        depsLoading.setVisibility(View.GONE);

                        // A reply with no posts means there are no departures, so the rest of the
                        // handler is skipped.
                        if (result.Posts.size() == 0) {
                            depsNoItems.setVisibility(View.VISIBLE);
                            setMenuOptions();
                            return;
                        }

                        // Only the first post of the reply is listed, and any further posts are
                        // ignored.
                        StopTimetablePost post = result.Posts.get(0);

                        departureAdapter.addAll(post.Departures);
                        departureAdapter.notifyDataSetChanged();

                        // A post with an empty departure list also shows the no-departures
                        // message.
                        if (post.Departures.size() == 0) {
                            depsNoItems.setVisibility(View.VISIBLE);
                        }

                        setMenuOptions();
                    });
                }
            }

            @Override
            public void onFailure(String err) {
                if (!mainActivity.isFinishing() && isAdded()) {
                    mainActivity.runOnUiThread(() -> {
                        depsLoading.setVisibility(View.GONE);

                        // On failure the error text is logged and the no-departures message is
                        // shown.
                        Log.e(StopTimetableFragment.class.getName(), "Could not load stop timetable: " + err);
                        depsNoItems.setVisibility(View.VISIBLE);
                        setMenuOptions();
                    });
                }
            }
        });
    }

    @Override
    public boolean onOrderButtonPressed() {
        return false;
    }
}
