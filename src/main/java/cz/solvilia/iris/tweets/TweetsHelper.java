/*
 * Declares a static addTweet taking the target line numbers, the message text and a
 * TextHttpResponseHandler.
 */
package cz.solvilia.iris.tweets;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

public class TweetsHelper {

    public static void addTweet(Context context, ArrayList<Integer> linesList, String message, TextHttpResponseHandler handler) {

        throw new UnsupportedOperationException();
    }
}
