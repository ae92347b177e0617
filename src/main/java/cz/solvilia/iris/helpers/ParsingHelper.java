package cz.solvilia.iris.helpers;

public class ParsingHelper {

    /**
     * Unparsable or null text gives the default value.
     */
    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
