/*
 * Holds the options that decide which vehicles are shown: a set of flags for vehicle groups, which
 * default to shown, a set of extra criteria, which default to off, and the line and type values
 * those criteria use. showAllVehicles puts the group flags and most criteria back to those
 * defaults.
 */
package cz.solvilia.iris.filtering;

import java.util.ArrayList;
import java.util.HashSet;

public class VehicleFilter {

    /**
     * Group flags start true, so each group is shown until the user turns it off.
     */
    public boolean FILTER_TRAM = true;
    public boolean FILTER_TROL = true;
    public boolean FILTER_ABUS = true;
    public boolean FILTER_BOAT = true;
    public boolean FILTER_IDSA = true;
    public boolean FILTER_IDST = true;
    public boolean FILTER_MORAVIA = true;
    public boolean FILTER_EXT = true;

    /**
     * Criterion flags start false, so no extra narrowing happens until one is switched on.
     */
    public boolean FILTER_LINE = false;
    public boolean FILTER_TYPE = false;
    public boolean FILTER_LF = false;
    public boolean FILTER_ACTIVE = false;
    public boolean FILTER_WITHSERVICE = false;
    public boolean FILTER_ELP = false;
    public boolean FILTER_VALIDATOR = false;


    /**
     * FILTER_DATA_LINE keeps insertion order and allows duplicates. FILTER_DATA_TYPE is a set, so
     * adding the same type twice keeps one entry.
     */
    public ArrayList<String> FILTER_DATA_LINE = new ArrayList<>();
    public boolean FILTER_DATA_LINE_BRNO = false;
    public HashSet<String> FILTER_DATA_TYPE = new HashSet<>();



    /**
     * FILTER_ELP, FILTER_VALIDATOR, FILTER_DATA_LINE_BRNO and the line and type collections keep
     * their current values here.
     */
    public void showAllVehicles() {

        FILTER_TRAM = true;
        FILTER_TROL = true;
        FILTER_ABUS = true;
        FILTER_BOAT = true;
        FILTER_IDSA = true;
        FILTER_IDST = true;
        FILTER_MORAVIA = true;
        FILTER_EXT = true;

        FILTER_LINE = false;
        FILTER_TYPE = false;
        FILTER_LF = false;
        FILTER_ACTIVE = false;
        FILTER_WITHSERVICE = false;

    }
}
