/*
 * Wraps a list of EvidenceItem values in the single field Vehicles, which starts as null.
 */
package cz.solvilia.iris.models;

import java.util.ArrayList;

public class EvidenceResponse {
    public ArrayList<EvidenceItem> Vehicles;
}
