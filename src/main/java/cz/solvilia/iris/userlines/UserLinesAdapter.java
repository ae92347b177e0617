/*
 * Supplies the grid cells for the user-lines editor, one single-line centred TextView per line
 * name. Each cell is painted in the colours of the LineAlias that VehicleHelper.getLineAlias finds
 * for that name. The list passed in is the adapter's backing list, so adds and removes made
 * through it or the caller show up here.
 */
package cz.solvilia.iris.userlines;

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

public class UserLinesAdapter extends ArrayAdapter<String> {

    Context context;

    public UserLinesAdapter(Context context, ArrayList<String> lines) {
        super(context, android.R.layout.simple_list_item_1, lines);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;

        // A recycled cell keeps the padding, gravity, size and line limit it was given when it was
        // created, so only its text and colours are set again below.
        if (convertView == null) {

            textView = new TextView(context);

            // setPadding takes raw pixels, while the text size is given in scaled sp.
            textView.setPadding(15, 15, 15, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setLongClickable(false);
            textView.setMaxLines(1);
        } else {
            textView = (TextView) convertView;
        }

        final String line = super.getItem(position);
        // The alias is looked up on every bind, so a reused cell always takes the colours of its
        // current line.
        LineAlias lineAlias = VehicleHelper.getLineAlias(context, line);

        textView.setText(line);
        textView.setBackgroundColor(lineAlias.ColorCode);
        textView.setTextColor(lineAlias.TextColorCode);

        return textView;
    }
}
