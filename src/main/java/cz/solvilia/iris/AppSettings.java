/*
 * Holds server endpoints, external lookup links and app switches as public static fields that the
 * whole app shares. Each server endpoint is built once, at class initialization, by appending a
 * path to URL_SERVER, so the base must end with a slash. Most fields are not final and can be
 * reassigned at runtime.
 */
package cz.solvilia.iris;

public class AppSettings {
    
    public static String API_ACCESS_TOKEN = "YOUR_API_ACCESS_TOKEN";
    public static String URL_SERVER = System.getProperty("iris.server", "https://mapa.idsjmk.cz/");
	public static String URL_UPDATE = "";
    /**
     * Derived values are fixed at class initialization, so reassigning URL_SERVER later changes
     * neither this nor any other derived endpoint.
     */
    public static String URL_FILEVERSIONS = URL_SERVER + "api/dataversions";
    public static String URL_EVIDENCE = URL_SERVER + "api/evidence";
    public static String URL_LINEALIASES = URL_SERVER + "api/linealiases";
    public static String URL_STOPS = URL_SERVER + "api/stops.json";
    public static String URL_POSTS = URL_SERVER + "api/posts.json";
    public static String URL_STOPMODES = URL_SERVER + "api/stopmodes";
    public static String URL_VEHICLES = URL_SERVER + "api/vehicles.json";
    public static String URL_DEPARTURES = URL_SERVER + "api/departures";
    public static String URL_DIVERSIONS = URL_SERVER + "api/diversions";
    public static String URL_ROUTEPATH = URL_SERVER + "api/routepath";
    public static String URL_ROUTEINFO = URL_SERVER + "api/routeinfo";
    public static String URL_DISPROUTEINFO = "";
    public static String URL_SERVICEINFO = URL_SERVER + "api/serviceinfo";
    public static String URL_DISPSTARTUP = "";
    public static String URL_ELP = "";
    public static String URL_TWEETS = URL_SERVER + "api/tweets.json";
    public static String URL_HISTORY = URL_SERVER + "api/vehiclehistory";
    public static String URL_IDSJMK = "https://www.idsjmk.cz/";
    public static final String URL_VALIDATORS = "";
    public static String URL_PHONEBOOK = "";
    public static String URL_DISPATCHERS = "";
    /**
     * Ends with "?id=", so any text appended to it becomes the value of that query parameter.
     */
    public static String URL_BMHD = "https://www.bmhd.cz/evidence-dpmb/vuz.php?id=";
    public static String URL_SEZNAM_AUTOBUSU = "https://seznam-autobusu.cz/vuz/";
    public static String URL_ZELPAGE = "https://www.zelpage.cz/razeni/";
    public static String URL_STOPTIMETABLE_LINES = URL_SERVER + "api/stoptimetable/lines";
    public static String URL_STOPTIMETABLE = URL_SERVER + "api/stoptimetable";
    public static String URL_CONTACTCENTERS = URL_SERVER + "api/contactcenters";
    public static String URL_ALERTS = URL_SERVER + "api/alerts";
    /**
     * Final, as is URL_VALIDATORS, so these two cannot be reassigned at runtime.
     */
    public static final String URL_NOTIFICATIONS_SUBSCRIBE = URL_SERVER + "api/notifications/subscribe";
    public static final String URL_NOTIFICATIONS_UNSUBSCRIBE = URL_SERVER + "api/notifications/unsubscribe";
    
    //app
	public static int PRQ_AUTHORIZATION = 111;
	
    //app settings
    public static int VehicleUpdateInterval = 5;
    public static int TweetsUpdateInterval = 60;
    public static int PanelsUpdateInterval = 20;
    
    //switches
    public static boolean dispatcherMode = false;
    /**
     * These flags are mutable statics shared by every reader, so reassigning one changes it for
     * all code that checks it afterwards.
     */
    public static boolean mapSearchAutoSwitch = false;
    public static boolean vehiclelistShowDetails = true;
    public static boolean searchShowLastLocationButton = false;    
}
