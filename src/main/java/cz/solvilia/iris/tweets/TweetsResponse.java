/*
 * Carries the tweets that TweetsClient.getTweets asks for; the list starts empty rather than null.
 */
package cz.solvilia.iris.tweets;

import java.util.ArrayList;
import java.util.List;

public class TweetsResponse {

    public List<TweetItem> Tweets = new ArrayList<>();

}
