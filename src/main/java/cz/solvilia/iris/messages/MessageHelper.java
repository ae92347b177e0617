/*
 * Static vehicle-message helpers whose bodies throw UnsupportedOperationException.
 * sendVehicleMessage throws on every call, and the listener from getMessageButtonListener throws
 * on each click. Creating that listener itself returns normally.
 */
package cz.solvilia.iris.messages;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

public class MessageHelper {

    public static void sendVehicleMessage(Context context, ArrayList<Integer> vehicleIDs, String message, TextHttpResponseHandler onSuccess){
        throw new UnsupportedOperationException();
    }

    public static View.OnClickListener getMessageButtonListener(Activity activity, final int vID){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throw new UnsupportedOperationException();
            }
        };
    }
}
