/*
 * Passes a newly built ELPResponse, whose ElpList is empty, straight to the listener's onSuccess.
 */
package cz.solvilia.iris.elp;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;

public class ElpClient {

    public static void getPanels(Context context, final ApiCallback<ELPResponse> listener) {
        listener.onSuccess(new ELPResponse());
    }
}
