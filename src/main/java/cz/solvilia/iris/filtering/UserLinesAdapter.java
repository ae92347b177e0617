/*
 * Shows line names as centered, single-line text cells, each colored with the background and text
 * colors that VehicleHelper gives for that line.
 */
package cz.solvilia.iris.filtering;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.helpers.VehicleHelper;

import java.util.ArrayList;

public class UserLinesAdapter extends ArrayAdapter<String> {
    Context context;

    public UserLinesAdapter(Context context, ArrayList<String> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        TextView tv;

        // Cells are built in code rather than inflated, so a recycled view is assumed to be a
        // TextView made here. The layout passed to super is not used by this method.
        if (convertView == null) {
            tv = new TextView(context);
            tv.setPadding(15, 15, 15, 15);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setLongClickable(false);
            tv.setMaxLines(1);

        } else {
            tv = (TextView) convertView;
        }
        row = tv;

        String line = super.getItem(position);
        tv.setText(line);
        // Colors are looked up on every bind, so a recycled cell always takes the colors of its
        // current line and never those of the line it showed before.
        tv.setBackgroundColor(VehicleHelper.getLineAlias(getContext(), line).ColorCode);
        tv.setTextColor(VehicleHelper.getLineAlias(getContext(), line).TextColorCode);

        return row;
    }
}
