/*
 * Fills diversion_listitem rows for a list of Diversions, reusing recycled rows. Each row shows
 * the type icon, the title, the affected line badges from Helpers.getLineList, and the validity
 * dates with localized labels.
 */
package cz.solvilia.iris.diversions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;

public class DiversionsAdapter extends ArrayAdapter<Diversion> {

    public DiversionsAdapter(Context context) {
        super(context, R.layout.diversion_listitem);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to reuse, so a new one is inflated without
        // attaching it to the parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.diversion_listitem, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.diversionItemIcon);
        TextView itemTitle = convertView.findViewById(R.id.diversionItemTitle);
        TextView itemFrom = convertView.findViewById(R.id.diversionItemFrom);
        TextView itemTo = convertView.findViewById(R.id.diversionItemTo);
        FlexboxLayout itemLines = convertView.findViewById(R.id.diversionItemLines);

        final Diversion item = super.getItem(position);

        // Always uses the large icon, in greyscale when the diversion is not valid.
        icon.setImageResource(DiversionIconHelper.getDiversionIcon(item.Type, true, !item.IsValid));

        itemTitle.setText(AppDiversionsHelper.getDiversionTitle(item));

        // Clears the badges left from whatever diversion this recycled row showed before, then
        // adds this one's.
        itemLines.removeAllViews();
        for(View line : Helpers.getLineList(getContext(), item.AffectedLines, false)) {
            itemLines.addView(line);
        }

        // Dates are shown as given, each after its label, unlike the detail page, which hides
        // dates containing 1900.
        itemFrom.setText(getContext().getString(R.string.diversionFrom) + " " + item.ValidFrom);
        itemTo.setText(getContext().getString(R.string.diversionTo) + " " + item.ValidTo);

        return convertView;
    }
}
