/*
 * Pairs a line's numeric id with the name that tweet filtering compares against.
 */
package cz.solvilia.iris.tweets;

public class TweetLine {

    public int LineID;

    public String LineName;

}
