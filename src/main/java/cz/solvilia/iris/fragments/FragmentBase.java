/*
 * Base class for the app's fragments. It keeps a reference to the hosting MainActivity and to the
 * default shared preferences, and calls setMenuOptions whenever the fragment becomes visible.
 * Subclasses supply that method and the back and order button handlers.
 */
package cz.solvilia.iris.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import cz.solvilia.iris.MainActivity;

public abstract class FragmentBase extends Fragment implements IFragmentBase {
    protected MainActivity mainActivity;
    protected SharedPreferences settings;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already set mainActivity, which the Fragment lifecycle runs
        // before onCreate.
        this.settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fallbacks in case the fields were not set in onAttach or onCreate, so subclasses can
        // rely on both after resume.
        if (this.mainActivity == null) {
            this.mainActivity = (MainActivity) this.getActivity();
        }

        if (this.settings == null) {
            this.settings = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        }

        // Hidden fragments skip this, so only the visible fragment sets the menu. onHiddenChanged
        // covers it later when the fragment is shown.
        if (!this.isHidden()) {
            setMenuOptions();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            setMenuOptions();
        }
    }

    @Override
    public abstract boolean onBackButtonPressed();

    @Override
    public abstract boolean onOrderButtonPressed();

    protected abstract void setMenuOptions();
}
