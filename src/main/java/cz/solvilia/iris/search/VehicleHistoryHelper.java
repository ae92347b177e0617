/*
 * Looks up a vehicle's last recorded sighting on the server and reports it in a dialog.
 * showHistory sends an asynchronous GET carrying the vehicle ID. The handler parses the JSON reply
 * into VehicleHistory, resolves the stop name through DataHelper and builds the message. Each
 * outcome ends in one OK-only dialog: the sighting, a not-found text, or a connection error.
 */
package cz.solvilia.iris.search;

import android.app.AlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.IrisHttpClient;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.models.VehicleHistory;

public class VehicleHistoryHelper {

    /**
     * Returns at once; the dialog appears later from a callback that uses mainActivity for strings
     * and as the dialog context.
     */
    public static void showHistory(final MainActivity mainActivity, final DataHelper dataHelper, final int vehicleID) {
        IrisHttpClient client = new IrisHttpClient();
        // Example: vehicleID 1234 requests URL_HISTORY followed by ?vehicleid=1234; an int holds
        // only digits and a minus sign, so no encoding is needed.
        client.get(AppSettings.URL_HISTORY + "?vehicleid=" + vehicleID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                String title = "";

                VehicleHistory vHistory;
                try {
                    Gson gson = new Gson();
                    vHistory = gson.fromJson(responseString, VehicleHistory.class);
                    // A found record fills five placeholders in order: vehicle ID, last-seen text,
                    // line name, course, and the name of the stop looked up by StopID.
                    if (vHistory.WasFound) {
                        title = mainActivity.getString(R.string.searchVehicleHistoryFound, String.valueOf(vehicleID), vHistory.LastSeen, vHistory.LineName, vHistory.Course, dataHelper.getStop(vHistory.StopID).Name);
                    } else {
                        title = mainActivity.getString(R.string.searchVehicleHistoryNotFound, String.valueOf(vehicleID));
                    }
                    if (AppSettings.searchShowLastLocationButton && vHistory.Latitude > 0) {
                        // no action is taken for the last known location
                    }
                } catch (Exception e) {
                    // Any exception while parsing or formatting, such as malformed JSON, gives the
                    // same text as a vehicle that was not found.
                    title = mainActivity.getString(R.string.searchVehicleHistoryNotFound, String.valueOf(vehicleID));
                    vHistory = new VehicleHistory();
                }

                AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.search)
                        .setMessage(title)
                        .setPositiveButton(R.string.buttonOK, null)
                        .show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Request failures show the connection error, not the missing-vehicle text.
                AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                        .setTitle(R.string.search)
                        .setMessage(mainActivity.getString(R.string.errorConnection))
                        .setPositiveButton(R.string.buttonOK, null)
                        .show();
            }
        });
    }
}
