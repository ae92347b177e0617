/*
 * Lets the user edit a personal list of lines and a Brno switch. Both are loaded from default
 * shared preferences when the object is built. getView builds one view and caches it: a grid where
 * tapping a line removes it, a text field with an add button, and the switch. These controls
 * change only the in-memory fields. saveSettings then copies them to AppContext.GlobalFilter and
 * to preferences, and asks the activity to rebuild its filter. showDialog wraps the same view in
 * an alert with Save and Cancel.
 */
package cz.solvilia.iris.filtering;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import cz.solvilia.iris.LineComparator;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.helpers.VehicleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class UserLinesDialog {

    private MainActivity activity;
    private ArrayList<String> mLineData;
    private boolean mBrnoIncluded;
    private SharedPreferences preferences;
    private View mView;

    public UserLinesDialog(MainActivity activity) {
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        mBrnoIncluded = preferences.getBoolean("userLinesBrno", false);
        // The stored set is copied into a list so it can be sorted and edited. A set keeps no
        // order, which is why getView sorts the list.
        mLineData = new ArrayList<>(preferences.getStringSet("userLines", new HashSet<String>()));
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settingsUserLines)
                .setView(getView(true))
                .setPositiveButton(R.string.buttonSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSettings();
                    }
                })
                .setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does not undo edits. mLineData and mBrnoIncluded keep any changes
                        // made in the view; only the activity is asked to rebuild its filter.
                        activity.newFilterConfiguration();
                    }
                })
                .show();

    }

    public View getView(boolean fromDialog) {

        // The first call's layout choice wins. Later calls return the cached view whatever
        // fromDialog is, so the grid and listeners are wired only once.
        if(mView != null) {
            return mView;
        }

        LayoutInflater inflater = activity.getLayoutInflater();

        View v = inflater.inflate(fromDialog ? R.layout.filter_userlines_dialog : R.layout.line_selector, new LinearLayout(activity));
        // Sorting is done in place on the list the adapter wraps, so the grid starts in
        // LineComparator order. Lines added later are appended at the end without re-sorting.
        Collections.sort(mLineData, new LineComparator());

        final UserLinesAdapter lineAdapter = new UserLinesAdapter(activity, mLineData);

        GridView grid = (GridView) v.findViewById(R.id.lines_selector);
        grid.setAdapter(lineAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String l = lineAdapter.getItem(position);
                // The adapter was built over mLineData, so removing the first equal entry from the
                // list and then notifying the adapter refreshes the grid.
                mLineData.remove(l);
                lineAdapter.notifyDataSetChanged();
                UIHelper.showSnackbarMessage(activity, view, activity.getString(R.string.filterUserLineRemoved, l), false);
            }
        });

        Button addBtn = (Button) v.findViewById(R.id.userLinesAddButton);
        final EditText editText = (EditText) v.findViewById(R.id.userLinesLine);
        Switch brnoSwitch = (Switch) v.findViewById(R.id.userLineBrnoSwitch);
        brnoSwitch.setChecked(mBrnoIncluded);
        brnoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mBrnoIncluded = isChecked;
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().length() > 0) {

                    // The text is normalized before the duplicate check, so two inputs that
                    // fixLineName maps to the same name count as one line.
                    String line = VehicleHelper.fixLineName(editText.getText().toString());

                    if (!mLineData.contains(line)) {
                        // Adding through the adapter updates the list behind it and refreshes the
                        // grid in one step.
                        lineAdapter.add(line);
                        editText.setText("");
                    } else {
                        UIHelper.showSnackbarMessage(activity, v, R.string.filterUserLineAlreadyAdded, true);
                    }
                } else {
                    UIHelper.showSnackbarMessage(activity, v, R.string.filterUserEnterLineNumber, true);
                }
            }
        });

        mView = v;
        return v;
    }

    public void saveSettings() {
        // The global filter receives the same list object this dialog keeps editing, not a copy.
        AppContext.GlobalFilter.FILTER_DATA_LINE = mLineData;
        AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO = mBrnoIncluded;
        // The list is stored as a set, so its order is dropped and getView re-sorts it after a
        // reload. commit writes synchronously, before the activity is told to refresh.
        preferences.edit()
                .putBoolean("userLinesBrno", mBrnoIncluded)
                .putStringSet("userLines", new HashSet<>(mLineData))
                .commit();

        activity.newFilterConfiguration();
    }

    public boolean getBrnoIncluded() {
        return  mBrnoIncluded;
    }

    /**
     * Returns the live list, so callers see the dialog's current, possibly unsaved, edits.
     */
    public ArrayList<String> getLineData() {
        return mLineData;
    }
}
