/*
 * Runs a live search over vehicles and stops: a TextWatcher on the input calls performSearch after
 * each edit once the text has three or more characters, and otherwise clears the list and shows
 * the empty layout. performSearch refills the one SearchAdapter from DataHelper's vehicles, an
 * optional history entry and the stop list, then shows either the list or the empty layout. Row
 * clicks go to the listener given to the constructor.
 */
package cz.solvilia.iris.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputEditText;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

@SuppressWarnings("FieldCanBeLocal")
public class SmartSearch {
    Context mContext;
    DataHelper mDataHelper;
    InputMethodManager imm;
    TextInputEditText searchInput;
    ListView searchResults;
    LinearLayout searchNoResults;
    LinearLayout mLayout;
    SearchAdapter searchAdapter;
    SharedPreferences settings;

    /**
     * The given layout must contain views with ids searchInput, smartSearchResults and
     * noItemsLayout, since they are used below without null checks.
     */
    public SmartSearch(Context context, DataHelper dataProvider, LinearLayout layout, AdapterView.OnItemClickListener clickListener) {
        mContext = context;
        mDataHelper = dataProvider;

        settings = PreferenceManager.getDefaultSharedPreferences(context);

        searchAdapter = new SearchAdapter(mContext);
        mLayout = layout;
        searchInput = layout.findViewById(R.id.searchInput);
        searchResults = mLayout.findViewById(R.id.smartSearchResults);
        searchNoResults = mLayout.findViewById(R.id.noItemsLayout);
        searchInput.setHint(R.string.searchThreeCharacters);
        searchResults.setAdapter(searchAdapter);

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchText = searchInput.getText().toString();
                // Short input, the empty string included, also empties the list so results of a
                // longer query do not linger.
                if (Helpers.isNullOrEmpty(searchText) || searchText.length() < 3) {
                    searchInput.setHint(R.string.searchThreeCharacters);
                    searchAdapter.clear();
                    searchNoResults.setVisibility(View.VISIBLE);
                    searchResults.setVisibility(View.GONE);
                    return;
                }

                searchInput.setHint(null);

                performSearch(searchText);

            }
        });

        searchResults.setOnItemClickListener(clickListener);
    }

    public void showKeyboard() {
        // Focus comes first because the input method shows the keyboard for the focused view.
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, 0);
    }

    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void performSearch(String searchTextParam) {
        searchAdapter.clear();

        // Query and stop names get the same lowercasing and Helpers.removeAccent, so matching
        // ignores case and accents; the length check ran before trim, so this text can be under
        // three characters.
        String searchText = Helpers.removeAccent(searchTextParam.trim().toLowerCase());

        // Words of the query in order, each followed by anything
        StringBuilder regexBuilder = new StringBuilder();
        // For nam miru this builds \Qnam\E.*\s+\Qmiru\E.*, which Pattern.matches must fit to the
        // whole name, so the first word must start it; quoting keeps dots or brackets in the query
        // literal.
        String[] tokens = searchText.split("\\s+");
        boolean firstToken = true;
        for(String token : tokens) {
            if (!firstToken) regexBuilder.append("\\s+");
            regexBuilder.append(Pattern.quote(token));
            regexBuilder.append(".*");

            firstToken = false;
        }

        ConcurrentHashMap<Integer, VehicleInfo> vehicles = mDataHelper.getAllVehicles();
        // True for four characters not starting with 0 (1234) or five starting with 1, 2 or 3
        // (25000, not 45000); digits are checked where the flag is used.
        boolean isPossibleVehicleID = (searchText.length() == 4 && searchText.charAt(0) != '0')
                || (searchText.length() == 5 && (searchText.charAt(0) == '1' || searchText.charAt(0) == '2' || searchText.charAt(0) == '3'));
        boolean addedLiveResult = false;

        for (VehicleInfo info : vehicles.values()) {

            // The two tests before parseInt ensure it only sees four or five digits and cannot
            // throw.
            boolean isVehicleID = TextUtils.isDigitsOnly(searchText) && isPossibleVehicleID && info.ID == Integer.parseInt(searchText);
            // Course match: the query is a prefix of VehicleHelper.getVehicleCourseFormatted with
            // false for the vehicle's ServiceId.
            boolean isLS = VehicleHelper.getVehicleCourseFormatted(info.ServiceId, false).startsWith(searchText);

            // Latches once any vehicle's ID equals the query; course matches never set it.
            if (!addedLiveResult)
                addedLiveResult = isVehicleID;

            if (isVehicleID || isLS) {
                // Anonymous subclass whose initializer fills the fields from this iteration's
                // info; the shown course uses the formatter's true variant.
                searchAdapter.add(new SearchResultItem() { {
                    itemID = info.ID;
                    type = SearchItemType.Vehicle;
                    text = info.ID + " <i>("+mContext.getString(R.string.Course) + " " + VehicleHelper.getVehicleCourseFormatted(info.ServiceId, true) + ")</i>";
                    icon = R.drawable.search_vehicle;
                } });
            }
        }

        // Without a live vehicle of that ID a history entry is offered instead; for digit strings
        // passing isPossibleVehicleID the 1000 to 39999 range always holds.
        if (!addedLiveResult) {
            if (TextUtils.isDigitsOnly(searchText) && isPossibleVehicleID && Integer.parseInt(searchText) >= 1000 && Integer.parseInt(searchText) <= 39999) {
                searchAdapter.add(new SearchResultItem() {
                    {
                        itemID = Integer.parseInt(searchText);
                        type = SearchItemType.VehicleHistory;
                        text = searchText + " <i>(" + mContext.getString(R.string.searchResultHistory) + ")</i>";
                        icon = R.drawable.search_history;
                    }
                });
            }
        }

        // A stop matches if the query occurs anywhere in its normalized name (miru in namesti
        // miru) or if the word regex fits the whole name.
        for (Stop stop : mDataHelper.getPublicStopList()) {
            if (Helpers.removeAccent(stop.Name.toLowerCase()).contains(searchText) || Pattern.matches(regexBuilder.toString(), Helpers.removeAccent(stop.Name.toLowerCase()))) {
                searchAdapter.add(new SearchResultItem() {
                    {
                        itemID = stop.StopID;
                        type = SearchItemType.Stop;
                        text = stop.Name;
                        icon = R.drawable.search_stop;
                    }
                });
            }
        }

        searchAdapter.notifyDataSetChanged();
        searchResults.setAdapter(searchAdapter);

        // Zero matches shows the same empty layout as a too-short query.
        if (searchAdapter.getCount() > 0) {
            searchNoResults.setVisibility(View.GONE);
            searchResults.setVisibility(View.VISIBLE);
        } else {
            searchNoResults.setVisibility(View.VISIBLE);
            searchResults.setVisibility(View.GONE);
        }
    }
}
