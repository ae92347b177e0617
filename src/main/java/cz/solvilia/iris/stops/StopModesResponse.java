/*
 * Holds the StopModes list requested by StopsClient; the constructor starts it empty, not null.
 */
package cz.solvilia.iris.stops;

import java.util.ArrayList;
import java.util.List;

public class StopModesResponse {

    public List<StopMode> StopModes;

    public StopModesResponse() {
        StopModes = new ArrayList<>();
    }
}
