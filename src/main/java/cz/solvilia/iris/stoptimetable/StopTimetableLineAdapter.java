/*
 * Adapter for the line grid, whose items are bare line ids; each cell looks up the line alias to
 * show the line's name in its colours.
 */
package cz.solvilia.iris.stoptimetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;

public class StopTimetableLineAdapter extends ArrayAdapter<Integer> {

    public StopTimetableLineAdapter(Context context) {
        super(context, R.layout.stoptimetable_lineitem);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stoptimetable_lineitem, parent, false);
        }

        // The inflated layout root is used directly as the cell, so the cast works only while that
        // layout is a single TextView.
        TextView lineView = (TextView) view;

        Integer lineId = getItem(position);
        // The alias is looked up on every bind, so each rebinding while scrolling repeats the
        // lookup.
        LineAlias lineAlias = VehicleHelper.getLineAlias(getContext(), lineId);

        lineView.setText(lineAlias.LineName);
        lineView.setBackgroundColor(lineAlias.ColorCode);
        lineView.setTextColor(lineAlias.TextColorCode);

        return view;
    }
}
