/*
 * Holds the Contacts list of PhoneNumber entries, which starts empty.
 */
package cz.solvilia.iris.kordisphonebook;

import java.util.ArrayList;

public class PhonebookResponse {
    public ArrayList<PhoneNumber> Contacts = new ArrayList<>();
}
