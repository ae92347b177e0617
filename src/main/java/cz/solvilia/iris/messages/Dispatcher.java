/*
 * Room entity for one dispatcher row, keyed by DispatcherID; toString prints the last name, a
 * space, then the first name.
 */
package cz.solvilia.iris.messages;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Dispatcher {
    @PrimaryKey
    public int DispatcherID;
    public String FirstName;
    public String LastName;

    @Override
    public String toString(){
        return LastName + " " + FirstName;
    }
}
