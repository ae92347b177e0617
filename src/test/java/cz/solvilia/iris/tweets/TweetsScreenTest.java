package cz.solvilia.iris.tweets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cz.solvilia.iris.AppDriver.action;
import static cz.solvilia.iris.UserView.filterLines;
import static cz.solvilia.iris.UserView.texts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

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
    public void newsWithLinesRefreshedByPolling() {
        openNews();
        assertEquals("Aktuality", activity.getTitle().toString());
        assertTrue(texts(list.getChildAt(0)).matches("\\d\\d\\.\\d\\d\\.\\d{4} 07:30\n4\nLinka 4 jezdí v úseku Hlavní nádraží – Slunečná po objízdné trase.\n"));
        assertTrue(texts(list.getChildAt(1)).contains("\n32\n67\nVe vozech linek 32 a 67 lze platit bankovní kartou.\n"));
        View inner = list.getChildAt(0).findViewById(R.id.tweetItemInner);
        assertEquals(R.drawable.tweet_bg_priority2, shadowOf(inner.getBackground()).getCreatedFromResId());

        activity.dataHelper.getTweets().remove(1);
        activity.newTweetData();
        AppDriver.idle(0);
        assertEquals(1, list.getCount());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppDriver.waitFor("the next poll", () -> list.getCount() == 2);
    }

    @Test
    public void lineFilterWithSwitchAndMyLines() {
        openNews();
        MenuItem filter = action(activity, R.id.action_filter);
        assertTrue(filter.isVisible());
        activity.onOptionsItemSelected(filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) dialog.findViewById(R.id.tweetsFilterSwitch)).setChecked(true);
        assertTrue(dialog.findViewById(R.id.userLinesLine).isShown());
        ((EditText) dialog.findViewById(R.id.userLinesLine)).setText("32");
        dialog.findViewById(R.id.userLinesAddButton).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertEquals(1, list.getCount());
        assertEquals("1 / 2", texts(action(activity, R.id.action_filter).getActionView()).trim());
    }

    private void filterBy(boolean enabled, boolean brno, String... lines) {
        filterLines(activity, "tweetsFilterEnabled", enabled, brno, lines);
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

        filterBy(true, true);
        assertEquals(2, list.getCount());
        filterBy(true, false, "105");
        assertEquals(1, list.getCount());
        assertTrue(texts(list).endsWith("Regionální\n"));
        filterBy(true, false);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noTweetText).getVisibility());
        filterBy(false, false);
        assertEquals(4, list.getCount());
    }
}
