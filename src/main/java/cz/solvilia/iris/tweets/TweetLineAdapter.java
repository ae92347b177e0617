/*
 * Shows a list of line numbers as single-line, centered TextViews. Each view is colored by the
 * LineAlias that VehicleHelper returns for that number.
 */
package cz.solvilia.iris.tweets;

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

public class TweetLineAdapter extends ArrayAdapter<Integer> {

    Context context;

    public TweetLineAdapter(Context context, ArrayList<Integer> linesList) {
        super(context, android.R.layout.simple_list_item_1, linesList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView lineNumberView;

        // A new view is built only when no recycled one is offered. Padding is 15 pixels and text
        // size is 18sp, and a reused view keeps both, so only the text and colors need resetting
        // below.
        if (convertView == null) {
            lineNumberView = new TextView(context);
            lineNumberView.setPadding(15,15,15,15);
            lineNumberView.setGravity(Gravity.CENTER);
            lineNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            lineNumberView.setLongClickable(false);
            lineNumberView.setMaxLines(1);
        } else {
            lineNumberView = (TextView) convertView;
        }

        Integer lineNumber = super.getItem(position);

        // The alias supplies both background and text color for the number, while the text shown
        // is always the plain number itself.
        LineAlias aliasItem = VehicleHelper.getLineAlias(context, lineNumber);

        lineNumberView.setText(String.valueOf(lineNumber));
        lineNumberView.setBackgroundColor(aliasItem.ColorCode);
        lineNumberView.setTextColor(aliasItem.TextColorCode);

        return lineNumberView;
    }

}
