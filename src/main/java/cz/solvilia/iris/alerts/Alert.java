/*
 * Holds one alert: identifier, publish window, Czech and English title and message, and a type
 * code.
 */
package cz.solvilia.iris.alerts;

import java.util.Optional;

public class Alert {
    public String AlertId;
    public String PublishFrom;
    public Optional<String> PublishTo;
    public String TitleCs;
    public String TitleEn;
    public String MessageCs;
    public String MessageEn;
    public int Type;
}
