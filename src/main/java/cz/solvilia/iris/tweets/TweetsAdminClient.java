/*
 * Groups the dispatcher operations that TweetsFragment calls: adding a tweet, and activating or
 * deactivating one by its Id. Each takes an ApiCallback for APICommandResult.
 */
package cz.solvilia.iris.tweets;

import android.content.Context;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.models.APICommandResult;

import java.util.ArrayList;

public class TweetsAdminClient {

    /**
     * TweetsFragment passes durationInMins as 0 for a permanent tweet, priority from 0 to 4, and
     * an empty linesList when all lines are chosen.
     */
    public static void addTweet(Context context, String message, int durationInMins, int priority, ArrayList<Integer> linesList, ApiCallback<APICommandResult> callback) {

        throw new UnsupportedOperationException();
    }

    public static void activateTweet(Context context, int tweetId, ApiCallback<APICommandResult> callback) {

        throw new UnsupportedOperationException();
    }

    public static void deactivateTweet(Context context, int tweetId, ApiCallback<APICommandResult> callback) {

        throw new UnsupportedOperationException();
    }
}
