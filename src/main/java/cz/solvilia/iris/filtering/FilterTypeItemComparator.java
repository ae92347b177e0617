/*
 * Orders FilterTypeItems by typeShort alphabetically, ignoring case, which sets the order of the
 * type grid.
 */
package cz.solvilia.iris.filtering;

import java.util.Comparator;

class FilterTypeItemComparator implements Comparator<FilterTypeItem> {

    @Override
    public int compare(FilterTypeItem item1, FilterTypeItem item2) {
        return item1.typeShort.compareToIgnoreCase(item2.typeShort);
    }
}
