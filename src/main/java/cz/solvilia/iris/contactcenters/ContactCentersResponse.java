/*
 * JSON reply shape; ContactCenters starts as an empty list, not null.
 */
package cz.solvilia.iris.contactcenters;

import java.util.ArrayList;
import java.util.List;

public class ContactCentersResponse {
    public List<ContactCenter> ContactCenters = new ArrayList<>();
}
