/*
 * Fragment whose whole view is a fixed layout resource inflated without attaching to the
 * container. It adds no menu options and returns false from both the back and the order button
 * hooks.
 */
package cz.solvilia.iris.timetable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cz.solvilia.iris.R;
import cz.solvilia.iris.fragments.FragmentBase;

public class TimetableFragment extends FragmentBase {

    @Override
    protected void setMenuOptions() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.notimplemented_fragment, container, false);
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return false;
    }
}
