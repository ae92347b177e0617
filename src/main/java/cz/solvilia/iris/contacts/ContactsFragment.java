/*
 * A fragment that adds no menu setup of its own and returns true from both its back and order
 * handlers.
 */
package cz.solvilia.iris.contacts;

import cz.solvilia.iris.fragments.FragmentBase;

public class ContactsFragment extends FragmentBase {
    @Override
    protected void setMenuOptions() { }

    @Override
    public boolean onBackButtonPressed() {
        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }
}
