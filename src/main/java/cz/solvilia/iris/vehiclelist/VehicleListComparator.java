/*
 * Orders VehicleInfo records by one numeric field, chosen once by the sort code given to the
 * constructor.
 */
package cz.solvilia.iris.vehiclelist;

import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.Comparator;

public class VehicleListComparator implements Comparator<VehicleInfo> {

    /**
     * These codes match the positions of the choices in the fragment's sort dialog, which stores
     * the picked index and passes it here unchanged.
     */
    public static final int ORDER_BY_ID = 0;
    public static final int ORDER_BY_LINE = 1;
    public static final int ORDER_BY_COURSE = 2;
    public static final int ORDER_BY_DELAY_ASC = 3;
    public static final int ORDER_BY_DELAY_DESC = 4;

    private final int orderBy;

    public VehicleListComparator(int orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public int compare(VehicleInfo vehicle1, VehicleInfo vehicle2) {
        // A code outside 0 to 4 reaches the final return 0, so every pair compares equal.
        if (orderBy == ORDER_BY_ID) {
            return vehicle1.ID - vehicle2.ID;
        } else if (orderBy == ORDER_BY_COURSE) {
            return vehicle1.ServiceId - vehicle2.ServiceId;
        } else if (orderBy == ORDER_BY_LINE) {
            return compareByLine(vehicle1, vehicle2);
        } else if (orderBy == ORDER_BY_DELAY_ASC) {
            return vehicle1.Delay - vehicle2.Delay;
        } else if (orderBy == ORDER_BY_DELAY_DESC) {
            // The operands are swapped so that larger delays come first: delays 7 and 2 give 2 - 7
            // = -5, which puts the 7-minute vehicle ahead.
            return vehicle2.Delay - vehicle1.Delay;
        }
        return 0;
    }

    private int compareByLine(VehicleInfo vehicle1, VehicleInfo vehicle2) {
        return vehicle1.LineID - vehicle2.LineID;
    }
}
