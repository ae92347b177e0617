/*
 * Binds TweetItems to rows inflated from tweet_item. Each row gets the message rendered from HTML
 * by Helpers.fromHtml, a title formatted from LastUpdate, one view per affected line from
 * Helpers.getLineList, and a background chosen by priority. Rows are recycled, so every part of a
 * row is set again on each getView call, and no state from an earlier tweet may be left behind.
 */
package cz.solvilia.iris.tweets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.UIHelper;

import java.util.ArrayList;

public class TweetsAdapter extends ArrayAdapter<TweetItem> {

    private Context context;

    public TweetsAdapter(Context context) {
        super(context, R.layout.tweet_item);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tweet_item, parent, false);
        }

        LinearLayout innerLayout = convertView.findViewById(R.id.tweetItemInner);
        TextView tweetMessage = convertView.findViewById(R.id.tweetItemMessage);
        TextView tweetTitle = convertView.findViewById(R.id.tweetItemTitle);
        FlexboxLayout lineList = convertView.findViewById(R.id.tweetItemLines);

        final TweetItem tweetItem = super.getItem(position);

        tweetMessage.setText(Helpers.fromHtml(tweetItem.Tweet));

        ArrayList<View> lineViews = Helpers.getLineList(getContext(), tweetItem.Lines);

        // A recycled row still holds the previous tweet's line views; without clearing, the new
        // lines would be appended after them.
        lineList.removeAllViews();
        for (View lineView : lineViews) {
            lineList.addView(lineView);
        }

        tweetTitle.setText(UIHelper.formatDate(tweetItem.LastUpdate, getContext()));

        // Priorities 1 to 4 each pick their own drawable. Any other value, for example 0, 7 or -1,
        // keeps priority0. Setting a background on every call also overwrites whatever a recycled
        // row showed before.
        int drawable = R.drawable.tweet_bg_priority0;

        switch(tweetItem.Priority) {
            case 4:
                drawable = R.drawable.tweet_bg_priority4;
                break;
            case 3:
                drawable = R.drawable.tweet_bg_priority3;
                break;
            case 2:
                drawable = R.drawable.tweet_bg_priority2;
                break;
            case 1:
                drawable = R.drawable.tweet_bg_priority1;
                break;
        }

        innerLayout.setBackgroundResource(drawable);

        return convertView;
    }

}
