/*
 * Turns numeric IDs into keys checked against DataHelper's phonebook map, and rewrites a single
 * leading 0 of a phone number as +420.
 */
package cz.solvilia.iris.phonebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.concurrent.ConcurrentMap;

import cz.solvilia.iris.DataHelper;

public class PhonebookHelper {

    /**
     * IDs up to 9999 always get 00 prepended (1234 gives 001234); larger IDs return the bare form
     * if it is a phonebook key, else the 00 form if that is a key, else the bare form.
     */
    public static String convertPanelID(int id) {
        ConcurrentMap<String, String> pb = DataHelper.Instance().getPhonebook();

        String code = String.valueOf(id);

        if (id <= 9999) {
            code = "00" + code;
        } else {
            if (pb.containsKey(code))
                return code;
            if (pb.containsKey("00" + code))
                return "00" + code;
        }
        return code;
    }

    public static String getInternationalNumber(String number) {
        // A lone leading 0 becomes +420 (0601 gives +420601); the lookahead leaves numbers
        // starting with 00 untouched.
        return number.replaceFirst("^0(?!0)", "+420");
    }

    public static void logCall(final Context context, final int vehicleID) {
    }

    public static View.OnClickListener getCallButtonListener(final Activity activity, final DataHelper dataHelper, final int vehicleID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
    }
}
