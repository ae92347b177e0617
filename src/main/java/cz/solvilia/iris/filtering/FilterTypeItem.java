/*
 * Pairs a vehicle type string with whether it is selected in the type filter grid.
 */
package cz.solvilia.iris.filtering;

public class FilterTypeItem {
    public String typeShort;
    public boolean active;

    public FilterTypeItem(String typeShort, boolean active) {
        this.typeShort = typeShort;
        this.active = active;
    }
}
