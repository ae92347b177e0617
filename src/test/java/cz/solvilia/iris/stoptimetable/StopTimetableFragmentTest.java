/*
 * Checks the stop timetable screen. It drills down from stop to post to line to today's
 * departures, each back press climbs one level, and a reply that arrives for an item already left
 * is ignored. pick() clicks an item by its shown text and then lets the main looper run. click()
 * does not run the looper, which pickAnotherBeforeTheReply relies on to keep a reply pending.
 */
package cz.solvilia.iris.stoptimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
public class StopTimetableFragmentTest {

    @Test
    public void drillsDownFromStopToTodaysDeparturesOfALineAndBackUpOneLevelAtATime() {
        MainActivity activity = AppDriver.start();
        View screen = open(activity);
        // While this screen is open, the app bar shows the stop timetable title.
        assertEquals(activity.getString(R.string.appbar_stoptimetable), activity.getTitle().toString());

        pick(screen.findViewById(R.id.depStopList), "Hlavní nádraží");
        // Picking a stop switches to the posts page, which lists posts 1 and 2.
        assertTrue(screen.findViewById(R.id.pagePosts).isShown());
        AdapterView<?> posts = screen.findViewById(R.id.ttPostList);
        assertEquals(List.of("1", "2"), shown(posts));

        pick(posts, "1");
        AdapterView<?> lines = screen.findViewById(R.id.ttLineList);
        // The lines of a post arrive after the pick, so the test waits until the adapter fills.
        AppDriver.waitFor("lines", () -> lines.getAdapter().getCount() > 0);
        assertEquals(List.of("4", "67"), shown(lines));

        pick(lines, "67");
        AdapterView<?> departures = screen.findViewById(R.id.ttDepartures);
        AppDriver.waitFor("departures", () -> departures.getAdapter().getCount() > 0);
        assertEquals("Hlavní nádraží", ((TextView) screen.findViewById(R.id.ttDeparturesStop)).getText().toString());
        assertEquals("67", ((TextView) screen.findViewById(R.id.ttDeparturesLine)).getText().toString());
        // 24 * 4 = 96 departures, four in every hour of the day. The first row, at 0:00 towards
        // Letiště, shows the board-only mark and hides the exit-only one.
        assertEquals(24 * 4, departures.getAdapter().getCount());
        View first = departures.getAdapter().getView(0, null, departures);
        assertEquals("0:00", ((TextView) first.findViewById(R.id.stoptimetable_time)).getText().toString());
        assertEquals("Letiště", ((TextView) first.findViewById(R.id.stoptimetable_finalstop)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.stoptimetable_boardonly).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.stoptimetable_exitonly).getVisibility());

        // Each press goes up one level: departures to lines, lines to posts, and posts to stops.
        // The fourth press leaves the screen, and the map title returns.
        activity.onBackPressed();
        assertTrue(lines.isShown());
        activity.onBackPressed();
        assertTrue(posts.isShown());
        activity.onBackPressed();
        assertTrue(screen.findViewById(R.id.pageStops).isShown());
        assertEquals(activity.getString(R.string.appbar_stoptimetable), activity.getTitle().toString());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.appbar_map), activity.getTitle().toString());
    }

    @Test
    public void aReplyForAPostOrLineLeftBeforeItCameIsDropped() {
        MainActivity activity = AppDriver.start();
        View screen = open(activity);
        pick(screen.findViewById(R.id.depStopList), "Hlavní nádraží");

        AdapterView<?> lines = screen.findViewById(R.id.ttLineList);
        pickAnotherBeforeTheReply(activity, screen.findViewById(R.id.ttPostList), "2", "1", lines);
        assertEquals(List.of("4", "67"), shown(lines));

        AdapterView<?> departures = screen.findViewById(R.id.ttDepartures);
        pickAnotherBeforeTheReply(activity, lines, "4", "67", departures);
        assertEquals(24 * 4, departures.getAdapter().getCount());
    }

    /** Picks one item, goes back and picks another; the replies are handed to the main looper, which runs only after that. */
    private static void pickAnotherBeforeTheReply(MainActivity activity, AdapterView<?> list, String left, String picked, AdapterView<?> next) {
        // click() alone keeps the reply for left queued on the looper while back is pressed and
        // the other item is picked.
        click(list, left);
        activity.onBackPressed();
        pick(list, picked);
        AppDriver.waitFor("the replies", () -> next.getAdapter().getCount() > 0);
        // Idling a further 1000 ms gives any late reply time to arrive, so the caller's assertion
        // would catch it if it were applied.
        AppDriver.idle(1000);
    }

    private static View open(MainActivity activity) {
        // Both stops and posts must be stored, because the screen lists stops and then their
        // posts.
        AppDriver.waitFor("stops and posts", () -> !activity.dataHelper.isStopsEmpty() && !activity.dataHelper.isPostsEmpty());
        AppDriver.open(activity, R.id.nav_stoptimetable);
        // The fragment is found by a tag made from its menu id as a string.
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.nav_stoptimetable)).getView();
    }

    private static List<String> shown(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is either a bare TextView or a layout holding stopItemName; in both cases its
            // text is what pick and click match against.
            texts.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.stopItemName))).getText().toString());
        }
        return texts;
    }

    private static void pick(AdapterView<?> list, String text) {
        click(list, text);
        AppDriver.idle(0);
    }

    private static void click(AdapterView<?> list, String text) {
        int position = shown(list).indexOf(text);
        // A missing text fails here with a readable message instead of clicking position -1.
        assertTrue(text + " is not listed", position >= 0);
        // The position is passed as both the row position and the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
