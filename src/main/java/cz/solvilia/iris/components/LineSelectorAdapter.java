/*
 * A grid adapter that draws each line number as a single-line centred text cell, coloured from the
 * line's alias given by VehicleHelper.
 */
package cz.solvilia.iris.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;

import java.util.ArrayList;

public class LineSelectorAdapter extends ArrayAdapter<Integer> {
    Context context;

    public LineSelectorAdapter(Context context, ArrayList<Integer> values) {
        // The built-in layout id only satisfies the super constructor; getView builds its cells in
        // code and never inflates it.
        super(context, android.R.layout.simple_list_item_1, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // New cells are styled once here; recycled cells keep that styling, and only their text
        // and colours are reset below.
        if(convertView == null) {
            textView = new TextView(context);
            textView.setPadding(15, 15, 15, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setLongClickable(false);
            textView.setMaxLines(1);
        } else {
            textView = (TextView) convertView;
        }

        Integer line = super.getItem(position);
        LineAlias lineAlias = VehicleHelper.getLineAlias(context, line);
        textView.setText(String.valueOf(line));
        // Colours are set on every bind, so a recycled cell never keeps the previous line's
        // colours.
        textView.setBackgroundColor(lineAlias.ColorCode);
        textView.setTextColor(lineAlias.TextColorCode);

        return textView;
    }
}
