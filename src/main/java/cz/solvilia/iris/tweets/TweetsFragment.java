/*
 * Lists the tweets held by the activity's DataHelper, optionally narrowed to the user's chosen
 * lines or to Brno lines, and lets dispatchers add or deactivate tweets. onActivityCreated reads
 * the saved filter settings, creates the adapter and sets initialized. From then on newTweetData
 * rebuilds the visible list from dataHelper.getTweets(); it is called on first setup, when the
 * fragment is shown again, after a filter change and after a successful deactivation. Filter state
 * is shared through filterEnabled, includeBrno and userLines. Server callbacks return early once
 * the fragment is detached and otherwise touch the UI only via runOnUiThread.
 */
package cz.solvilia.iris.tweets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import cz.solvilia.iris.ApiCallback;
import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.LineComparator;
import cz.solvilia.iris.R;
import cz.solvilia.iris.components.LineSelector;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.firebase.NotificationHelper;
import cz.solvilia.iris.fragments.FragmentBase;
import cz.solvilia.iris.helpers.ParsingHelper;
import cz.solvilia.iris.helpers.UIHelper;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.APICommandResult;
import cz.solvilia.iris.userlines.UserLinesDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class TweetsFragment extends FragmentBase {

    /**
     * Source of the unfiltered tweet list; borrowed from mainActivity and never built here.
     */
    private DataHelper dataHelper;

    private TweetsAdapter tweetsAdapter;
    private ListView tweetList;
    private TextView noTweetsMessage;

    /**
     * When true, only tweets that name one of userLines, or a Brno line when includeBrno is set,
     * are shown.
     */
    private boolean filterEnabled;
    private boolean includeBrno;
    /**
     * Line names matched exactly against TweetLine.LineName, so a number stored in a different
     * text form will not match.
     */
    private ArrayList<String> userLines;

    AlertDialog commandDialog;

    /**
     * Stays false until onActivityCreated has read the filter settings and created the adapter.
     * Until then newTweetData does no filtering and only switches the loading indicator off.
     */
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation so that a recreated instance again waits for onActivityCreated
        // before filling the list.
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills in the helper and adapter only when they are missing. After a normal
        // onActivityCreated both are already set, so resuming does not rebuild the list.
        if(dataHelper == null)
        {
            dataHelper = mainActivity.dataHelper;
        }

        if(tweetsAdapter == null)
        {
            tweetsAdapter = new TweetsAdapter(mainActivity);
            tweetList.setAdapter(tweetsAdapter);
            newTweetData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tweets_fragment, container, false);

        // Both views are cached here because onActivityCreated, onResume and newTweetData use them
        // later; they must exist before those run.
        tweetList = view.findViewById(R.id.tweetList);
        noTweetsMessage = view.findViewById(R.id.noTweetText);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataHelper = mainActivity.dataHelper;

        tweetsAdapter = new TweetsAdapter(mainActivity);
        tweetList.setAdapter(tweetsAdapter);

        // Only in dispatcher mode does a long press offer to deactivate the pressed tweet, after a
        // confirmation dialog.
        if (AppSettings.dispatcherMode) {
            UIHelper.showSnackbarMessage(mainActivity, getView(), "Tip: Podržte prst na poznámce pro zneplatnění.", false);

            tweetList.setOnItemLongClickListener((adapterView, view, i, l) -> {
                // The item is captured at press time, so the dialog keeps acting on that tweet
                // even if the list is rebuilt while it is open.
                TweetItem tweet = tweetsAdapter.getItem(i);

                new AlertDialog.Builder(mainActivity)
                        .setTitle("Zneplatnění poznámky")
                        .setMessage("Opravdu chcete zneplatnit tuto poznámku?")
                        .setPositiveButton("Zneplatnit", (dialogInterface, i1) -> {

                            UIHelper.showOperationInProgress(mainActivity, "Zneplatňování poznámky");

                            TweetsAdminClient.deactivateTweet(mainActivity, tweet.Id, new ApiCallback<APICommandResult>() {
                                @Override
                                public void onSuccess(APICommandResult tweetResult) {
                                    // The reply can arrive after the fragment has been detached.
                                    // In that case getActivity() would be unusable, so the
                                    // callback stops here.
                                    if (!isAdded()) return;

                                    // UI work is posted to the main thread whichever thread
                                    // delivers the callback.
                                    getActivity().runOnUiThread(() -> {
                                        UIHelper.dismissOperationInProgress(mainActivity);
                                        // A completed call can still report failure.
                                        if (!tweetResult.Success) {
                                            UIHelper.showDialog(mainActivity, "Chyba", "Poznámku nebylo možné zneplatnit.\n\n" + tweetResult.Message);
                                            return;
                                        }
                                        // The list is rebuilt only on success, and only from
                                        // dataHelper's current tweets; nothing is fetched from the
                                        // server here.
                                        newTweetData();
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (!isAdded()) return;

                                    getActivity().runOnUiThread(() -> {
                                        UIHelper.dismissOperationInProgress(mainActivity);
                                        UIHelper.showDialog(mainActivity, "Chyba", "Poznámku nebylo možné zneplatnit.\n\n" + message);
                                    });
                                }
                            });

                        })
                        .setNegativeButton(R.string.buttonCancel, null)
                        .create().show();

                // Returning false reports the long press as not consumed by this listener.
                return false;
            });
        }

        // Restores the persisted filter: the enabled flag, whether Brno lines count, and the saved
        // set of user lines. Sorting with LineComparator only fixes the order, because the
        // contains check in newTweetData does not depend on it.
        filterEnabled = settings.getBoolean("tweetsFilterEnabled", false);
        includeBrno = settings.getBoolean("userLinesBrno", false);
        userLines = new ArrayList<>(settings.getStringSet("userLines", new HashSet<>()));
        Collections.sort(userLines, new LineComparator());

        commandDialog = new AlertDialog.Builder(mainActivity)
                .setView(getLayoutInflater().inflate(R.layout.elp_operation_dialog, new LinearLayout(mainActivity)))
                .setCancelable(false)
                .create();

        // At this point the adapter is still empty, so the filter label would read 0; newTweetData
        // calls setMenuOptions again after filling the list.
        setMenuOptions();

        initialized = true;

        // First fill of the list. It runs only now because initialized has just become true.
        newTweetData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // While hidden nothing is refreshed. Showing the fragment again rebuilds the list from
        // whatever dataHelper holds at that moment.
        if (hidden) return;

        newTweetData();
    }

    @Override
    protected void setMenuOptions() {
        // The message action appears only when dispatcher mode and the api_write setting are both
        // on.
        boolean apiWrite = settings.getBoolean("api_write", false);
        mainActivity.disableAllActions();
        mainActivity.setEnableFilter(true);
        mainActivity.setFilterIcon(!filterEnabled);
        // With the filter on, the label reads shown / total; for example, 3 matching tweets out of
        // 10 gives "3 / 10". With the filter off the label is empty.
        mainActivity.setFilterIconText(filterEnabled ? tweetsAdapter.getCount() + " / " + dataHelper.getTweets().size() : "");
        mainActivity.setEnableMessage(AppSettings.dispatcherMode && apiWrite);
        mainActivity.setEnableNotification(true);
    }


    @Override
    public boolean onBackButtonPressed() {
        mainActivity.setEnableLoading(false);
        return true;
    }

    @Override
    public boolean onOrderButtonPressed() {
        return true;
    }

    public void notificationButtonPressed() {
        boolean userLinesSubscribed = NotificationHelper.getUserTweetSubscribed(mainActivity);
        boolean allLinesSubscribed = NotificationHelper.getAllTweetSubscribed(mainActivity);

        // "All lines" wins over "user lines" when both subscriptions are set. For example, both
        // true gives 0, only user lines gives 1, and neither gives 2 (disable).
        int currentChoice = allLinesSubscribed ?
                0 : userLinesSubscribed ?
                1 : 2;

        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.notifications)
                .setSingleChoiceItems(new CharSequence[]{
                                getString(R.string.tweetNotificationsAllLines),
                                getString(R.string.tweetNotificationsUserLines),
                                getString(R.string.tweetNotificationsDisable)},
                        currentChoice, (dialog, choice) -> {

                            // Choice 2 passes false for both flags. Choice 1 then opens
                            // UserLinesDialog so the user can pick which lines to follow.
                            NotificationHelper.subscribeToTweets(mainActivity, choice == 0, choice == 1);

                            dialog.dismiss();

                            if (choice == 1) new UserLinesDialog(mainActivity).showDialog();
                        })
                .setNegativeButton(R.string.buttonCancel, null)
                .show();
    }

    public void newFilterConfiguration() {
        // The flag is re-read from the default shared preferences, but the lines come from
        // AppContext.GlobalFilter in memory. userLines then refers to that same list object, so
        // later changes to it show up in filtering.
        filterEnabled = PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean("tweetsFilterEnabled", false);
        includeBrno = AppContext.GlobalFilter.FILTER_DATA_LINE_BRNO;
        userLines = AppContext.GlobalFilter.FILTER_DATA_LINE;
        newTweetData();
    }

    /**
     * Rebuilds the adapter's contents from scratch on every call. It is safe to call before setup,
     * because the guard skips all list work until initialized, dataHelper and tweetsAdapter are
     * all in place.
     */
    public void newTweetData() {

        if (initialized && dataHelper != null && tweetsAdapter != null) {

            ArrayList<TweetItem> tweets = dataHelper.getTweets();

            tweetsAdapter.clear();

            for (TweetItem tweet : tweets) {
                // A tweet starts as skipped only when the filter is on. Any one of its lines
                // matching userLines, or being a Brno line with includeBrno set, keeps it. For
                // example, with userLines ["12"], a tweet for lines "4" and "12" is shown. A tweet
                // with no lines stays hidden while the filter is on.
                boolean skip = filterEnabled;
                if (skip) {
                    for (TweetLine tweetLine : tweet.Lines) {
                        if (userLines.contains(tweetLine.LineName)) {
                            skip = false;
                        }

                        if (includeBrno && VehicleHelper.isBrnoLine(tweetLine.LineName)) {
                            skip = false;
                        }
                    }
                }

                if (!skip) {
                    tweetsAdapter.add(tweet);
                }
            }

            // The "no tweets" text replaces the list both when there is no data and when the
            // filter hides every tweet.
            if (tweetsAdapter.getCount() > 0) {
                noTweetsMessage.setVisibility(View.GONE);
            } else {
                noTweetsMessage.setVisibility(View.VISIBLE);
            }

            // Refreshes the shown / total label now that the count is final.
            setMenuOptions();
        }

        // The loading indicator is switched off even when the guard skipped the rebuild.
        mainActivity.setEnableLoading(false);
    }

    public void filterButtonPressed() {

        // Builds the filter dialog from a switch plus the line-picker view of a UserLinesDialog,
        // whose selection is saved separately when Save is pressed.
        LinearLayout inflatedLayout = (LinearLayout) mainActivity.getLayoutInflater().inflate(R.layout.tweets_dialog_filter, new LinearLayout(mainActivity), false);

        final Switch filterSwitch = inflatedLayout.findViewById(R.id.tweetsFilterSwitch);

        final UserLinesDialog userLinesDialog = new UserLinesDialog(mainActivity);

        final View userLinesView = userLinesDialog.getView(false);

        inflatedLayout.addView(userLinesView);

        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    userLinesView.setVisibility(View.VISIBLE);
                } else {
                    userLinesView.setVisibility(View.GONE);
                }
            }
        });

        // setChecked fires the listener only if the state changes, and the switch may already
        // match filterEnabled, so visibility is also set explicitly on the next line.
        filterSwitch.setChecked(filterEnabled);
        userLinesView.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);

        new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.filterLineTitle)
                .setView(inflatedLayout)
                .setPositiveButton(R.string.buttonSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Persists only the on/off flag here, while userLinesDialog.saveSettings
                        // stores the chosen lines. This handler does not rebuild the list itself.
                        filterEnabled = filterSwitch.isChecked();
                        mainActivity.setFilterIcon(!filterEnabled);
                        PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putBoolean("tweetsFilterEnabled", filterEnabled).apply();

                        userLinesDialog.saveSettings();
                    }
                })
                .setNegativeButton(R.string.buttonCancel, null)
                .show();
    }

    public void messageButtonPressed() {

        // Adding a tweet is only available in dispatcher mode.
        if (!AppSettings.dispatcherMode) {
            throw new UnsupportedOperationException();
        } else {
            LinearLayout inflatedLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.tweets_add_dialog, new LinearLayout(mainActivity));

            EditText messageText = inflatedLayout.findViewById(R.id.tweetText);
            EditText durationText = inflatedLayout.findViewById(R.id.tweetDuration);

            RadioButton radioMinutes = inflatedLayout.findViewById(R.id.tweetDurationMinutes);
            RadioButton radioHours = inflatedLayout.findViewById(R.id.tweetDurationHours);
            RadioButton radioPermanent = inflatedLayout.findViewById(R.id.tweetDurationPermanent);

            RadioButton radioPriority0 = inflatedLayout.findViewById(R.id.tweetPriority0);
            RadioButton radioPriority1 = inflatedLayout.findViewById(R.id.tweetPriority1);
            RadioButton radioPriority2 = inflatedLayout.findViewById(R.id.tweetPriority2);
            RadioButton radioPriority3 = inflatedLayout.findViewById(R.id.tweetPriority3);
            RadioButton radioPriority4 = inflatedLayout.findViewById(R.id.tweetPriority4);

            SwitchCompat allLinesSwitch = inflatedLayout.findViewById(R.id.tweetAllLinesSwitch);
            LineSelector lineSelector = inflatedLayout.findViewById(R.id.tweetLineSelector);

            // "All lines" hides the line selector, and its choice is then ignored when sending.
            allLinesSwitch.setOnCheckedChangeListener((compoundButton, checked) -> lineSelector.setVisibility(checked ? View.GONE : View.VISIBLE));

            new AlertDialog.Builder(mainActivity)
                    .setTitle("Přidat tweet")
                    .setView(inflatedLayout)
                    .setPositiveButton("Přidat", (dialogInterface, i) -> {
                        UIHelper.showOperationInProgress(mainActivity, "Přidávání tweetu");

                        String message = messageText.getText().toString();

                        // The duration is sent in minutes. Permanent gives 0, and empty or
                        // unparsable text falls back to 0 through ParsingHelper's default. Hours
                        // are multiplied by 60, so "2" with hours selected gives 120. Permanent
                        // stays 0 in either unit, since 0 × 60 is 0.
                        int duration = radioPermanent.isChecked() ? 0 : ParsingHelper.parseInt(durationText.getText().toString(), 0);
                        duration = radioHours.isChecked() ? duration * 60 : duration;

                        // The first checked button among priorities 1 to 4 wins. If none of them
                        // is checked the result is 0, so priority 0 is also the default.
                        int priority = radioPriority1.isChecked() ? 1 :
                                radioPriority2.isChecked() ? 2 :
                                        radioPriority3.isChecked() ? 3 :
                                                radioPriority4.isChecked() ? 4 :
                                                        0;

                        // An empty list stands for all lines.
                        ArrayList<Integer> lineList = allLinesSwitch.isChecked() ? new ArrayList<>() : lineSelector.getLines();

                        TweetsAdminClient.addTweet(mainActivity, message, duration, priority, lineList, new ApiCallback<APICommandResult>() {
                            @Override
                            public void onSuccess(APICommandResult tweetResponse) {
                                if (!isAdded()) return;

                                getActivity().runOnUiThread(() -> {
                                    UIHelper.dismissOperationInProgress(mainActivity);

                                    if (tweetResponse.Success) {
                                        // Unlike deactivation, a successful add only shows a
                                        // confirmation and does not rebuild the list.
                                        UIHelper.showDialog(mainActivity, "Přidat tweet", "Tweet byl přidán.");
                                    } else {
                                        UIHelper.showDialog(mainActivity, "Chyba", "Tweet nebylo možné přidat.\n\n" + tweetResponse.Message);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String message) {
                                if (!isAdded()) return;

                                getActivity().runOnUiThread(() -> {
                                    UIHelper.dismissOperationInProgress(mainActivity);
                                    UIHelper.showDialog(mainActivity, "Chyba", "Tweet nebylo možné přidat.\n\n" + message);
                                });
                            }
                        });
                    })
                    .setNegativeButton(R.string.buttonCancel, null)
                    .show();
        }
    }
}
