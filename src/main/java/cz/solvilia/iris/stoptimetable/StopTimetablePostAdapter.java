package cz.solvilia.iris.stoptimetable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.stops.Post;

/**
 * Rows show the post name, with its mode when it has one, as the map's stop info window does.
 */
public class StopTimetablePostAdapter extends ArrayAdapter<Post> {

    public StopTimetablePostAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        Post post = getItem(position);
        textView.setText(Helpers.isNullOrEmpty(post.Mode) ? post.Name : post.Name + " (" + post.Mode + ")");
        return textView;
    }
}
