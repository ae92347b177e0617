/*
 * Shows the contact centers cached in AppContext as a list and opens a details dialog when one is
 * tapped. The list is filled on resume while the fragment is not hidden, and again whenever
 * newContactCenterData is called. An empty result hides the list and shows a placeholder view
 * instead. The dialog shows the location, the opening hours for each weekday, the service icons
 * and an optional photo. Its map button passes the center's id to the main activity.
 */
package cz.solvilia.iris.contactcenters;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.fragments.FragmentBase;

import java.util.List;

public class ContactCentersFragment extends FragmentBase {
    private ListView contactCenterList;
    private ContactCentersAdapter adapter;
    private View noContactCenters;

    /**
     * Calls disableAllActions on the main activity when this screen sets up its menu.
     */
    @Override
    protected void setMenuOptions() { mainActivity.disableAllActions(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactcenters_fragment, container, false);

        // contactCenterList, noContactCenters and adapter are assigned here and used by
        // loadContactCenters, so that method relies on onCreateView having run first.
        contactCenterList = (ListView)view.findViewById(R.id.contactCenterList);
        noContactCenters = view.findViewById(R.id.noContactCenters);
        adapter = new ContactCentersAdapter(getContext());
        contactCenterList.setAdapter(adapter);

        // Each tap builds a new dialog view from the item at the tapped position; nothing from an
        // earlier dialog is reused.
        contactCenterList.setOnItemClickListener((parent, view1, position, id) -> {
            ContactCenter item = adapter.getItem(position);

            // The view is inflated with a null parent because it goes into an AlertDialog rather
            // than into this fragment's layout.
            View dialogView = inflater.inflate(R.layout.contactcenter_details, null, false);

            TextView txtLocation = dialogView.findViewById(R.id.ccLocation);

            txtLocation.setText(LanguageHelper.langCzechOrSlovak(getContext()) ? item.LocationCS : item.LocationEN);

            TextView txtOpeningHoursMonday= dialogView.findViewById(R.id.ccDetailsMonday);
            txtOpeningHoursMonday.setText(item.OpeningHours.Monday);

            TextView txtOpeningHoursTuesday = dialogView.findViewById(R.id.ccDetailsTuesday);
            txtOpeningHoursTuesday.setText(item.OpeningHours.Tuesday);

            TextView txtOpeningHoursWednesday = dialogView.findViewById(R.id.ccDetailsWednesday);
            txtOpeningHoursWednesday.setText(item.OpeningHours.Wednesday);

            TextView txtOpeningHoursThursday = dialogView.findViewById(R.id.ccDetailsThursday);
            txtOpeningHoursThursday.setText(item.OpeningHours.Thursday);

            TextView txtOpeningHoursFriday = dialogView.findViewById(R.id.ccDetailsFriday);
            txtOpeningHoursFriday.setText(item.OpeningHours.Friday);

            TextView txtOpeningHoursSaturday = dialogView.findViewById(R.id.ccDetailsSaturday);
            txtOpeningHoursSaturday.setText(item.OpeningHours.Saturday);

            TextView txtOpeningHoursSunday = dialogView.findViewById(R.id.ccDetailsSunday);
            txtOpeningHoursSunday.setText(item.OpeningHours.Sunday);

            TextView txtOpeningHoursInfo = dialogView.findViewById(R.id.ccOpeningHoursInfo);
            // LinkMovementMethod makes links in this text view clickable. Its text is not set in
            // this code.
            txtOpeningHoursInfo.setMovementMethod(LinkMovementMethod.getInstance());

            // These ids belong to the details layout and differ from the adapter's row ids
            // (ccPaymentCase versus ccPaymentCash, for example). A new service flag therefore has
            // to be wired up in both places.
            dialogView.findViewById(R.id.ccPaymentCase).setVisibility(item.Services.PaymentCash ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccPaymentCard).setVisibility(item.Services.PaymentCard ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccSellsCardCarrier).setVisibility(item.Services.SellsCardCarriers ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccSellsChipCarrier).setVisibility(item.Services.SellsChipCarriers ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccUniversalTicket).setVisibility(item.Services.SellsUniversalTickets ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccAssortment).setVisibility(item.Services.SellsAdditionalAssortment ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccFinePayment).setVisibility(item.Services.FinePayment ? View.VISIBLE : View.GONE);
            dialogView.findViewById(R.id.ccWheelchair).setVisibility(item.Services.WheelchairAccess ? View.VISIBLE : View.GONE);

            ImageView ccPhoto = dialogView.findViewById(R.id.ccPhoto);

            // A null or empty PhotoUrl removes the image view. Otherwise Glide loads the URL
            // asynchronously and shows the placeholder drawable until the image arrives.
            if (!Helpers.isNullOrEmpty(item.PhotoUrl)) {
                ccPhoto.setVisibility(View.VISIBLE);

                Glide.with(dialogView)
                        .load(item.PhotoUrl)
                        .placeholder(R.drawable.about_idsjmk)
                        .into(ccPhoto);
            }
            else ccPhoto.setVisibility(View.GONE);

            // The OK button has a null listener, so it only closes the dialog. The neutral button
            // passes the center id and this screen's navigation id to the main activity's map
            // display.
            new AlertDialog.Builder(getContext())
                    .setTitle(item.Name)
                    .setView(dialogView)
                    .setPositiveButton(R.string.buttonOK, null)
                    .setNeutralButton(R.string.buttonMap, (dialogInterface, i) -> {
                        mainActivity.displayContactCenterOnMap(item.Id, R.id.nav_contactcenters);
                    })
                    .create()
                    .show();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips the reload here and gets fresh data only through
        // newContactCenterData or a later resume while it is visible.
        if (!isHidden())
            loadContactCenters();
    }

    /**
     * Reloads from AppContext, whose GetContactCenters returns its cached list unless that list is
     * null. New data appears only if AppContext.ReloadContactCenters has run first.
     */
    public void newContactCenterData(){
        loadContactCenters();
    }

    private void loadContactCenters(){
        List<ContactCenter> centers = AppContext.GetContactCenters(getContext());

        // The list is cleared before addAll so that repeated loads replace the rows rather than
        // appending duplicates.
        adapter.clear();
        adapter.addAll(centers);
        adapter.notifyDataSetChanged();

        // Exactly one of the list and the placeholder is visible. For example, zero centers shows
        // noContactCenters and removes the list.
        contactCenterList.setVisibility(centers.isEmpty() ? View.GONE : View.VISIBLE);
        noContactCenters.setVisibility(centers.isEmpty() ? View.VISIBLE : View.GONE);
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
