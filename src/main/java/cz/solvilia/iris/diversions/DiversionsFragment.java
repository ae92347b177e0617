/*
 * Shows the diversions held by dataHelper as a list page and a detail page in one view, swapping
 * the visibility of the two. activePage records which page is up, and setMenuOptions sets the
 * activity's toolbar buttons from it. onCreateView finds the views; onActivityCreated then loads
 * the filter settings, attaches the adapter and sets initialized, after which newDiversionData can
 * refill the adapter. Detail requests by id that arrive before any diversions are known wait in
 * pendingDiversionDetailsId until newDiversionData sees a non-empty list.
 */
package cz.solvilia.iris.diversions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.LineComparator;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.firebase.NotificationHelper;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.userlines.UserLinesDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class DiversionsFragment extends FragmentBase {

    private TextView detailTitle;
    private TextView detailDates;
    private FlexboxLayout detailLines;
    private TextView detailText;
    private ListView diversionList;
    private View diversionDetail;
    private ImageView detailIcon;

    private DiversionsAdapter diversionsAdapter;

    /**
     * Id of the diversion on the detail page, handed to the map by showOnMapButtonPressed; it is 0
     * until a detail has been shown.
     */
    private int activeDiversionId;
    private ActivePage activePage;
    enum ActivePage { PAGE_LIST, PAGE_DETAIL }

    /**
     * Set only at the end of onActivityCreated's setup. newDiversionData does nothing while it is
     * false, so userLines is never read before it is loaded.
     */
    private boolean initialized = false;
    /**
     * True when the last newDiversionData call saw a non-empty unfiltered list;
     * displayDiversionDetails(int) defers while it is false.
     */
    private boolean diversionsLoaded;
    /**
     * Diversion id waiting for data to arrive, where 0 means none is waiting. A request for id 0
     * made before the data arrives is therefore dropped.
     */
    private int pendingDiversionDetailsId;

    public DiversionsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activePage = ActivePage.PAGE_LIST;
        activeDiversionId = 0;
        diversionsLoaded = false;
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(dataHelper == null) {
            dataHelper = mainActivity.dataHelper;
        }

        // Creates and attaches an adapter only when none exists; newDiversionData still returns
        // early until initialized is true.
        if (diversionsAdapter == null) {
            diversionsAdapter = new DiversionsAdapter(mainActivity);
            diversionList.setAdapter(diversionsAdapter);
            newDiversionData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.diversions_fragment, container, false);
        diversionList = view.findViewById(R.id.diversionList);
        diversionDetail = view.findViewById(R.id.diversionDetail);
        detailTitle = view.findViewById(R.id.diversionDetailTitle);
        detailDates = view.findViewById(R.id.diversionDetailDates);
        detailLines = view.findViewById(R.id.diversionDetailLines);
        detailIcon = view.findViewById(R.id.diversionDetailIcon);
        detailText = view.findViewById(R.id.diversionDetailText);
        detailText.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataHelper = mainActivity.dataHelper;

        diversionsAdapter = new DiversionsAdapter(mainActivity);
        diversionList.setAdapter(diversionsAdapter);

        // Restores the filter from settings. A missing line set gives an empty list, and the lines
        // are sorted with LineComparator.
        filterEnabled = settings.getBoolean("diversionsFilterEnabled", false);
        includeBrno = settings.getBoolean("userLinesBrno", false);
        Set<String> userLinesSet = settings.getStringSet("userLines", new HashSet<>());
        this.userLines = new ArrayList<>(userLinesSet);
        Collections.sort(this.userLines, new LineComparator());

        setMenuOptions();

        // Uses the Diversion overload, which opens the detail at once without the diversionsLoaded
        // check.
        diversionList.setOnItemClickListener((parent, view, position, id) -> {
            displayDiversionDetails(diversionsAdapter.getItem(position));
        });

        // Must be set before the newDiversionData call below, which otherwise returns without
        // filling the adapter.
        initialized = true;

        newDiversionData();

        // The call above shows whatever list dataHelper already holds; this line asks dataHelper
        // to load diversions.
        dataHelper.loadDiversions();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again, turns the loading indicator on and asks for fresh
        // diversions; newDiversionData turns the indicator off.
        if(hidden) {
            return;
        }

        mainActivity.setEnableLoading(true);
        dataHelper.loadDiversions();
    }

    @Override
    protected void setMenuOptions() {

        // On the list page, the filter and notification buttons are on and back and map are off.
        // With the filter on, the icon text reads shown over total, so 4 of 12 gives "4 / 12".
        if(activePage == ActivePage.PAGE_LIST) {
            mainActivity.setEnableBackButton(false);
            mainActivity.setEnableFilter(true);
            mainActivity.setFilterIcon(!filterEnabled);
            mainActivity.setFilterIconText(filterEnabled ? diversionsAdapter.getCount() + " / " + dataHelper.getDiversions().size() : "");
            mainActivity.setEnableShowOnMap(false);
            mainActivity.setEnableNotification(true);
        } else if(activePage == ActivePage.PAGE_DETAIL) {
            mainActivity.setEnableBackButton(true);
            mainActivity.setEnableFilter(false);
            mainActivity.setEnableShowOnMap(true);
            mainActivity.setEnableNotification(false);
        }
    }

    @Override
    public boolean onBackButtonPressed() {

        // On the detail page, returns to the list and reports false; on the list page, turns
        // loading off and reports true.
        if(activePage == ActivePage.PAGE_DETAIL) {
            diversionDetail.setVisibility(View.GONE);
            diversionList.setVisibility(View.VISIBLE);
            activePage = ActivePage.PAGE_LIST;
            setMenuOptions();
        } else {
            mainActivity.setEnableLoading(false);
            return true;
        }

        return false;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    public void notificationButtonPressed() {
        boolean userLinesSubscribed = NotificationHelper.getUserDiversionSubscribed(mainActivity);
        // Maps the subscriptions to the dialog's preselected row: 0 for all lines, 1 for user
        // lines, 2 for disabled. The all-lines check is tested first.
        int choice = NotificationHelper.getAllDiversionSubscribed(mainActivity) ? 0 : userLinesSubscribed ? 1 : 2;

        new AlertDialog.Builder(mainActivity).setTitle(R.string.notifications)
                .setSingleChoiceItems(new CharSequence[] { getString(R.string.diversionNotificationsAllLines), getString(R.string.diversionNotificationsUserLines), getString(R.string.diversionNotificationsDisable) }, choice, (dialog, which) -> {
                    // Row 0 subscribes to all lines and row 1 to user lines; row 2 passes false
                    // for both. Picking user lines also opens UserLinesDialog.
                    NotificationHelper.subscribeToDiversions(mainActivity, which == 0, which == 1);
                    dialog.dismiss();
                    if(which == 1) {
                        new UserLinesDialog(mainActivity).showDialog();
                    }
                }).setNegativeButton(R.string.buttonCancel, null).show();
    }

    public void newFilterConfiguration() {
        // Filter on/off comes from default shared preferences, while the Brno flag and line list
        // come from AppContext.GlobalFilter; the list is then refiltered.
        filterEnabled = PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean("diversionsFilterEnabled", false);
        includeBrno = AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO;
        userLines = AppContext.GlobalFilter.FILTER_DATA_LINE;
        newDiversionData();
    }

    public void newDiversionData() {

        // Before setup finishes there is nothing to fill, so only the loading indicator is
        // cleared.
        if (!initialized || dataHelper == null || diversionsAdapter == null) {
            mainActivity.setEnableLoading(false);
            return;
        }

        final ArrayList<Diversion> diversions = dataHelper.getDiversions();

        diversionsAdapter.clear();

        for (Diversion d : diversions) {

            // With the filter off, every diversion is kept. With it on, a diversion is kept if any
            // trimmed comma-separated line name is in userLines, or is a Brno line while
            // includeBrno is set. For example, "1, 12" with userLines ["12"] is kept through "12".
            boolean excluded = filterEnabled;

            if(excluded) {

                String[] lineNames = d.AffectedLines.split(",");

                for(String name : lineNames) {
                    name = name.trim();

                    if(userLines.contains(name)) {
                        excluded = false;
                    }

                    if(includeBrno && VehicleHelper.isBrnoLine(name)) {
                        excluded = false;
                    }
                }
            }

            if(!excluded) {
                diversionsAdapter.add(d);
            }
        }

        setMenuOptions();

        // Based on the unfiltered list, so a filter that hides everything still counts as loaded.
        diversionsLoaded = !diversions.isEmpty();

        // Replays a deferred detail request; the request is cleared even when no diversion has
        // that id.
        if(pendingDiversionDetailsId != 0 && diversionsLoaded) {
            displayDiversionDetails(pendingDiversionDetailsId);
            pendingDiversionDetailsId = 0;
        }

        mainActivity.setEnableLoading(false);
    }

    public void showOnMapButtonPressed() {
        mainActivity.displayDiversionOnMap(activeDiversionId, R.id.nav_diversions);
    }

    public void filterButtonPressed() {

        LayoutInflater inflater = mainActivity.getLayoutInflater();

        final LinearLayout d = (LinearLayout) inflater.inflate(R.layout.diversions_dialog_filter, new LinearLayout(mainActivity), false);

        Switch filterSwitch = d.findViewById(R.id.diversionFilterSwitch);

        final UserLinesDialog userLinesDialog = new UserLinesDialog(mainActivity);
        final View linesView = userLinesDialog.getView(false);

        d.addView(linesView);

        filterSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                linesView.setVisibility(View.VISIBLE);
            } else {
                linesView.setVisibility(View.GONE);
            }
        });

        filterSwitch.setChecked(filterEnabled);
        // Set explicitly because setChecked fires the listener only when the checked state
        // changes.
        linesView.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);

        new AlertDialog.Builder(mainActivity).setTitle(R.string.filterLineTitle).setView(d)
                .setPositiveButton(R.string.buttonSave, (dialogInterface, i) -> {
                    // Save stores the switch state and the picked lines; Cancel discards both.
                    // This handler does not refilter the list itself.
                    filterEnabled = filterSwitch.isChecked();
                    mainActivity.setFilterIcon(!filterEnabled);
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putBoolean("diversionsFilterEnabled", filterEnabled).apply();
                    userLinesDialog.saveSettings();
                }).setNegativeButton(R.string.buttonCancel, null).show();
    }

    /**
     * includeBrno and userLines come from settings or AppContext.GlobalFilter; filterEnabled comes
     * from settings or the filter dialog.
     */
    private boolean includeBrno;
    private ArrayList<String> userLines;
    private boolean filterEnabled;
    private DataHelper dataHelper;

    public void displayDiversionDetails(int id) {

        if(!diversionsLoaded) {
            pendingDiversionDetailsId = id;
            return;
        }

        // A linear search by DiversionID in the unfiltered list, so a diversion hidden by the
        // filter can still be opened.
        Optional<Diversion> optionalDiversion = dataHelper.getDiversions().stream()
                .filter(d -> d.DiversionID == id)
                .findFirst();

        // An unknown id leaves the current page unchanged.
        if(optionalDiversion.isEmpty()) {
            return;
        }

        displayDiversionDetails(optionalDiversion.get());
    }

    private void displayDiversionDetails(Diversion diversion) {

        detailTitle.setText(AppDiversionsHelper.getDiversionTitle(diversion));

        // Dates containing "1900" are left out. The to part carries its own line break, so with no
        // from date it starts with an empty line.
        String from = diversion.ValidFrom.contains("1900") ? "" : "<strong>" + getString(R.string.diversionFrom) + "</strong> " + diversion.ValidFrom;
        String to = diversion.ValidTo.contains("1900") ? "" : "<br/><strong>" + getString(R.string.diversionTo) + "</strong> " + diversion.ValidTo;

        detailDates.setText(Helpers.fromHtml(from + to));

        detailIcon.setImageResource(DiversionIconHelper.getDiversionIcon(diversion.Type, true, !diversion.IsValid));

        ArrayList<View> itemLines = Helpers.getLineList(mainActivity, diversion.AffectedLines, false);

        detailLines.removeAllViews();
        for(View line : itemLines) {
            detailLines.addView(line);
        }

        // Pads span contents through AppDiversionsHelper, then renders the HTML with images into
        // detailText.
        detailText.setText(Helpers.fromHtmlWithImages(mainActivity, detailText, AppDiversionsHelper.getDiversionText(diversion)));

        diversionList.setVisibility(View.GONE);
        diversionDetail.setVisibility(View.VISIBLE);

        activePage = ActivePage.PAGE_DETAIL;
        activeDiversionId = diversion.DiversionID;

        setMenuOptions();
    }
}
