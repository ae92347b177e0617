/*
 * A FragmentBase screen with two int mode constants. newInstance, onCreateView and the refresh,
 * message and filter handlers throw UnsupportedOperationException. Only the empty menu setup and
 * the back and order handlers run normally, and both handlers return false, where ChatFragment
 * returns true.
 */
package cz.solvilia.iris.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.solvilia.iris.fragments.FragmentBase;

public class MessagesFragment extends FragmentBase {
    /**
     * Two distinct int constants, 0 and 1, of the same type as the mode parameter of newInstance.
     */
    public static final int MESSAGE_OUTSTATUS = 0;
    public static final int MESSAGE_DISP = 1;

    public static MessagesFragment newInstance(int mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void setMenuOptions() {
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return false;
    }

    public void refreshButtonPressed(){
        throw new UnsupportedOperationException();
    }

    public void messageButtonPressed(){
        throw new UnsupportedOperationException();
    }

    public void filterButtonPressed(){
        throw new UnsupportedOperationException();
    }

}
