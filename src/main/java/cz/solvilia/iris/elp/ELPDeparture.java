/*
 * Plain public-field record for one departure row in an ELP panel's DisplayInfo list.
 */
package cz.solvilia.iris.elp;

public class ELPDeparture {
    public String Line;
    public String Sign;
    public String Departure;
    public String Direction;
    public boolean IsTrainPlatformOrTrack;
    public String Platform;
}
