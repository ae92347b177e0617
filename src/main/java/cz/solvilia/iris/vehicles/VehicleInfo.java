/*
 * Holds one vehicle's state as parsed from downloaded JSON. Fields marked @Json(ignore = true)
 * belong only to the app, such as filtering, update time and the map marker with its icon code,
 * and Moshi neither reads nor writes them.
 */
package cz.solvilia.iris.vehicles;

import com.androidmapsextensions.Marker;
import com.squareup.moshi.Json;

/**
 * Data object of the vehicle parsed from downloaded JSON
 */
public class VehicleInfo {

    public int ID = 0;
    public int IDB = 0;
    public int IDC = 0;

    public int VType = 0;
    public int LType = 0;

    public double Lat = 0f;
    public double Lng = 0f;

    /**
     * Starts at -1, so a vehicle whose JSON has no bearing keeps a value distinct from a heading
     * of 0.
     */
    public int Bearing = -1;

    public int LineID = 0;
    public String LineName = "";

    public int RouteID = 0;

    public int ServiceId  = 0;

    public boolean LF = false;

    public int Delay = 0;

    public int LastStopID = 0;
    public int FinalStopID = 0;
    public String FinalStopName = "?";

    public boolean IsInactive = false;

    public String DriverName = "";

    @Json(ignore = true)
    public boolean isFiltered = false;

    @Json(ignore = true)
    public Long lastUpdateTime = 0L;

    @Json(ignore = true)
    public Marker mapMarker;

    @Json(ignore = true)
    public String mapIconCode = "";
}
