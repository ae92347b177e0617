/*
 * Renders route rows from RouteInfoObject items, which come in two kinds chosen by isCourse. A
 * course divider is large bold black text with no icon and an empty time. A stop row takes its
 * icon, color and typeface from the item. Rows are inflated from map_routeinfostop and reused when
 * the list passes an old view back.
 */
package cz.solvilia.iris.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.R;

public class RouteInfoAdapter extends ArrayAdapter<RouteInfoObject> {

    Context context;

    public RouteInfoAdapter(Context context) {
        super(context, R.layout.map_routeinfostop);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.map_routeinfostop, parent, false);
        }

        RouteInfoObject data = getItem(position);
        TextView stopname = (TextView) convertView.findViewById(R.id.routeInfoStopName);
        TextView stopTime = (TextView) convertView.findViewById(R.id.routeInfoStopTime);

        if (data.isCourse) { //Course divider

            // Because rows are recycled, each branch resets the name's drawable, size, color and
            // typeface. Here the time field only has its text cleared, which hides any color a
            // stop row left on it.
            stopname.setCompoundDrawables(null, null, null, null);
            stopname.setText(data.stopName);
            stopname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            stopname.setTextColor(Color.BLACK);
            stopname.setTypeface(null, Typeface.BOLD);

            stopTime.setText("");

        } else { //Stop item

            // setCompoundDrawables draws with the drawable's existing bounds, which
            // RouteInfoDownloader sets before building the items.
            stopname.setCompoundDrawables(data.drawable, null, null, null);
            stopname.setText(data.stopName);
            // Stops use dip while dividers use sp, so only divider text follows the user's font
            // scale.
            stopname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            stopname.setTextColor(data.color);
            stopname.setTypeface(null, data.typeface);

            stopTime.setText(data.stopTime);
            stopTime.setTextColor(data.color);
            stopTime.setTypeface(null, data.typeface);
        }

        return convertView;
    }
}
