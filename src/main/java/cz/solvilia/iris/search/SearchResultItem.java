/*
 * One search row: display text, drawable icon, kind, and vehicle or stop ID.
 */
package cz.solvilia.iris.search;

public class SearchResultItem {
    public String text;
    public int icon;
    public SearchItemType type;
    public int itemID;
}
