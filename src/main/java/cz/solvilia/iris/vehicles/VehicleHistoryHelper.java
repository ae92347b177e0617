/*
 * Fetches one vehicle's last known history by ID and shows the result in a dialog. showHistory
 * passes the request to VehiclesClient.getHistory, and each callback first drops the result if the
 * activity is finishing or destroyed. It then builds the dialog on the UI thread. A found vehicle
 * yields a message with its ID, last seen time, line, course and the stop name looked up through
 * the DataHelper, while a miss shows only the ID.
 */
package cz.solvilia.iris.vehicles;

import android.app.AlertDialog;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

public class VehicleHistoryHelper {

    public static void showHistory(MainActivity activity, DataHelper dataHelper, int vehicleID) {

        VehiclesClient.getHistory(activity, vehicleID, new ApiCallback<VehicleHistoryResponse>() {
            @Override
            public void onSuccess(VehicleHistoryResponse response) {

                // A dialog cannot be attached to an activity that is going away, so the response
                // is ignored here.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, so the dialog is always built on the UI thread.
                activity.runOnUiThread(() -> {

                    String message;
                    if (response.WasFound) {
                        message = activity.getString(R.string.searchVehicleHistoryFound,
                                String.valueOf(vehicleID),
                                response.LastSeen,
                                response.LineName,
                                response.Course,
                                dataHelper.getStop(response.StopID).Name);

                    } else {
                        message = activity.getString(R.string.searchVehicleHistoryNotFound, String.valueOf(vehicleID));
                    }

                    if (AppSettings.searchShowLastLocationButton) {
                        boolean hasLastLocation = response.Latitude > 0;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(R.string.search)
                            .setMessage(message)
                            .setPositiveButton(R.string.buttonOK, null);

                    builder.show();

                });
            }

            @Override
            public void onFailure(String errorMessage) {

                // The same lifecycle check as the success path stops the error dialog from
                // reaching a dead activity.
                if (activity.isFinishing() || activity.isDestroyed())
                    return;

                activity.runOnUiThread(() -> {

                    // A failed request shows the connection error with the request's message.
                    String message = activity.getString(R.string.errorConnection) + "\n\n" + errorMessage;

                    AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                            .setTitle(R.string.search)
                            .setMessage(message)
                            .setPositiveButton(R.string.buttonOK, null);

                    alert.show();
                });
            }
        });
    }
}
