/*
 * A FragmentBase screen with no menu options and empty refresh and notification handlers; both
 * back and order presses return true.
 */
package cz.solvilia.iris.messages;

import cz.solvilia.iris.fragments.FragmentBase;

public class ChatFragment extends FragmentBase {
    @Override
    protected void setMenuOptions() {
    }

    @Override
    public boolean onBackButtonPressed() {
        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    public void refreshButtonPressed(){
    }

    public void notificationButtonPressed(){
    }
}
