/*
 * Wraps the list of diversions, which starts empty rather than null.
 */
package cz.solvilia.iris.diversions;

import java.util.ArrayList;
import java.util.List;

public class DiversionsResponse {

    public List<Diversion> Diversions = new ArrayList<>();
}
