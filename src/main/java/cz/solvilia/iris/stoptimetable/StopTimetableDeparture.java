/*
 * One departure of a stop timetable as read from the server reply; Time is formatted for display
 * by Helpers.convertTime.
 */
package cz.solvilia.iris.stoptimetable;

public class StopTimetableDeparture {

    public int ServiceNumber;
    public int LineId;
    public int Time;
    public String FinalDestination;
    public int FinalStopId;
    public boolean IsExitOnly;
    public boolean IsBoardingOnly;
    public boolean IsRequestStop;
    public boolean IsOnCall;
}
