/*
 * Holds one diversion as plain fields. AffectedLines is a comma-separated list of line names, and
 * Type is a letter code that selects the icon.
 */
package cz.solvilia.iris.diversions;

public class Diversion {

    public int DiversionID = 0;
    public String Type = "";
    public boolean IsValid = true;

    public String AffectedLines = "";

    public double Latitude = 0.0d;
    public double Longitude = 0.0d;
    public String ValidFrom = "";
    public String ValidTo = "";

    public String Number = "";
    public String PublicText = "";
    public String PrivateText = "";
    public String Title = "";

}
