/*
 * Orders dialog items so that items with badge text come before icon-only items. Badges compare by
 * length and then by text; icon items compare by type and then by title.
 */
package cz.solvilia.iris.dialogs;

import cz.solvilia.iris.Helpers;

import java.util.Comparator;

/**
 * Sorts items
 */
public class ListDialogItemComparator implements Comparator<ListDialogItem> {

    @Override
    public int compare(ListDialogItem item1, ListDialogItem item2) {

        if(Helpers.isNullOrEmpty(item1.iconText) && Helpers.isNullOrEmpty(item2.iconText)) {

            if(item1.type.equals(item2.type)) {
                return item1.title.toString().compareTo(item2.title.toString());
            }

            return item1.type.toString().compareTo(item2.type.toString());
        } else if(!Helpers.isNullOrEmpty(item1.iconText) && !Helpers.isNullOrEmpty(item2.iconText)) {
            // Comparing length first keeps numeric badges in numeric order, so "9" sorts before
            // "12", where plain string order would put "12" first.
            if (item1.iconText.length() < item2.iconText.length()) {
                return -1;
            } else if (item1.iconText.length() > item2.iconText.length()) {
                return 1;
            } else {
                return item1.iconText.compareTo(item2.iconText);
            }
        } else {
            // In a mixed pair, the item without badge text sorts last.
            if(Helpers.isNullOrEmpty(item1.iconText)) {
                return 1;
            }

            return -1;
        }
    }
}
