/*
 * Renders each FilterTypeItem as a single-line, centred TextView in the type selection grid,
 * coloured by its active flag: primary colour with white text when selected, grey with light text
 * otherwise. The tap listener in FilterHelper applies the same colours directly, so the two must
 * stay in step.
 */
package cz.solvilia.iris.filtering;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;

import java.util.List;

public class FilterTypeListAdapter extends ArrayAdapter<FilterTypeItem> {

    final List<FilterTypeItem> listItems;
    Context context;

    public FilterTypeListAdapter(Context context, int layoutResourceId, List<FilterTypeItem> listItems) {
        super(context, layoutResourceId, listItems);
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        TextView textView;

        // New cells are built in code; layoutResourceId only reaches the ArrayAdapter constructor
        // and is not inflated here.
        if(row == null) {
            textView = new TextView(this.context);
            textView.setPadding(10, 10, 10, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setLongClickable(false);
            textView.setMaxLines(1);
        } else {
            textView = (TextView)row;
        }

        // Text and colours are set on every call, including for recycled views, so a reused cell
        // never keeps the previous item's look.
        FilterTypeItem item = super.getItem(position);
        textView.setText(item.typeShort);
        if(item.active) {
            textView.setBackgroundColor(Helpers.getColor(context, R.color.colorPrimary));
            textView.setTextColor(Color.WHITE);
        }
        else {
            textView.setBackgroundColor(Color.parseColor("#ABABAB"));
            textView.setTextColor(Color.parseColor("#EEEEEE"));
        }

        return textView;
    }
}
