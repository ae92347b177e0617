/*
 * Turns contact centers into list rows. Each row shows the name, a location text chosen by device
 * language, and one icon per service flag. An icon whose flag is false is removed from the layout.
 * Rows are inflated only when the list has none to recycle.
 */
package cz.solvilia.iris.contactcenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.solvilia.iris.LanguageHelper;
import cz.solvilia.iris.R;

public class ContactCentersAdapter extends ArrayAdapter<ContactCenter> {
    /**
     * The ArrayAdapter starts with an empty item list, which the fragment fills later through
     * addAll.
     */
    public ContactCentersAdapter(Context context) {
        super(context, R.layout.contactcenter_item);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so one is inflated with
        // attachToRoot false; the list view attaches it itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contactcenter_item, parent, false);
        }

        // Views are looked up and every field below is set on each call, recycled rows included.
        // If a field were skipped, a reused row would keep the previous center's text or icon
        // state.
        TextView ccName = convertView.findViewById(R.id.ccName);
        TextView ccLocation = convertView.findViewById(R.id.ccLocation);
        ImageView ccPaymentCash = convertView.findViewById(R.id.ccPaymentCash);
        ImageView ccPaymentCard = convertView.findViewById(R.id.ccPaymentCard);
        ImageView ccSellsCardCarriers = convertView.findViewById(R.id.ccSellsCardCarriers);
        ImageView ccSellsChipCarriers = convertView.findViewById(R.id.ccSellsChipCarriers);
        ImageView ccSellsAdditionalAssortment = convertView.findViewById(R.id.ccSellsAdditional);
        ImageView ccSellsUniversalTickets = convertView.findViewById(R.id.ccSellsUniversalTickets);
        ImageView ccFinePayment = convertView.findViewById(R.id.ccFinePayment);
        ImageView ccWheelchairAccess = convertView.findViewById(R.id.ccWheelchairAccess);

        ContactCenter current = getItem(position);

        ccName.setText(current.Name);
        // Czech or Slovak device languages get LocationCS; any other language gets LocationEN.
        ccLocation.setText(LanguageHelper.langCzechOrSlovak(getContext()) ? current.LocationCS : current.LocationEN);

        // GONE rather than INVISIBLE frees the icon's space, so the remaining icons close up. For
        // example, a center that takes only cards shows one icon with no gap.
        ccPaymentCash.setVisibility(current.Services.PaymentCash ? View.VISIBLE : View.GONE);
        ccPaymentCard.setVisibility(current.Services.PaymentCard ? View.VISIBLE : View.GONE);
        ccSellsCardCarriers.setVisibility(current.Services.SellsCardCarriers ? View.VISIBLE : View.GONE);
        ccSellsChipCarriers.setVisibility(current.Services.SellsChipCarriers ? View.VISIBLE : View.GONE);
        ccSellsAdditionalAssortment.setVisibility(current.Services.SellsAdditionalAssortment ? View.VISIBLE : View.GONE);
        ccSellsUniversalTickets.setVisibility(current.Services.SellsUniversalTickets ? View.VISIBLE : View.GONE);
        ccFinePayment.setVisibility(current.Services.FinePayment ? View.VISIBLE : View.GONE);
        ccWheelchairAccess.setVisibility(current.Services.WheelchairAccess ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
