/*
 * Fragment whose menu setup and button handlers have empty bodies; both back and order presses
 * return true with no other action, and the filter, refresh and calendar handlers do nothing.
 */
package cz.solvilia.iris.dailyreports;

import cz.solvilia.iris.fragments.FragmentBase;

public class DailyReportsFragment extends FragmentBase {

////////////////////////////////// MENU & rest //////////////////////////////////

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

    public void filterButtonPressed()
    {

    }

    public void refreshButtonPressed()
    {

    }

    public void calendarButtonPressed()
    {

    }
}
