/*
 * Configures an async HTTP client with the app's user agent and debug-level logging.
 */
package cz.solvilia.iris;

import com.loopj.android.http.AsyncHttpClient;

public class IrisHttpClient extends AsyncHttpClient {

    public IrisHttpClient() {

        super();

        setUserAgent(Helpers.getUserAgentString());

        setLoggingLevel(android.util.Log.DEBUG);
    }


}
