/*
 * Builds zero-padded year-month-day strings from the device's current local date or from given
 * parts, and trims time strings to hours and minutes.
 */
package cz.solvilia.iris.helpers;

import java.util.Calendar;

public class DateTimeHelper {
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        int year  = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1; // starts from 0
        int day   = c.get(Calendar.DAY_OF_MONTH);

        return getDateOnlyString(year, month, day);
    }

    public static String getDateOnlyString(int year, int month, int day) {
        return year + "-" +
                getStringWithLeadingZero(month) +
                "-" +
                getStringWithLeadingZero(day);
    }

    public static String getShortTime(String timeOnly) {
        // Strings of five or fewer characters pass through unchanged; longer ones keep only their
        // first five, so "14:05:30" becomes "14:05".
        return timeOnly.length() > 5 ? timeOnly.substring(0, 5) : timeOnly;
    }

    private static String getStringWithLeadingZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
