/*
 * Result holder: a Success flag, false by default, and a Message string, null until set.
 */
package cz.solvilia.iris.models;

public class APICommandResult {
    public boolean Success;
    public String Message;
}
