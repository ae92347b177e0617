package cz.solvilia.iris;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Does the host's part before Robolectric creates the application: Android's runtime installs a
 * default uncaught-exception handler (ACRA needs one) and sets the http.agent property before any
 * app code runs, and the app's server is the stand-in on this machine, named by the iris.server
 * property that AppSettings reads.
 */
public class IrisTestRunner extends RobolectricTestRunner {
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        System.setProperty("iris.server", StandInServer.start());
    }

    public IrisTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
