/*
 * Builds dialog_list_item rows for ListDialogItems, reusing a recycled row when one is given. Each
 * row shows either a drawable icon or a coloured text badge, followed by the item's title and
 * type.
 */
package cz.solvilia.iris.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.solvilia.iris.R;

/**
 * Creates views to be displayed within ListDialog.
 */
public class ListDialogAdapter extends ArrayAdapter<ListDialogItem> {

    /**
     * Used only to get the layout inflater for new rows.
     */
    private final Context mContext;

    public ListDialogAdapter(Context context) {
        super(context, R.layout.dialog_list_item);
        mContext = context;

    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {

        ImageView icon;
        TextView iconLine;
        TextView title;
        TextView type;

        ListDialogItem item = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dialog_list_item, parent, false);
        }

        // Looked up on every call, because a recycled row may come from any position.
        icon = convertView.findViewById(R.id.itemIcon);
        iconLine = convertView.findViewById(R.id.itemLine);
        title = convertView.findViewById(R.id.itemTitle);
        type = convertView.findViewById(R.id.itemType);

        // A non-zero drawableId takes priority over the text badge. Both branches set both
        // visibilities, because a recycled row may still be showing the other kind.
        if(item.drawableId != 0) {
            icon.setImageResource(item.drawableId);
            iconLine.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        } else {
            iconLine.setText(item.iconText);
            iconLine.setTextColor(item.iconTextColor);
            iconLine.setBackgroundColor(item.iconColor);
            icon.setVisibility(View.GONE);
            iconLine.setVisibility(View.VISIBLE);
        }

        title.setText(item.title);
        type.setText(item.type);

        return convertView;
    }
}
