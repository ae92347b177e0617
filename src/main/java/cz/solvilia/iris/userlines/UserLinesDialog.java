/*
 * Shows a dialog where the user edits a personal list of line names and a switch for including
 * Brno lines. The constructor loads both from the default SharedPreferences into mLineData and
 * mBrnoIncluded. The grid, add button and switch built by getView change those fields in place.
 * saveSettings copies them into AppContext.GlobalFilter, saves the filter settings, sends data to
 * the server and asks the activity for a new filter configuration. getView can also build the
 * editor without the dialog, using another layout when wrapInLayout is false, and the getters
 * expose the edited state.
 */
package cz.solvilia.iris.userlines;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import cz.solvilia.iris.LineComparator;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.filtering.FilterHelper;
import cz.solvilia.iris.firebase.NotificationHelper;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.helpers.VehicleHelper;

import java.util.ArrayList;

public class UserLinesDialog {

    private boolean mBrnoIncluded;
    private ArrayList<String> mLineData;
    private MainActivity activity;
    private SharedPreferences preferences;
    private View mView;

    public UserLinesDialog(MainActivity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        mBrnoIncluded = UserLinesHelper.areBrnoLinesIncluded(preferences);
        mLineData = UserLinesHelper.getUserLines(preferences);
    }

    public void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(R.string.settingsUserLines)
            .setView(getView(true))

            .setPositiveButton(R.string.buttonSave, (di, i) -> {
                saveSettings();
            })

            .setNegativeButton(R.string.buttonCancel, (di, i) -> {
                // Cancel skips saveSettings, so AppContext.GlobalFilter keeps its old values,
                // while mLineData still holds this instance's in-memory edits.
                activity.newFilterConfiguration();
            })

            .show();
    }

    public View getView(boolean wrapInLayout)
    {
        // The view is built only once; later calls return the cached view even if wrapInLayout
        // differs from the first call.
        if(mView != null)
            return mView;

        // With a non-null root, inflate attaches the layout to the new LinearLayout and returns
        // that wrapper, so the findViewById calls below search inside it.
        View view = activity.getLayoutInflater().inflate(wrapInLayout
            ? R.layout.filter_userlines_dialog : R.layout.line_selector, new LinearLayout(activity));

        // Sorting happens only here; lines added later are appended at the end and are not
        // re-sorted.
        mLineData.sort(new LineComparator());
        // The ArrayAdapter keeps this same list, so adapter.add and mLineData.remove both change
        // mLineData.
        UserLinesAdapter adapter = new UserLinesAdapter(activity, mLineData);

        GridView linesList = view.findViewById(R.id.lines_selector);
        linesList.setAdapter(adapter);

        linesList.setOnItemClickListener((parent, view2, position, id) -> {
            final String line = adapter.getItem(position);
            // The item is removed from the shared list directly, not through the adapter, so
            // notifyDataSetChanged is needed to redraw the grid.
            mLineData.remove(line);
            adapter.notifyDataSetChanged();

            UIHelper.showSnackbarMessage(activity, view2, activity.getString(R.string.filterUserLineRemoved, line), false);
        });

        Button addButton = view.findViewById(R.id.userLinesAddButton);
        EditText linesInput = view.findViewById(R.id.userLinesLine);
        Switch BrnoLinesSwitch = view.findViewById(R.id.userLineBrnoSwitch);
        BrnoLinesSwitch.setChecked(mBrnoIncluded);

        BrnoLinesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the field changes here; nothing is stored until saveSettings runs.
            mBrnoIncluded = isChecked;
        });

        addButton.setOnClickListener(view1 -> {
            if (linesInput.getText().length() > 0) {
                // The input goes through VehicleHelper.fixLineName before the duplicate check, so
                // the check and the stored value use the same form.
                String linesInputVal = VehicleHelper.fixLineName(linesInput.getText().toString());

                if (!mLineData.contains(linesInputVal)) {
                    adapter.add(linesInputVal);
                    // The field is cleared only after a successful add, so a rejected duplicate
                    // stays in the input.
                    linesInput.setText("");
                } else {
                    UIHelper.showSnackbarMessage(activity, view1, R.string.filterUserLineAlreadyAdded, true);
                }

            } else
                UIHelper.showSnackbarMessage(activity, view1, R.string.filterUserEnterLineNumber, true);
        });

        mView = view;
        return view;
    }

    public void saveSettings()
    {
        // The list itself is assigned, not a copy, so the global filter shares it with this
        // dialog's adapter.
        AppContext.GlobalFilter.FILTER_DATA_LINE = mLineData;
        AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO = mBrnoIncluded;
        FilterHelper.saveFilterSettings(activity);
        NotificationHelper.sendDataToServer(activity);
        activity.newFilterConfiguration();
    }

    public boolean getBrnoIncluded()
    {
        return mBrnoIncluded;
    }

    public ArrayList<String> getLineData()
    {
        // Returns the live list, including edits that have not been saved.
        return mLineData;
    }
}
