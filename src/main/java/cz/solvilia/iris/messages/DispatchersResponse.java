/*
 * Wrapper holding a list of dispatchers in its Dispatchers field, null until assigned.
 */
package cz.solvilia.iris.messages;

import java.util.ArrayList;

public class DispatchersResponse {
    public ArrayList<Dispatcher> Dispatchers;
}
