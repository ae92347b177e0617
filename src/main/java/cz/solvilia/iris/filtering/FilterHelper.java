/*
 * Moves the vehicle filter between shared preferences, the global VehicleFilter in AppContext and
 * the switches of a FilterView. loadFilterSettings fills the global filter from preferences,
 * creating it if absent, and must run before the other methods, which dereference it without a
 * null check; saveFilterSettings writes it back under the same keys. setSwitchListeners sets
 * switch visibility and state from the filter and wires listeners that keep the mode switches,
 * line mode and type mode exclusive of one another, while applyFilter copies switch states back.
 * The type picker dialog writes its own selection, saves, refilters and notifies MainActivity.
 */
package cz.solvilia.iris.filtering;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.userlines.UserLinesDialog;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FilterHelper {

    /**
     * With no stored values, every transport mode flag defaults to true, the line, type,
     * low-floor, ELP, validator, active and service flags default to false, and the line and type
     * sets start empty. The existing GlobalFilter object is reused when present, so any code
     * holding a reference to it sees the new values.
     */
    public static void loadFilterSettings(Context context) {
        if (AppContext.GlobalFilter == null)
            AppContext.GlobalFilter = new VehicleFilter();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        AppContext.GlobalFilter.FILTER_TRAM = sharedPref.getBoolean("filter_tram", true);
        AppContext.GlobalFilter.FILTER_TROL = sharedPref.getBoolean("filter_trol", true);
        AppContext.GlobalFilter.FILTER_ABUS = sharedPref.getBoolean("filter_abus", true);
        AppContext.GlobalFilter.FILTER_BOAT = sharedPref.getBoolean("filter_boat", true);
        AppContext.GlobalFilter.FILTER_IDSA = sharedPref.getBoolean("filter_idsa", true);
        AppContext.GlobalFilter.FILTER_IDST = sharedPref.getBoolean("filter_idst", true);
        AppContext.GlobalFilter.FILTER_MORAVIA = sharedPref.getBoolean("filter_moravia", true);
        AppContext.GlobalFilter.FILTER_EXT = sharedPref.getBoolean("filter_ext", true);
        AppContext.GlobalFilter.FILTER_LINE = sharedPref.getBoolean("filter_line", false);
        AppContext.GlobalFilter.FILTER_TYPE = sharedPref.getBoolean("filter_type", false);
        AppContext.GlobalFilter.FILTER_LF = sharedPref.getBoolean("filter_lf", false);
        // userLines is turned into a list here, and saveFilterSettings turns it back into a
        // HashSet, so a save and reload collapses duplicate lines and does not keep their order.
        AppContext.GlobalFilter.FILTER_DATA_LINE = new ArrayList<>(sharedPref.getStringSet("userLines", new HashSet<>()));
        AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO = sharedPref.getBoolean("userLinesBrno", false);
        // copy, the set returned by SharedPreferences must not be modified
        AppContext.GlobalFilter.FILTER_DATA_TYPE = new HashSet<>(sharedPref.getStringSet("filter_data_type", new HashSet<>()));
        AppContext.GlobalFilter.FILTER_ELP = sharedPref.getBoolean("filter_elp", false);
        AppContext.GlobalFilter.FILTER_VALIDATOR = sharedPref.getBoolean("filter_validator", false);
        AppContext.GlobalFilter.FILTER_ACTIVE = sharedPref.getBoolean("filter_active", false);
        AppContext.GlobalFilter.FILTER_WITHSERVICE = sharedPref.getBoolean("filter_withservice", false);
    }

    /**
     * Writes every field loadFilterSettings reads, under the same keys, so a save followed by a
     * load round-trips the filter. commit() writes synchronously on the calling thread, and its
     * result is not checked.
     */
    public static void saveFilterSettings(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit()
                .putBoolean("filter_tram", AppContext.GlobalFilter.FILTER_TRAM)
                .putBoolean("filter_trol", AppContext.GlobalFilter.FILTER_TROL)
                .putBoolean("filter_abus", AppContext.GlobalFilter.FILTER_ABUS)
                .putBoolean("filter_boat", AppContext.GlobalFilter.FILTER_BOAT)
                .putBoolean("filter_idsa", AppContext.GlobalFilter.FILTER_IDSA)
                .putBoolean("filter_idst", AppContext.GlobalFilter.FILTER_IDST)
                .putBoolean("filter_moravia", AppContext.GlobalFilter.FILTER_MORAVIA)
                .putBoolean("filter_ext", AppContext.GlobalFilter.FILTER_EXT)
                .putBoolean("filter_line", AppContext.GlobalFilter.FILTER_LINE)
                .putBoolean("filter_type", AppContext.GlobalFilter.FILTER_TYPE)
                .putBoolean("filter_lf", AppContext.GlobalFilter.FILTER_LF)
                .putStringSet("userLines", new HashSet<>(AppContext.GlobalFilter.FILTER_DATA_LINE))
                .putBoolean("userLinesBrno", AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO)
                .putStringSet("filter_data_type", AppContext.GlobalFilter.FILTER_DATA_TYPE)
                .putBoolean("filter_elp", AppContext.GlobalFilter.FILTER_ELP)
                .putBoolean("filter_validator", AppContext.GlobalFilter.FILTER_VALIDATOR)
                .putBoolean("filter_active", AppContext.GlobalFilter.FILTER_ACTIVE)
                .putBoolean("filter_withservice", AppContext.GlobalFilter.FILTER_WITHSERVICE)
                .commit();
    }

    /**
     * Call only after the FilterView has been inflated and GlobalFilter loaded. The external,
     * active, course, ELP divider, ELP and validator controls are visible only in dispatcher mode;
     * hidden switches still get their state and listeners.
     */
    public static void setSwitchListeners(FilterView view, MainActivity activity, DataHelper dataHelper) {
        view.chkExternal.setVisibility(AppSettings.dispatcherMode ? View.VISIBLE : View.GONE);
        view.chkActive.setVisibility(AppSettings.dispatcherMode ? View.VISIBLE : View.GONE);
        view.chkCourse.setVisibility(AppSettings.dispatcherMode ? View.VISIBLE : View.GONE);
        view.divELP.setVisibility(AppSettings.dispatcherMode ? View.VISIBLE : View.GONE);
        view.chkELP.setVisibility(AppSettings.dispatcherMode ? View.VISIBLE : View.GONE);
        view.chkValidator.setVisibility(!AppSettings.dispatcherMode ? View.GONE : View.VISIBLE);

        // Checked states are set before any listener is attached, so none of these calls triggers
        // the exclusivity logic below, and a filter saved with both modes and line mode on is
        // shown as saved.
        view.chkTram.setChecked(AppContext.GlobalFilter.FILTER_TRAM);
        view.chkTrol.setChecked(AppContext.GlobalFilter.FILTER_TROL);
        view.chkBus.setChecked(AppContext.GlobalFilter.FILTER_ABUS);
        view.chkBoat.setChecked(AppContext.GlobalFilter.FILTER_BOAT);
        view.chkRegional.setChecked(AppContext.GlobalFilter.FILTER_IDSA);
        view.chkTrain.setChecked(AppContext.GlobalFilter.FILTER_IDST);
        view.chkMoravia.setChecked(AppContext.GlobalFilter.FILTER_MORAVIA);
        view.chkExternal.setChecked(AppContext.GlobalFilter.FILTER_EXT);
        view.chkLines.setChecked(AppContext.GlobalFilter.FILTER_LINE);
        view.chkTypes.setChecked(AppContext.GlobalFilter.FILTER_TYPE);
        view.chkLF.setChecked(AppContext.GlobalFilter.FILTER_LF);
        view.chkActive.setChecked(AppContext.GlobalFilter.FILTER_ACTIVE);
        view.chkCourse.setChecked(AppContext.GlobalFilter.FILTER_WITHSERVICE);
        view.chkELP.setChecked(AppContext.GlobalFilter.FILTER_ELP);
        view.chkValidator.setChecked(AppContext.GlobalFilter.FILTER_VALIDATOR);

        // Turning any mode switch on clears the line and type switches; turning one off does
        // nothing. Those setChecked(false) calls do run the line and type listeners, but with
        // false, so they return without acting. The same rule is repeated for each mode switch
        // below.
        view.chkTram.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkTrol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkBus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkRegional.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkTrain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkMoravia.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkExternal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        view.chkBoat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkLines.setChecked(false);
                view.chkTypes.setChecked(false);
            }
        });

        // Line mode switches off every mode switch and the type switch, whose listeners then run
        // with false and do nothing. Unlike the other switches, it writes GlobalFilter directly
        // instead of waiting for applyFilter. It then closes the filter dialog and opens
        // UserLinesDialog. Example: with tram and bus on, checking lines leaves FILTER_LINE as the
        // only one of these flags that is true.
        view.chkLines.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkTram.setChecked(false);
                view.chkTrol.setChecked(false);
                view.chkBus.setChecked(false);
                view.chkRegional.setChecked(false);
                view.chkTrain.setChecked(false);
                view.chkMoravia.setChecked(false);
                view.chkExternal.setChecked(false);
                view.chkBoat.setChecked(false);
                view.chkTypes.setChecked(false);

                AppContext.GlobalFilter.FILTER_TRAM = false;
                AppContext.GlobalFilter.FILTER_TROL = false;
                AppContext.GlobalFilter.FILTER_ABUS = false;
                AppContext.GlobalFilter.FILTER_IDSA = false;
                AppContext.GlobalFilter.FILTER_IDST = false;
                AppContext.GlobalFilter.FILTER_MORAVIA = false;
                AppContext.GlobalFilter.FILTER_EXT = false;
                AppContext.GlobalFilter.FILTER_BOAT = false;
                AppContext.GlobalFilter.FILTER_LINE = true;
                AppContext.GlobalFilter.FILTER_TYPE = false;

                view.dismissDialog();

                new UserLinesDialog(activity).showDialog();
            }
        });


        // Type mode clears the mode switches and the line switch in the UI like line mode does,
        // but GlobalFilter is changed only if the user confirms the type dialog built below.
        view.chkTypes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                view.chkTram.setChecked(false);
                view.chkTrol.setChecked(false);
                view.chkBus.setChecked(false);
                view.chkRegional.setChecked(false);
                view.chkTrain.setChecked(false);
                view.chkMoravia.setChecked(false);
                view.chkExternal.setChecked(false);
                view.chkBoat.setChecked(false);
                view.chkLines.setChecked(false);

                // refItems records types already seen, so each type gets one grid item; items
                // carries each type's selection state. Example: vehicles of types X, Y, X give two
                // items, X and Y, each marked active if FILTER_DATA_TYPE already contains it.
                List<FilterTypeItem> items = new ArrayList<>();
                List<String> refItems = new ArrayList<>();

                for(VehicleInfo vehicleInfo : dataHelper.getAllVehicles().values()) {

                    // The type is read from the evidence record looked up by the vehicle's ID, not
                    // from VehicleInfo itself.
                    String vehicleType = dataHelper.getVehicleEvidence(vehicleInfo.ID).Type;
                    if(refItems.contains(vehicleType))
                        continue;

                    refItems.add(vehicleType);

                    if(AppContext.GlobalFilter.FILTER_DATA_TYPE.contains(vehicleType))
                        items.add(new FilterTypeItem(vehicleType, true));
                    else
                        items.add(new FilterTypeItem(vehicleType, false));
                }

                // Sorting after deduplication makes the grid order independent of the order in
                // which the vehicle map is iterated.
                Collections.sort(items, new FilterTypeItemComparator());

                // The filter dialog is closed before the type picker is built and shown.
                view.dismissDialog();

                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // The temporary GridView only supplies layout parameters for inflation; because
                // attachToRoot is false, the grid is not added to it. The positive button later
                // finds this grid by R.id.filter_multichoice, so the inflated layout must carry
                // that id.
                final GridView gridView = (GridView) layoutInflater.inflate(R.layout.filter_multichoice, new GridView(activity), false);
                gridView.setNumColumns(2);
                gridView.setAdapter(new FilterTypeListAdapter(activity, android.R.layout.simple_list_item_1, items));
                // A tap toggles item.active and recolours the tapped cell with the same colours
                // FilterTypeListAdapter uses. The adapter holds these same item objects, so a cell
                // that is redrawn later shows the new state.
                gridView.setOnItemClickListener((parent, view1, position, id) -> {
                    FilterTypeItem item = (FilterTypeItem) parent.getAdapter().getItem(position);
                    if(!item.active) {
                        view1.setBackgroundColor(Helpers.getColor(activity, R.color.colorPrimary));
                        ((TextView)view1).setTextColor(Color.WHITE);
                        item.active = true;
                    }
                    else {
                        view1.setBackgroundColor(Color.parseColor("#ABABAB"));
                        ((TextView)view1).setTextColor(Color.parseColor("#EEEEEE"));
                        item.active = false;
                    }
                });

                // Only the positive button changes the filter; closing the dialog any other way
                // leaves GlobalFilter and FILTER_DATA_TYPE as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(R.string.filterTypeTitle)
                        .setView(gridView)
                        .setPositiveButton(R.string.filterFilter, (dialogInterface, which) -> {
                            // load UI elements from AlertDialog and get data
                            AlertDialog alertDialog = (AlertDialog)dialogInterface;
                            GridView dialogGridView = (GridView)alertDialog.findViewById(R.id.filter_multichoice);
                            ListAdapter adapter = dialogGridView.getAdapter();

                            // Confirming always switches the filter to type mode: every mode flag
                            // and the line flag become false and FILTER_TYPE becomes true, even
                            // when no type is ticked.
                            AppContext.GlobalFilter.FILTER_TRAM = false;
                            AppContext.GlobalFilter.FILTER_TROL = false;
                            AppContext.GlobalFilter.FILTER_ABUS = false;
                            AppContext.GlobalFilter.FILTER_IDSA = false;
                            AppContext.GlobalFilter.FILTER_IDST = false;
                            AppContext.GlobalFilter.FILTER_MORAVIA = false;
                            AppContext.GlobalFilter.FILTER_EXT = false;
                            AppContext.GlobalFilter.FILTER_BOAT = false;
                            AppContext.GlobalFilter.FILTER_LINE = false;
                            AppContext.GlobalFilter.FILTER_TYPE = true;

                            // The ticked types replace the previous set instead of being added to
                            // it. Example: the set was {X}, and only Y is ticked now, so the set
                            // becomes {Y}.
                            AppContext.GlobalFilter.FILTER_DATA_TYPE.clear();

                            // The adapter returns the same items the tap listener toggled, so this
                            // reads the selection as it was on screen.
                            for(int i = 0; i < adapter.getCount(); i++) {
                                FilterTypeItem item = (FilterTypeItem) adapter.getItem(i);
                                if(item.active)
                                    AppContext.GlobalFilter.FILTER_DATA_TYPE.add(item.typeShort);
                            }

                            // Order matters: the settings are saved, vehicles are refiltered with
                            // the new set, and only then are the count checked and MainActivity
                            // notified, so both see the refiltered data.
                            FilterHelper.saveFilterSettings(activity);
                            dataHelper.reFilterVehicles();

                            // When refiltering leaves no vehicle shown, a long snackbar with the
                            // filterAllFiltered message appears on the window's root view.
                            if(dataHelper.getUnfilteredVehicleCount() == 0) {
                                Snackbar.make(activity.getWindow().getDecorView().getRootView(), R.string.filterAllFiltered, Snackbar.LENGTH_LONG).show();
                            }

                            activity.newFilterConfiguration();
                        });

                builder.show();
            }
        });

        // These switches have no immediate side effects; their state reaches GlobalFilter only
        // through applyFilter.
        view.chkLF.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        view.chkActive.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        view.chkCourse.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        view.chkELP.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        view.chkELP.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
    }

    /**
     * Copies every switch into its flag, including hidden dispatcher-only switches, which keep the
     * state setSwitchListeners gave them. The line and type sets are left unchanged. It neither
     * saves nor refilters, so persisting needs a separate saveFilterSettings call.
     */
    public static void applyFilter(FilterView view) {
        AppContext.GlobalFilter.FILTER_TRAM = view.chkTram.isChecked();
        AppContext.GlobalFilter.FILTER_TROL = view.chkTrol.isChecked();
        AppContext.GlobalFilter.FILTER_ABUS = view.chkBus.isChecked();
        AppContext.GlobalFilter.FILTER_IDSA = view.chkRegional.isChecked();
        AppContext.GlobalFilter.FILTER_IDST = view.chkTrain.isChecked();
        AppContext.GlobalFilter.FILTER_MORAVIA = view.chkMoravia.isChecked();
        AppContext.GlobalFilter.FILTER_EXT = view.chkExternal.isChecked();
        AppContext.GlobalFilter.FILTER_BOAT = view.chkBoat.isChecked();
        AppContext.GlobalFilter.FILTER_LINE = view.chkLines.isChecked();
        AppContext.GlobalFilter.FILTER_TYPE = view.chkTypes.isChecked();
        AppContext.GlobalFilter.FILTER_LF = view.chkLF.isChecked();
        AppContext.GlobalFilter.FILTER_ACTIVE = view.chkActive.isChecked();
        AppContext.GlobalFilter.FILTER_WITHSERVICE = view.chkCourse.isChecked();
        AppContext.GlobalFilter.FILTER_ELP = view.chkELP.isChecked();
        AppContext.GlobalFilter.FILTER_VALIDATOR = view.chkValidator.isChecked();
    }
}
