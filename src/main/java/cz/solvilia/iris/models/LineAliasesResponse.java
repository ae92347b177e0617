/*
 * Carries a list of LineAlias values, initialised empty so it is non-null unless reassigned.
 */
package cz.solvilia.iris.models;

import java.util.ArrayList;
import java.util.List;

public class LineAliasesResponse {

    public List<LineAlias> LineAliases = new ArrayList<>();

}
