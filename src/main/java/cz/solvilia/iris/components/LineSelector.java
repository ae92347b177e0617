/*
 * A compound view that builds a list of line numbers. Typed numbers are added with the add button
 * and shown in a grid, and tapping a grid cell removes that line with a snackbar notice. The
 * adapter and getLines share one backing list, so the list a caller reads reflects every add and
 * remove.
 */
package cz.solvilia.iris.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.UIHelper;

import java.util.ArrayList;

public class LineSelector extends LinearLayout {

    /**
     * This is the adapter's backing list; adapter.add writes into it, so it is never replaced.
     */
    private final ArrayList<Integer> linesList = new ArrayList<>();

    public LineSelector(Context context) {
        super(context);
        init(context);
    }

    public LineSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LineSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor runs this after super, so the layout is inflated into this view once per
     * instance.
     */
    private void init(Context context) {
        View root = inflate(context, R.layout.component_lineselector, this);

        EditText linesEditText = root.findViewById(R.id.linesEditText);
        View linesAddButton = root.findViewById(R.id.linesAddButton);
        GridView linesGrid = root.findViewById(R.id.linesGrid);

        LineSelectorAdapter adapter = new LineSelectorAdapter(context, linesList);
        linesGrid.setAdapter(adapter);
        linesGrid.setOnItemClickListener((parent, view, position, id) -> {
            Integer line = adapter.getItem(position);
            linesList.remove(line);
            adapter.notifyDataSetChanged();
            UIHelper.showSnackbarMessage(context, view, context.getString(R.string.filterUserLineRemoved, String.valueOf(line)), false);
        });

        linesAddButton.setOnClickListener(v -> {
            if(linesEditText.getText().length() > 0) {
                int newLine = Integer.parseInt(linesEditText.getText().toString());
                // contains compares boxed values, so a repeated number shows an error snackbar and
                // the typed text stays in the field.
                if(!linesList.contains(newLine)) {
                    adapter.add(newLine);
                    linesEditText.setText("");
                } else {
                    UIHelper.showSnackbarMessage(context, v, R.string.filterUserLineAlreadyAdded, true);
                }
            } else {
                UIHelper.showSnackbarMessage(context, v, R.string.filterUserEnterLineNumber, true);
            }
        });
    }

    /**
     * Returns the live backing list, not a copy, so later taps keep changing what the caller
     * holds.
     */
    public ArrayList<Integer> getLines() {
        return linesList;
    }
}
