/*
 * Sorts validators by the part of Name from its first semicolon onward, using a Czech-language
 * Collator, and breaks ties on the full Name.
 */
package cz.solvilia.iris.validators;

import cz.solvilia.iris.validators.database.Validator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ValidatorNameComparator implements Comparator<Validator>
{
    @Override
    public int compare(Validator left, Validator right) {

        //compare by the part of the name starting at the semicolon
        int leftSpace = left.Name.indexOf(';');
        int rightSpace = right.Name.indexOf(';');

        // The substring keeps the semicolon itself, so "A;Zet" against "B;Alfa" compares ";Zet"
        // with ";Alfa" and puts B first; a name ending at its semicolon uses the whole name.
        String leftName = (leftSpace != -1 && left.Name.length() > leftSpace + 1) ?
            left.Name.substring(leftSpace).trim() : left.Name;

        String rightName = (rightSpace != -1 && right.Name.length() > rightSpace + 1) ?
            right.Name.substring(rightSpace).trim() : right.Name;

        Collator collator = Collator.getInstance(Locale.forLanguageTag("cs-CS"));

        // Tails that are equal ignoring case fall back to a case-insensitive comparison of the
        // full names.
        if(leftName.equalsIgnoreCase(rightName))
            return left.Name.compareToIgnoreCase(right.Name);
        else
            return collator.compare(leftName, rightName);
    }
}
