/*
 * Wraps a list of tweets in its Tweets field, which stays null until assigned.
 */
package cz.solvilia.iris.tweets;

import java.util.ArrayList;

public class TweetsModel {

    public ArrayList<TweetItem> Tweets;

}
