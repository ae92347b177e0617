/*
 * Provides a static update-check entry point that takes an Activity; its body performs no work.
 */
package cz.solvilia.iris;

import android.app.Activity;

public class UpdateHelper {
    public static void checkForUpdates(final Activity activity) {
    }
}
