/*
 * Orders validators by their full Name with a Czech-language Collator, so letters sort by Czech
 * rules instead of by raw character codes.
 */
package cz.solvilia.iris.validators;

import cz.solvilia.iris.validators.database.Validator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ValidatorNumberComparator implements Comparator<Validator>
{
    @Override
    public int compare(Validator left, Validator right) {

        Collator collator = Collator.getInstance(Locale.forLanguageTag("cs-CS"));
        return collator.compare(left.Name, right.Name);
    }
}
