/*
 * A post identified by PostID and Name, holding its departures in a list that starts empty.
 */
package cz.solvilia.iris.departures.client;

import java.util.ArrayList;
import java.util.List;

public class DeparturePost {

    public int PostID;
    public String Name = "";

    public List<DepartureItem> Departures = new ArrayList<>();
}
