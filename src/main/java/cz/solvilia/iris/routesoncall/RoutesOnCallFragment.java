/*
 * A FragmentBase subclass that routes the order-button callback to calendarButtonPressed; that
 * callback and the back-button callback both return true.
 */
package cz.solvilia.iris.routesoncall;

import cz.solvilia.iris.fragments.FragmentBase;

public class RoutesOnCallFragment extends FragmentBase {

    @Override
    protected void setMenuOptions() {
    }

    @Override
    public boolean onOrderButtonPressed() {
        calendarButtonPressed();
        return true;
    }

    @Override
    public boolean onBackButtonPressed() {
        return true;
    }

    public void refreshButtonPressed() {
    }

    public void calendarButtonPressed() {
    }
}
