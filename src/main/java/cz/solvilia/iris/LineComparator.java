package cz.solvilia.iris;

import java.util.Comparator;

/**
 * Orders line names by length first, so "9" sorts before "10", then by text.
 */
public class LineComparator implements Comparator<String> {

    @Override
    public int compare(String line1, String line2) {
        if (line1.length() != line2.length()) {
            return line1.length() - line2.length();
        }
        return line1.compareTo(line2);
    }
}
