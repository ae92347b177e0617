/*
 * A departures reply: an optional Message (empty by default), the stop id, and that stop's posts,
 * each with its departures.
 */
package cz.solvilia.iris.departures.client;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class DeparturesResponse {

    public Optional<String> Message = Optional.empty();
    public int StopID;
    public List<DeparturePost> PostList = new LinkedList<>();
}
