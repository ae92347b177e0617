/*
 * Binds SearchResultItem objects built by SmartSearch into rows of the search_resultitem layout,
 * each showing the item's icon and formatted text.
 */
package cz.solvilia.iris.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;

public class SearchAdapter extends ArrayAdapter<SearchResultItem> {
    public SearchAdapter(@NonNull Context context) {
        super(context, R.layout.search_resultitem);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_resultitem, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.searchResultIcon);
        TextView text = convertView.findViewById(R.id.searchResultItem);

        SearchResultItem item = getItem(position);
        icon.setImageResource(item.icon);
        // Text goes through Helpers.fromHtml because SmartSearch builds vehicle entries with <i>
        // tags around the course part.
        text.setText(Helpers.fromHtml(item.text));

        return convertView;
    }
}
