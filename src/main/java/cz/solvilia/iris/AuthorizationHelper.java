package cz.solvilia.iris;

import android.app.Activity;
import android.content.Context;

/**
 * Helper class for authorization checks and authentication data retrieval.
 * All methods are no-ops in this build.
 */
public class AuthorizationHelper {
    
    /**
     * Checks authorization status on app startup. Does nothing.
     * 
     * @param activity The activity context
     */
    public static void checkStartupAuthorization(Activity activity) {
    }
    
    /**
     * Gets authorization data as a query string parameter.
     * 
     * @param context Application context
     * @param questionmark Whether this is the first query parameter
     * @return Always an empty string
     */
    public static String getQueryString(Context context, boolean questionmark) {
        // The questionmark flag is not consulted; both cases return the same value.
        return "";
    }
    
    /**
     * Gets authorization data.
     * 
     * @param context Application context
     * @return Always an empty string
     */
    public static String getAuthData(Context context) {
        // The result is non-null, so callers need no null check.
        return "";
    }
}
