/*
 * Wraps the list parsed from the alerts endpoint; it starts empty.
 */
package cz.solvilia.iris.alerts;

import java.util.ArrayList;
import java.util.List;

public class AlertsResponse {
    public List<Alert> Alerts = new ArrayList<>();
}
