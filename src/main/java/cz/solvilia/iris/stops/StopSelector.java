/*
 * Ties an input field and a list inside the given layout to a StopAdapter. Typing refilters the
 * list, an empty field shows near and favorite stops, and a tap reports the chosen Stop to the
 * listener. reloadSettings runs before any near-stop lookup because it sets the count and range
 * limits. A backspace icon appears at the field's right edge while it holds text and clears the
 * text when tapped.
 */
package cz.solvilia.iris.stops;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

import java.util.ArrayList;
import java.util.List;

public class StopSelector {

    private MainActivity mainActivity;
    private StopAdapter stopAdapter;
    private LinearLayout stopLayout;
    private List<Stop> favoriteStops;
    private OnStopSelectedListener mListener;
    private InputMethodManager imm;
    private ArrayList<Stop> nearStops;
    /**
     * Read from preferences, with defaults 3 stops and a range of 1000.
     */
    private int maxNearStops, maxNearStopsRange;
    private DataHelper dataHelper;
    private boolean showAddressItem;

    EditText zastavkaInputtView;

    public interface OnStopSelectedListener {
        public void onStopSelected(Stop stop);
    }

    /**
     * Must be set before the user taps a row, since the click handler calls mListener without a
     * null check.
     */
    public void setOnStopSelectedListener(OnStopSelectedListener listener) {
        mListener = listener;
    }

    /**
     * initialize runs at once, so activity.dataHelper must already be set.
     */
    public StopSelector(MainActivity activity, LinearLayout layout, List<Stop> favoriteStops, boolean showAddressItem) {
        mainActivity = activity;
        stopLayout = layout;
        this.favoriteStops = favoriteStops;
        this.dataHelper = activity.dataHelper;
        this.showAddressItem = showAddressItem;
        this.initialize();
    }

    /**
     * The adapter's own setter does not refilter, so filter("") rebuilds the list, even if text is
     * typed.
     */
    public void setFavoriteStops(ArrayList<Stop> list) {
        this.favoriteStops = list;
        stopAdapter.setFavoriteStops(list);
        stopAdapter.getFilter().filter("");
    }

    /**
     * Goes through the field's TextWatcher, so updateList runs as well.
     */
    public void setText(String text) {
        ((EditText)stopLayout.findViewById(R.id.depStopInput)).setText(text);
    }

    private void initialize() {
        this.reloadSettings();

        // The full public stop list becomes the data that the first filter pass snapshots.
        stopAdapter = new StopAdapter(mainActivity, dataHelper.getPublicStopList(), favoriteStops);
        imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Near stops are loaded only when a location is known; setNearStops also runs the first
        // filter pass.
        if (mainActivity.lastLocation != null) {
            nearStops = dataHelper.getNearStops(mainActivity.lastLocation, maxNearStops, maxNearStopsRange);
            stopAdapter.setNearStops(nearStops);
        }

        zastavkaInputtView = stopLayout.findViewById(R.id.depStopInput);
        ListView zastavkaList = stopLayout.findViewById(R.id.depStopList);

        zastavkaList.setAdapter(stopAdapter);

        zastavkaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard before reporting the stop.
                imm.hideSoftInputFromWindow(zastavkaInputtView.getWindowToken(), 0);
                mListener.onStopSelected((Stop)parent.getItemAtPosition(position));
            }
        });

        final Drawable backspaceIcon = mainActivity.getDrawable(R.drawable.ic_backspace_black_24dp);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set first or the
        // icon has no size.
        backspaceIcon.setBounds(0,0,backspaceIcon.getIntrinsicWidth(),backspaceIcon.getIntrinsicHeight());

        zastavkaInputtView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; with no icon shown, the touch is ignored.
                if ( zastavkaInputtView.getCompoundDrawables()[2] == null )
                    return false;

                if(event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit test on the icon area: with width 600, right padding 20 and icon width 48,
                // any x above 532 clears the text. Returning false lets the field still handle the
                // touch.
                if(event.getX() > zastavkaInputtView.getWidth() - zastavkaInputtView.getPaddingRight() - backspaceIcon.getIntrinsicWidth()) {
                    // Clearing the text fires the watcher, so updateList shows the empty-query
                    // list.
                    zastavkaInputtView.setText("");
                    zastavkaInputtView.setCompoundDrawables(null, null, null, null);
                }

                return false;
            }
        });

        zastavkaInputtView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the icon only while the field holds text.
                zastavkaInputtView.setCompoundDrawables(null, null, zastavkaInputtView.getText().toString().equals("") ? null : backspaceIcon, null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateList();
            }
        });

    }

    public void updateList() {
        // For an empty field, the placeholder is removed before refiltering. Recomputed near stops
        // then trigger one more empty-query pass.
        if (zastavkaInputtView.length() == 0) {
            stopAdapter.removeAddressItem();
            stopAdapter.getFilter().filter("");
            if (mainActivity.lastLocation != null) {
                nearStops = dataHelper.getNearStops(mainActivity.lastLocation, maxNearStops, maxNearStopsRange);
                stopAdapter.setNearStops(nearStops);
            }
        } else {
            if (showAddressItem) {
                // The placeholder's name equals the typed text, so after lowercasing and
                // removeAccent it always matches as a whole-name prefix and lands in the first
                // tier.
                stopAdapter.addAddressItem(zastavkaInputtView.getText().toString());
            }
            stopAdapter.getFilter().filter(zastavkaInputtView.getText().toString());
        }
    }

    public void onPause() {
        // Uses the input field's window token to dismiss the keyboard.
        imm.hideSoftInputFromWindow(stopLayout.findViewById(R.id.depStopInput).getWindowToken(), 0);
    }

    public void reloadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // Values are stored as strings; a non-numeric value makes parseInt throw
        // NumberFormatException.
        maxNearStops = Integer.parseInt(prefs.getString("depsMaxNearStops", "3"));
        maxNearStopsRange = Integer.parseInt(prefs.getString("depsMaxRange", "1000"));
    }

    /**
     * Uses the location passed in, not mainActivity.lastLocation, and resets the list to the
     * empty-query view.
     */
    public void onNewLocation(Location location) {
        nearStops = dataHelper.getNearStops(location, maxNearStops, maxNearStopsRange);
        stopAdapter.setNearStops(nearStops);
    }
}
