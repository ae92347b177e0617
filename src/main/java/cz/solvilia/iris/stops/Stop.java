/*
 * Room entity for a stop keyed by StopID; toString yields Name, so a Stop shown directly in a list
 * displays its name.
 */
package cz.solvilia.iris.stops;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Stop {
    @PrimaryKey
    public int StopID;

    public String Name;
    public int Zone;
    public boolean IsPublic;
    public double Latitude;
    public double Longitude;
    public String LineList;

    /**
     * Argument order puts isPublic after the coordinates, unlike the field order: id, name, zone,
     * latitude, longitude, isPublic, lineList.
     */
    public Stop(int stopID, String name, int zone, double latitude, double longitude, boolean isPublic, String lineList) {
        this.StopID = stopID;
        this.Name = name;
        this.Zone = zone;
        this.IsPublic = isPublic;
        this.Latitude = latitude;
        this.Longitude = longitude;
        this.LineList = lineList;
    }

    @Override
    public String toString() {
        return Name;
    }
}
