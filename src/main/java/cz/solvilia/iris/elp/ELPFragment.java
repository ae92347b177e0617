/*
 * FragmentBase subclass for the ELP screen that declares view creation, panel display, panel data
 * and map, message and call button methods. Its back and order handlers both return true with no
 * other work, and setMenuOptions adds nothing.
 */
package cz.solvilia.iris.elp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.solvilia.iris.fragments.FragmentBase;

public class ELPFragment extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException();
    }

    public void displayPanel(int panelID) {
        throw new UnsupportedOperationException();
    }

    public void newPanelData() {
        throw new UnsupportedOperationException();
    }

    public void showOnMapButtonPressed() {
        throw new UnsupportedOperationException();
    }

    public void messageButtonPressed() {
        throw new UnsupportedOperationException();
    }

    public void callButtonPressed() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both back and order presses give FragmentBase the same result, true; what that value means
     * is decided in FragmentBase.
     */
    @Override
    public boolean onBackButtonPressed() {
        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    @Override
    protected void setMenuOptions() {
    }
}
