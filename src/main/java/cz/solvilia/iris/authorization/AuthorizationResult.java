/*
 * Plain holder for an authorization flag, a message and an integer result code.
 */
package cz.solvilia.iris.authorization;

public class AuthorizationResult {
    public boolean Authorized;
    public String Message;
    public int Result;
}
