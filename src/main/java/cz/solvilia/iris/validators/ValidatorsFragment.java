/*
 * Validators screen fragment on FragmentBase that returns true for back and order button presses
 * and adds no menu options. newValidatorData has an empty body.
 */
package cz.solvilia.iris.validators;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.solvilia.iris.fragments.FragmentBase;

public class ValidatorsFragment extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException();
    }

    public void displayPanel(int number) {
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

    public void newValidatorData() {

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
}
