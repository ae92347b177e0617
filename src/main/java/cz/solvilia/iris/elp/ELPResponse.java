/*
 * Wraps a list of ELP panels, created empty so it is never null.
 */
package cz.solvilia.iris.elp;

import java.util.ArrayList;
import java.util.List;

public class ELPResponse {
    public List<ELP> ElpList;

    public ELPResponse() {
        ElpList = new ArrayList<ELP>();
    }
}
