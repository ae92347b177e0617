/*
 * Reads the user's saved line names and the Brno flag from SharedPreferences and turns them into
 * line ids. getAllUserLinesIds resolves each name through the line aliases from AppContext. Names
 * without an alias are read as numeric ids. If the flag is set, every id from 0 to 99 is added as
 * well.
 */
package cz.solvilia.iris.userlines;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.models.LineAlias;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserLinesHelper {

    private static final String KEY_USERLINES = "userLines";
    private static final String KEY_BRNO_LINES = "userLinesBrno";

    public static boolean areBrnoLinesIncluded(Context context) {
        return areBrnoLinesIncluded(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static boolean areBrnoLinesIncluded(SharedPreferences settings) {
        return settings.getBoolean(KEY_BRNO_LINES, false);
    }

    public static List<String> getUserLines(Context context) {
        return getUserLines(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static ArrayList<String> getUserLines(SharedPreferences settings) {
        // The stored string set is copied into a new ArrayList, so callers can sort or edit it
        // without touching the preference's set; its order is that of the set's iteration.
        return new ArrayList<>(settings.getStringSet(KEY_USERLINES, new HashSet<>()));
    }

    public static List<Integer> getAllUserLinesIds(Context context) {

        List<String> userLineNumbers = getUserLines(context);
        ConcurrentHashMap<String, LineAlias> lineAliases = AppContext.GetLineAliasesByName(context);
        ArrayList<Integer> lineIds = new ArrayList<>();

        for (String lineNumber : userLineNumbers) {

            // Names are trimmed before lookup, so " 12 " with no alias yields 12, while an unknown
            // non-numeric name adds nothing; two names can add the same id twice.
            LineAlias alias = lineAliases.getOrDefault(lineNumber.trim(), null);
            if(alias == null) {
                try {
                    lineIds.add(Integer.parseInt(lineNumber.trim()));
                } catch (Exception ex) {
                    //not an id
                }
            } else {
                lineIds.add(alias.LineId);
            }
        }

        //if enabled, add all brno lines
        if (areBrnoLinesIncluded(context)) {
            // Only the ids 0 to 99 not already present are added, so a user list resolving to [5,
            // 120] becomes 5, 120, then 0 to 4 and 6 to 99.
            for (int i = 0; i < 100; i++) {
                if (!lineIds.contains(i))
                    lineIds.add(i);
            }
        }

        return lineIds;
    }
}
