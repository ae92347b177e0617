/*
 * Plain data holder for one panel: identifiers, note, scenario and text fields, its list of
 * departures and GPS coordinates. toString returns PanelNote, so list views show the note.
 */
package cz.solvilia.iris.elp;

import java.util.List;

public class ELP {
    public int PanelID;
    public int PanelRCA;
    public String PanelNote;
    public String ActiveScenario;
    public String ActiveScenarioData;
    public String ActiveText;
    public List<ELPDeparture> DisplayInfo;
    public boolean IsActive;
    public boolean IsInPhonic;
    public double GPSLatitude;
    public double GPSLongitude;

    public boolean isCheckedInList;

    @Override
    public String toString() {
        return PanelNote;
    }
}
