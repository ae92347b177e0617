/*
 * Shows dialogs, snackbars and a locale-aware date for the app's screens. showDialog builds a
 * fresh one-button dialog on each call. showOperationInProgress and dismissOperationInProgress
 * share the single static progress dialog through ensureCommandDialog, so each show is meant to be
 * followed by a dismiss from the same Activity. The two snackbar overloads differ only in taking a
 * string resource ID or literal text.
 */
package cz.solvilia.iris.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;

import java.text.SimpleDateFormat;

public class UIHelper {
    /**
     * One dialog shared by all callers. It is built for the Activity passed in and reused while
     * the same Activity calls, until it is dismissed.
     */
    private static AlertDialog commandDialog;

    public static void showDialog(Context ctx, String title, String content) {

        // A null listener on the OK button leaves the dialog to close itself when the button is
        // tapped.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.buttonOK, null)
                .show();
    }

    public static void showOperationInProgress(Activity act, String title) {
        ensureCommandDialog(act);
        commandDialog.setTitle(title);
        commandDialog.show();
    }

    public static void dismissOperationInProgress(Activity act) {
        ensureCommandDialog(act);
        commandDialog.dismiss();
        // Clearing the field after dismissing makes the next showOperationInProgress build a new
        // dialog instead of reusing this one.
        commandDialog = null;
    }

    private static void ensureCommandDialog(Activity act) {
        // A dialog owned by a different Activity is replaced, so the shared dialog is not shown
        // over a window it was not built for.
        if (commandDialog == null || commandDialog.getOwnerActivity() != act) {
            commandDialog = new AlertDialog.Builder(act)
                    .setView(act.getLayoutInflater().inflate(R.layout.elp_operation_dialog, new LinearLayout(act)))
                    .setCancelable(false)
                    .create();
            commandDialog.setOwnerActivity(act);
        }
    }

    public static void showSnackbarMessage(Context ctx, View view, int message, boolean isError) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

        if (isError) {
            // Only error messages get the error colour; other snackbars keep the default
            // background.
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorError));
        }

        snackbar.show();
    }

    public static void showSnackbarMessage(Context ctx, View view, String message, boolean isError) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

        if (isError) {
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorError));
        }

        snackbar.show();
    }

    public static String formatDate(String jsonDate, Context context) {
        if (LanguageHelper.langCzechOrSlovak(context)) {
            // Input in yyyy-MM-dd HH:mm form is rewritten as dd.MM.yyyy HH:mm. If parsing fails,
            // the exception is swallowed and jsonDate keeps its original text.
            SimpleDateFormat fromJson = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat toDisplay = new SimpleDateFormat("dd.MM.yyyy HH:mm");

            try {
                jsonDate = toDisplay.format(fromJson.parse(jsonDate));
            }
            catch (Exception ex) {
                // ignore
            }
        }

        // Other locales, and text that failed to parse, come back exactly as given.
        return jsonDate;
    }
}
