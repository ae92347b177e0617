/*
 * Room entity for one vehicle record keyed by VehicleID, with text details, a photo URL and
 * boolean feature flags.
 */
package cz.solvilia.iris.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class EvidenceItem {

    @PrimaryKey
    public int VehicleID = -1;
    public String SPZ = "";
    public String Operator = "";
    public String Depot = "";
    public String Type = "";
    public String TypeE = "";
    public String Man = "";
    public String Year = "";
    public int BMHDID = -1;
    public String PhotoUrl = "";

    public boolean HasAC = false;
    public boolean HasWifi = false;
    public boolean HasCardPay = false;
    public boolean IsTrain = false;
    public boolean IsMoraviaTrain = false;

    public String Name = "";
}
