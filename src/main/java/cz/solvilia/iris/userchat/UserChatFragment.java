/*
 * Screen fragment for user chat that returns true for back and order button presses, adds no menu
 * options and does nothing on refresh.
 */
package cz.solvilia.iris.userchat;

import cz.solvilia.iris.fragments.FragmentBase;

public class UserChatFragment extends FragmentBase {
    public UserChatFragment() {
    }

    @Override
    public boolean onBackButtonPressed() {
        return true; //handled
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true; //handled
    }

    @Override
    protected void setMenuOptions() {
    }

    public void refreshButtonPressed() {

    }


}
