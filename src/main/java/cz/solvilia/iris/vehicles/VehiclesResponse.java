/*
 * Wraps the vehicle list; it starts empty, never null.
 */
package cz.solvilia.iris.vehicles;

import java.util.ArrayList;
import java.util.List;

public class VehiclesResponse {
    public List<VehicleInfo> Vehicles = new ArrayList<>();
}
