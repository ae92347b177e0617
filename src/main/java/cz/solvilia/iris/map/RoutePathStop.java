package cz.solvilia.iris.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A stop id together with its path, stored as a list of Double arrays.
 */
public class RoutePathStop {

    public int StopId;
    public List<Double[]> Path = new ArrayList<>();
}
