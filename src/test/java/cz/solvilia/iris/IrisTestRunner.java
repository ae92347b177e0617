package cz.solvilia.iris;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Does the host's part before Robolectric creates the application: Android installs a default
 * uncaught-exception handler before any app code runs (ACRA needs one), and the app's server is
 * the stand-in on this machine, named by the iris.server property that AppSettings reads.
 */
public class IrisTestRunner extends RobolectricTestRunner {
    static {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        System.setProperty("iris.server", StandInServer.start());
    }

    public IrisTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
