/*
 * Room entity for a post row keyed by ID; PostDao aborts inserts that repeat an existing ID.
 */
package cz.solvilia.iris.stops;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Post {
    @PrimaryKey
    public int ID;
    public boolean IsPublic;
    public double Latitude;
    public double Longitude;
    public String Name;
    public int PostID;
    public int StopID;
    public String LineList = "";
    public String Mode = "";
}
