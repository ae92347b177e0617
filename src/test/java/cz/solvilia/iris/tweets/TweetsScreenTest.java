/*
 * Checks the news screen in Czech: the two loaded items with their line badges and priority
 * background, the line filter dialog with its switch and my lines, and the counter in the filter
 * action. openNews() stores the activity and list in fields and waits until exactly two rows are
 * laid out, so every test starts from the same two items.
 */
package cz.solvilia.iris.tweets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cz.solvilia.iris.AppDriver.action;
import static cz.solvilia.iris.AppDriver.press;
import static cz.solvilia.iris.AppDriver.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
@Config(qualifiers = "cs")
public class TweetsScreenTest {

    private MainActivity activity;
    private ListView list;

    private void openNews() {
        activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_tweets);
        list = activity.findViewById(R.id.tweetList);
        AppDriver.waitFor("the news", () -> list.getChildCount() == 2);
    }

    @Test
    public void newsWithLines() {
        openNews();
        assertEquals("Aktuality", activity.getTitle().toString());
        assertTrue(texts(list.getChildAt(0)).matches("\\d\\d\\.\\d\\d\\.\\d{4} 07:30\n4\nLinka 4 jezdí v úseku Hlavní nádraží – Slunečná po objízdné trase.\n"));
        assertTrue(texts(list.getChildAt(1)).contains("\n32\n67\nVe vozech linek 32 a 67 lze platit bankovní kartou.\n"));
        View inner = list.getChildAt(0).findViewById(R.id.tweetItemInner);
        // The first item's inner view must use the priority 2 background drawable.
        assertEquals(R.drawable.tweet_bg_priority2, shadowOf(inner.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lineFilterWithSwitchAndMyLines() {
        openNews();
        press(activity, R.id.action_filter);
        // Switching the filter on shows the my-lines input. Adding 32 and confirming leaves one of
        // the two items in the list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.tweetsFilterSwitch)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.userLinesLine).isShown());
        ((EditText) dialog.findViewById(R.id.userLinesLine)).setText("32");
        dialog.findViewById(R.id.userLinesAddButton).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertEquals(1, list.getCount());
        // The counter reads shown / total, so one item out of two gives "1 / 2".
        assertEquals("1 / 2", texts(action(activity, R.id.action_filter).getActionView()).trim());
        // New data files redraw the hidden map, which leaves the news' counter.
        activity.dataHelper.reloadFilesAfterUpdate();
        // The counter must survive a reload of the data files, which redraws the map.
        assertEquals("1 / 2", texts(action(activity, R.id.action_filter).getActionView()).trim());
    }

    @Test
    public void lineFilterRules() {
        openNews();
        TweetItem noLines = new TweetItem();
        noLines.Tweet = "Bez linek";
        TweetItem regional = new TweetItem();
        regional.Tweet = "Regionální";
        regional.Lines.add(new TweetLine());
        regional.Lines.get(0).LineName = "105";
        activity.dataHelper.getTweets().addAll(List.of(noLines, regional));

        // Across the three filter settings the list shows 2 items, then none with the empty text
        // visible, then all 4.
        AppDriver.filterLines(activity, R.id.tweetsFilterSwitch, true, true);
        assertEquals(2, list.getCount());
        AppDriver.filterLines(activity, R.id.tweetsFilterSwitch, true, false);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noTweetText).getVisibility());
        AppDriver.filterLines(activity, R.id.tweetsFilterSwitch, false, false);
        assertEquals(4, list.getCount());
    }
}
