/*
 * Request body for a notification subscription, filled by NotificationsClient and posted as JSON;
 * field names match the payload's keys.
 */
package cz.solvilia.iris.firebase.client;

import java.util.List;

@SuppressWarnings("unused")
public class NotificationSubscribeRequest {
    public String Token;
    public String Language;
    public boolean AllChatGroups;
    public List<String> ChatGroups;
    public boolean AllTweetLines;
    public List<Integer> TweetLines;
    public boolean AllDiversionLines;
    public List<Integer> DiversionLines;
}
