/*
 * Request body posted as JSON to unsubscribe a push token.
 */
package cz.solvilia.iris.firebase.client;

@SuppressWarnings("unused")
public class NotificationUnsubscribeRequest {
    public String Token;
}
