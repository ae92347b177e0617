/*
 * Backs the stop list with a filterable adapter whose visible list, mObjects, is replaced by each
 * ArrayFilter result. On the first filtering pass the current list is copied into mOriginalValues,
 * and later searches match against that copy. An empty query shows near stops and then favorites
 * instead, and falls back to the full copy when both are empty. One placeholder address Stop can
 * be added to or removed from both lists. Each row shows the stop name plus an icon chosen from
 * its favorite, near or address state.
 */
package cz.solvilia.iris.stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;

import java.util.ArrayList;
import java.util.List;

public class StopAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Held around changes and copies of mOriginalValues, which the filter also reads off the UI
     * thread.
     */
    private final Object mLock = new Object();
    /**
     * Rows currently shown; each filter result replaces the whole list. After an empty query with
     * no near or favorite stops, it is the same list object as mOriginalValues.
     */
    private List<Stop> mObjects;
    /**
     * Full stop list copied from mObjects the first time filtering runs; null until then.
     */
    private ArrayList<Stop> mOriginalValues;
    private List<Stop> mFavoriteStops;
    private ArrayList<Stop> nearObjects;
    /**
     * One shared placeholder with StopID -5; each addAddressItem call overwrites its Name.
     */
    private Stop mAddressItem;

    ArrayFilter mFilter;

    public StopAdapter(Context context, List<Stop> objects, List<Stop> favoriteStops) {
        mContext = context;
        mObjects = objects;
        mFavoriteStops = favoriteStops;
        mAddressItem = new Stop(-5, "", 0, 0, 0, true, "");

        if (mObjects==null) {
            mObjects = new ArrayList<>();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given; otherwise inflates without attaching, which the
        // ListView does itself.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.departures_stopitem, viewGroup, false);
        }

        TextView textView = view.findViewById(R.id.stopItemName);
        ImageView imageView = view.findViewById(R.id.stopItemStar);


        Stop stz = getItem(i);
        textView.setText(stz.Name);

        // Icon precedence is favorite, then near, then the address placeholder; contains relies on
        // Stop equality. Setting resource 0 clears an icon left over from a recycled row.
        if (mFavoriteStops.contains(stz)) {
            imageView.setImageResource(R.drawable.ic_star_on);
        } else if (nearObjects != null && nearObjects.contains(stz)) {
            imageView.setImageResource(R.drawable.ic_location_text);
        } else if (stz.StopID == -5) {
            imageView.setImageResource(R.drawable.ic_address);
        } else {
            imageView.setImageResource(0);
        }

        return view;
    }

    public void setNearStops(ArrayList<Stop> stops) {
        nearObjects = stops;
        // Re-runs the empty query so the list shows the new near stops at once, even while search
        // text is typed.
        getFilter().filter("");
    }

    public void setFavoriteStops(ArrayList<Stop> stops) {
        // Does not refilter; StopSelector.setFavoriteStops follows it with a filter call.
        mFavoriteStops = stops;
    }

    public void addAddressItem(String name) {
        // Renaming before the contains checks updates the row even when the placeholder is already
        // listed.
        mAddressItem.Name = name;
        synchronized (mLock) {
            if (mOriginalValues != null && !mOriginalValues.contains(mAddressItem)) {
                mOriginalValues.add(mAddressItem);
            }
        }
        // The contains check also prevents a second add when mObjects and mOriginalValues are the
        // same list. No notify is sent here; the caller's next filter call refreshes the view.
        if (mObjects != null && !mObjects.contains(mAddressItem)) {
            mObjects.add(mAddressItem);
        }
    }

    public void removeAddressItem() {
        synchronized (mLock) {
            if (mOriginalValues != null && mOriginalValues.contains(mAddressItem)) {
                mOriginalValues.remove(mAddressItem);
            }
        }
        if (mObjects != null && mObjects.contains(mAddressItem)) {
            mObjects.remove(mAddressItem);
        }
    }

    @Override
    public int getCount() {
        return (mObjects == null) ? 0 : mObjects.size();
    }

    @Override
    public Stop getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position serves as the id, so ids change whenever filtering reorders rows.
        return i;
    }


    @Override
    public Filter getFilter() {
        // Created lazily, and the one instance is reused for every query.
        if (mFilter == null) {
            mFilter = new ArrayFilter();

        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Takes the snapshot from whatever mObjects holds on the first pass, before any result
            // replaces it.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<Stop>(mObjects);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<Stop> list = new ArrayList<>();
                // Near stops come first; a favorite is appended only if it is not already in the
                // list.
                if (nearObjects != null) {
                    list.addAll(nearObjects);
                }
                for (Stop favoriteStop : mFavoriteStops) {
                    if (!list.contains(favoriteStop)) {
                        list.add(favoriteStop);
                    }
                }
                if (list.size() == 0) {
                    // Falls back to the snapshot itself, not to a copy of it.
                    list = mOriginalValues;
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both query and names are lowercased and passed through removeAccent, so matching
                // ignores case and whatever removeAccent strips.
                String prefixString = prefix.toString().toLowerCase();
                prefixString = Helpers.removeAccent(prefixString);

                // A copy, taken under the lock, as addAddressItem may edit the snapshot meanwhile.
                ArrayList<Stop> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }
                int count = values.size();

                // Two tiers keep whole-name prefix matches ahead of word-prefix matches, each tier
                // in snapshot order. For query "nad", "Nadrazi Holesovice" lands in tier 1 and
                // "Hlavni nadrazi" in tier 2.
                ArrayList<Stop> newValues1 = new ArrayList<Stop>(count);
                ArrayList<Stop> newValues2 = new ArrayList<Stop>(count);

                for (int i = 0; i < count; i++) {
                    Stop value = values.get(i);
                    String valueText = value.Name.toLowerCase();
                    valueText = Helpers.removeAccent(valueText);

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues1.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case valueText starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues2.add(value);
                                break;
                            }
                        }
                    }
                }

                newValues1.addAll(newValues2);

                results.values = newValues1;
                results.count = newValues1.size();

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; a null result becomes an empty list so getCount and getItem
            // stay usable.
            mObjects = (ArrayList<Stop>) results.values;
            if (mObjects == null) {
                mObjects = new ArrayList<>();
            }

            // A non-empty result reports a change, while an empty one invalidates the data set.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

}
