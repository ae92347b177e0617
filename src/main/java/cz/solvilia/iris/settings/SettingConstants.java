/*
 * Shared string constants: KEY_ names with the string values grouped after them, plus nested
 * groups for map types, data-version keys and permission names.
 */
package cz.solvilia.iris.settings;

public class SettingConstants {
    public static final String ALERTS_DISPLAYEDALERTS = "displayedAlerts";

    public static final String KEY_DARKTHEME = "darkTheme";
    /**
     * DARKTHEME_DARK and MapType.DARK are both the string dark, and both AUTO values are auto, so
     * a stored value alone does not tell which setting it belongs to.
     */
    public static final String DARKTHEME_AUTO = "auto";
    public static final String DARKTHEME_DARK = "dark";
    public static final String DARKTHEME_LIGHT = "light";

    public static final String KEY_MAPTHEME = "mapTheme";
    public static final String KEY_MAP_SHOWCONTACTCENTERS = "mapShowContactCenters";

    /**
     * MapType and Permissions are inner classes and DataVersion is static, but every field is a
     * compile-time constant, so all are read without an instance, e.g.
     * SettingConstants.MapType.SILVER.
     */
    public class MapType {
        public static final String AUTO = "auto";
        public static final String NIGHT = "night";
        public static final String STANDARD = "standard";
        public static final String SILVER = "silver";
        public static final String RETRO = "retro";
        public static final String DARK = "dark";
    }

    public static final String KEY_STOPS_FAVORITES = "dep_favorites";

    public static class DataVersion {
        public static final String KEY_CONTACTCENTERS_VERSION = "ContactCentersVersion";
        public static final String KEY_STOPS_VERSION = "StopsVersion";
        public static final String KEY_DISPATCHER_VERSION = "DispatchersVersion";
        public static final String KEY_LINEALIAS_VERSION = "LineAliasesVersion";
        public static final String KEY_VALIDATORS_VERSION = "ValidatorsVersion";
        public static final String KEY_EVIDENCE_VERSION = "EvidenceVersion";
        public static final String KEY_PHONEBOOK_VERSION = "PhonebookVersion";
    };


    public class Permissions {
        public static final String API_WRITE = "api_write";
        public static final String DAILY_REPORTS = "permission_daily_reports";
        public static final String DRIVER_NAMES = "permission_driver_names";
    };
}
