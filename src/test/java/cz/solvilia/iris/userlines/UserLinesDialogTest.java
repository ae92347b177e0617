/*
 * Checks the my-lines dialog that opens from the vehicle filter, the line ids derived from the
 * saved line names, and LineComparator. openMyLines() returns the latest alert dialog once the
 * lines box is checked. add() types a line and presses the add button. The saved set lives in the
 * default shared preferences under "userLines".
 */
package cz.solvilia.iris.userlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.LineComparator;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.VehicleScreens;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.filtering.FilterView;
import cz.solvilia.iris.firebase.NotificationHelper;
import cz.solvilia.iris.vehicles.VehicleInfo;

@RunWith(IrisTestRunner.class)
public class UserLinesDialogTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static AlertDialog openMyLines(MainActivity activity) {
        FilterView filter = VehicleScreens.openFilter(activity);
        // Unchecking first makes the next setChecked(true) a real change, so the checkbox's
        // listener fires and opens the dialog even if the box was already checked.
        filter.chkLines.setChecked(false);
        filter.chkLines.setChecked(true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<Object> lines(GridView grid) {
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) lines.add(grid.getItemAtPosition(i));
        return lines;
    }

    private static void add(AlertDialog dialog, String line) {
        ((TextView) dialog.findViewById(R.id.userLinesLine)).setText(line);
        dialog.findViewById(R.id.userLinesAddButton).performClick();
    }

    @Test
    public void myLinesAreEditedSavedSentAndKeptOnCancel() {
        prefs().edit().putStringSet("userLines", Set.of("10", "9")).putBoolean("notifications_usertweetlines", true).commit();
        MainActivity activity = VehicleScreens.startOnList();

        AlertDialog dialog = openMyLines(activity);
        GridView grid = dialog.findViewById(R.id.lines_selector);
        assertEquals(List.of("9", "10"), lines(grid));
        add(dialog, "67");
        // A second 67 is not added twice, and the dialog shows the already-added message instead.
        add(dialog, "67");
        AppDriver.idle(0);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.filterUserLineAlreadyAdded)));
        // Each click on the first cell removes that line: first 9, then 10, leaving 67. The idle
        // before each click lets the grid lay out again, since getChildAt reads laid-out views.
        for (int removed = 0; removed < 2; removed++) {
            AppDriver.idle(0);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
        }
        assertEquals(List.of("67"), lines(grid));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);

        assertEquals(Set.of("67"), prefs().getStringSet("userLines", null));
        assertFalse(VehicleScreens.rows(activity).isEmpty());
        for (VehicleInfo v : VehicleScreens.rows(activity)) assertEquals("67", v.LineName);
        AppDriver.waitFor("the subscription of line 67", () -> AppDriver.subscription(NotificationHelper.getToken(activity)).toString().contains("\"TweetLines\":[67]"));

        dialog = openMyLines(activity);
        add(dialog, "32");
        // Cancel after adding 32 keeps both the live filter and the saved set at 67 alone.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.idle(0);
        assertEquals(List.of("67"), AppContext.GlobalFilter.FILTER_DATA_LINE);
        assertEquals(Set.of("67"), prefs().getStringSet("userLines", null));
    }

    @Test
    public void userLineIdsComeFromAliasesNumbersAndTheBrnoSwitch() {
        MainActivity activity = AppDriver.start();
        // Line aliases must be loaded first, since the ids are looked up from line names.
        AppDriver.waitFor("line aliases", () -> AppContext.GetLineAliasesByName(activity).containsKey("67"));

        prefs().edit().putStringSet("userLines", Set.of(" 67 ", "123", "x9")).commit();
        // " 67 " is trimmed and "123" parses as a number, while "x9" yields no id, leaving {67,
        // 123}.
        assertEquals(Set.of(67, 123), Set.copyOf(UserLinesHelper.getAllUserLinesIds(activity)));

        prefs().edit().putBoolean("userLinesBrno", true).commit();
        List<Integer> ids = UserLinesHelper.getAllUserLinesIds(activity);
        // With the Brno switch on, the 101 ids include 0, 67, 99 and 123, consistent with 0 to 99
        // plus the saved 123.
        assertEquals(101, ids.size());
        assertTrue(ids.containsAll(List.of(0, 67, 99, 123)));
    }

    @Test
    public void lineComparatorOrdersByLengthThenText() {
        // Shorter names come first and equal lengths sort by text, so "N1" precedes "x1" because
        // 'N' sorts before 'x', and "100" precedes "N95".
        List<String> lines = new ArrayList<>(List.of("N95", "10", "9", "x1", "4", "N1", "100"));
        lines.sort(new LineComparator());
        assertEquals(List.of("4", "9", "10", "N1", "x1", "100", "N95"), lines);
    }
}
