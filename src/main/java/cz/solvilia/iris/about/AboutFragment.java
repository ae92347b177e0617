/*
 * Shows the about screen from its layout, makes links in its text tappable, turns off every
 * toolbar action and returns true from both the back and order button handlers.
 */
package cz.solvilia.iris.about;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.solvilia.iris.R;
import cz.solvilia.iris.fragments.FragmentBase;

public class AboutFragment extends FragmentBase {

    @Override
    protected void setMenuOptions() {
        mainActivity.disableAllActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_about, container, false);

        TextView aboutText= view.findViewById(R.id.settingsAboutText);
        // Without a link movement method, link spans in the text are drawn but tapping them does
        // nothing.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public boolean onBackButtonPressed() {
        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }
}
