/*
 * Binds departure items to rows of the departure list. Each row shows the formatted time and the
 * final destination, plus four optional badges driven by the departure's flags. Rows are reused
 * when the list passes an old view back.
 */
package cz.solvilia.iris.stoptimetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;

public class StopTimetableDepartureAdapter extends ArrayAdapter<StopTimetableDeparture> {

    public StopTimetableDepartureAdapter(Context context) {
        super(context, R.layout.stoptimetable_departureitem);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated only when no recycled view is given; false is passed because the
        // list attaches the row itself.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stoptimetable_departureitem, parent, false);
        }

        TextView timeView = (TextView) view.findViewById(R.id.stoptimetable_time);
        TextView finalStopView = (TextView) view.findViewById(R.id.stoptimetable_finalstop);
        View requestStopView = view.findViewById(R.id.stoptimetable_requeststop);
        View boardOnlyView = view.findViewById(R.id.stoptimetable_boardonly);
        View exitOnlyView = view.findViewById(R.id.stoptimetable_exitonly);
        View onCallView = view.findViewById(R.id.stoptimetable_oncall);

        StopTimetableDeparture item = getItem(position);

        timeView.setText(Helpers.convertTime(item.Time, 0));
        finalStopView.setText(item.FinalDestination);

        // Each badge is set in both directions because a recycled row keeps the visibility left by
        // its previous item, and GONE makes a hidden badge take no space.
        requestStopView.setVisibility(item.IsRequestStop ? View.VISIBLE : View.GONE);
        boardOnlyView.setVisibility(item.IsBoardingOnly ? View.VISIBLE : View.GONE);
        exitOnlyView.setVisibility(item.IsExitOnly ? View.VISIBLE : View.GONE);
        onCallView.setVisibility(item.IsOnCall ? View.VISIBLE : View.GONE);

        return view;
    }
}
