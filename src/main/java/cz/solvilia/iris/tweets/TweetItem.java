/*
 * Holds one tweet: its id, message text, priority (TweetsAdapter gives 1 to 4 their own
 * backgrounds), last-update string and the lines it concerns.
 */
package cz.solvilia.iris.tweets;

import java.util.ArrayList;
import java.util.List;

public class TweetItem {

    public int Id;

    public String Tweet = "";

    public int Priority = 0;

    public String LastUpdate = "";

    public List<TweetLine> Lines = new ArrayList<>();


}
