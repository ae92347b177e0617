package cz.solvilia.iris;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.vehicles.VehicleInfo;

public class VehicleDetailsDialog {
    MainActivity mainActivity;
    private final AlertDialog.Builder dialogBuilder;

    public VehicleDetailsDialog(final MainActivity activity, final int vehicleid, boolean showMapButton) {
        mainActivity = activity;
        dialogBuilder = new AlertDialog.Builder(activity);

        // A null listener still closes the dialog, because AlertDialog dismisses on any button
        // press.
        dialogBuilder.setPositiveButton(R.string.buttonClose, null);

        ScrollView sv = new ScrollView(activity);
        LinearLayout vehiclesContainer = new LinearLayout(activity);
        vehiclesContainer.setOrientation(LinearLayout.VERTICAL);
        sv.addView(vehiclesContainer);

        DataHelper dataHelper = mainActivity.dataHelper;

        VehicleInfo vehicle = dataHelper.getAllVehicles().get(vehicleid);

        // An id absent from getAllVehicles gives a dialog with no cards, though an info button may
        // still be added below.
        if (vehicle != null) {
            vehiclesContainer.addView(getVehicleView(dataHelper, vehicleid));

            // Zero in IDB or IDC means no linked vehicle; each nonzero id adds its own card after
            // the first, in that order.
            if (vehicle.IDB != 0) {
                vehiclesContainer.addView(getVehicleView(dataHelper, vehicle.IDB));
            }

            if (vehicle.IDC != 0) {
                vehiclesContainer.addView(getVehicleView(dataHelper, vehicle.IDC));
            }
        }

        final EvidenceItem evidence = mainActivity.dataHelper.getVehicleEvidence(vehicleid);

        // Ids 10000–29999 link to URL_SEZNAM_AUTOBUSU and ids 1000–9999 link to URL_BMHD, both
        // keyed by evidence.BMHDID. For example, 12345 gets the first link and 2500 the second,
        // while 500 or 30000 get no info button.
        if(vehicleid < 30000) {
            if (vehicleid >= 10000) {
                dialogBuilder.setNeutralButton("Více info", (di, i) -> {
                    Uri uri = Uri.parse(AppSettings.URL_SEZNAM_AUTOBUSU + evidence.BMHDID);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                });
            } else if (vehicleid >= 1000) {
                dialogBuilder.setNeutralButton("Více info", (di, i) -> {
                    Uri uri = Uri.parse(AppSettings.URL_BMHD + evidence.BMHDID);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                });
            }
        }

        // Added only when the caller asks and the vehicle exists, since the handler reads
        // vehicle.ID.
        if(showMapButton && vehicle != null) {
            dialogBuilder.setNegativeButton(R.string.buttonMap, (di, i) -> {
                mainActivity.displayVehicleOnMap(vehicle.ID, R.id.nav_list);
            });
        }

        dialogBuilder.setView(sv);
        dialogBuilder.setTitle(null);
    }

    /**
     * Builds one card. evidence is read without a null check, so getVehicleEvidence must return an
     * item for every id passed here, IDB and IDC included; vehicle may be null.
     */
    private View getVehicleView(DataHelper dataHelper, int vehicleid) {
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the card
        // LinearLayout params without attaching it, so the caller can add it to the container.
        View vehicleView = mainActivity.getLayoutInflater().inflate(R.layout.main_vehicledetails, new LinearLayout(mainActivity), false);

        VehicleInfo vehicle = dataHelper.getAllVehicles().get(vehicleid);
        EvidenceItem evidence = dataHelper.getVehicleEvidence(vehicleid);

        TextView tvCopyright = (TextView) vehicleView.findViewById(R.id.vd_copyright);
        TextView tvId = vehicleView.findViewById(R.id.vd_id);
        TextView tvName = vehicleView.findViewById(R.id.vd_name);
        ImageView image = (ImageView) vehicleView.findViewById(R.id.vd_image);

        if(!Helpers.isNullOrEmpty(evidence.Name)) {
            tvName.setText(evidence.Name);
            tvName.setVisibility(View.VISIBLE);
        } else {
            tvName.setVisibility(View.GONE);
        }

        // Branch order matters: an id below 10000 takes this branch even when IsMoraviaTrain is
        // set, and ids of 30000 and above reach the last branch only when they are not Moravia
        // trains.
        if (vehicleid < 10000) {
            tvCopyright.setText("© BMHD.cz");
            tvId.setText(String.valueOf(vehicleid));

            // getIdentifier returns 0 when no drawable has this v_ name, which falls back to
            // v_unknown.
            int id = mainActivity.getResources().getIdentifier("drawable/v_" + Helpers.convertImageName(evidence.TypeE), null,
                    mainActivity.getPackageName());

            image.setImageResource(id != 0 ? id : R.drawable.v_unknown);
        } else if (evidence.IsMoraviaTrain) {
            tvCopyright.setText("");
            tvId.setText(String.valueOf(vehicleid));

            // Same lookup as above, but built from Type instead of TypeE.
            int id = mainActivity.getResources().getIdentifier("drawable/v_" + Helpers.convertImageName(evidence.Type), null,
                    mainActivity.getPackageName());

            image.setImageResource(id != 0 ? id : R.drawable.v_unknown);
        } else if (vehicleid < 30000) {
            tvCopyright.setText("© seznam-autobusu.cz");
            tvId.setText(String.valueOf(vehicleid));

            // Without a photo URL, the image keeps the layout's own content.
            if (!Helpers.isNullOrEmpty(evidence.PhotoUrl)) {
                Glide.with(vehicleView).load(evidence.PhotoUrl).placeholder(R.drawable.about_idsjmk).into(image);
            }
        } else {
            tvCopyright.setText("");
            // Shows the train label plus RouteID, or the label alone when the id has no
            // VehicleInfo.
            tvId.setText(mainActivity.getString(R.string.Train) + " " + (vehicle != null ? vehicle.RouteID : ""));
            image.setImageResource(R.drawable.v_idsjmk);
        }
        // TableRows
        View rowOperator = vehicleView.findViewById(R.id.vd_tr_operator);
        View rowDepot = vehicleView.findViewById(R.id.vd_tr_depot);
        View rowManuf = vehicleView.findViewById(R.id.vd_tr_manufacturer);
        View rowYear = vehicleView.findViewById(R.id.vd_tr_year);
        View rowType = vehicleView.findViewById(R.id.vd_tr_type);
        View rowLicensePlate = vehicleView.findViewById(R.id.vd_tr_licenseplate);
        View rowFeatures = vehicleView.findViewById(R.id.vd_tr_features);

        // Values
        TextView tvOperator = vehicleView.findViewById(R.id.vd_operator);
        TextView tvDepot = vehicleView.findViewById(R.id.vd_depot);
        TextView tvManuf = vehicleView.findViewById(R.id.vd_manufacturer);
        TextView tvYear = vehicleView.findViewById(R.id.vd_year);
        TextView tvType = vehicleView.findViewById(R.id.vd_type);
        TextView tvLicensePlate = vehicleView.findViewById(R.id.vd_licenseplate);

        if (!Helpers.isNullOrEmpty(evidence.Operator)) {
            tvOperator.setText(evidence.Operator);
            rowOperator.setVisibility(View.VISIBLE);
        } else {
            rowOperator.setVisibility(View.GONE);
        }
        if (!Helpers.isNullOrEmpty(evidence.Depot)) {
            tvDepot.setText(evidence.Depot);
            rowDepot.setVisibility(View.VISIBLE);
        } else {
            rowDepot.setVisibility(View.GONE);
        }
        if (!Helpers.isNullOrEmpty(evidence.Man)) {
            tvManuf.setText(evidence.Man);
            rowManuf.setVisibility(View.VISIBLE);
        } else {
            rowManuf.setVisibility(View.GONE);
        }
        if (!Helpers.isNullOrEmpty(evidence.Year)) {
            tvYear.setText(evidence.Year);
            rowYear.setVisibility(View.VISIBLE);
        } else {
            rowYear.setVisibility(View.GONE);
        }
        if (!Helpers.isNullOrEmpty(evidence.TypeE)) {
            // Moravia trains get the prefix "Moravia ", so TypeE "X" is shown as "Moravia X".
            String typeString = evidence.IsMoraviaTrain ? "Moravia " + evidence.TypeE : evidence.TypeE;
            tvType.setText(typeString);
            rowType.setVisibility(View.VISIBLE);
        } else {
            rowType.setVisibility(View.GONE);
        }
        // The SPZ row appears only in dispatcher mode, even when a value is present.
        if (!Helpers.isNullOrEmpty(evidence.SPZ) && AppSettings.dispatcherMode) {
            tvLicensePlate.setText(evidence.SPZ);
            rowLicensePlate.setVisibility(View.VISIBLE);
        } else {
            rowLicensePlate.setVisibility(View.GONE);
        }

        // Features
        boolean anyFeatures = evidence.HasAC || evidence.HasWifi || evidence.HasCardPay;
        rowFeatures.setVisibility(anyFeatures ? View.VISIBLE : View.GONE);

        vehicleView.findViewById(R.id.vd_feat_ac).setVisibility(evidence.HasAC ? View.VISIBLE : View.GONE);
        vehicleView.findViewById(R.id.vd_feat_wifi).setVisibility(evidence.HasWifi ? View.VISIBLE : View.GONE);
        vehicleView.findViewById(R.id.vd_feat_cardpay).setVisibility(evidence.HasCardPay ? View.VISIBLE : View.GONE);

        // vehicle is null for ids absent from getAllVehicles, and the LF icon is hidden in that
        // case.
        if(vehicle != null) {
            vehicleView.findViewById(R.id.vd_feat_lf).setVisibility(vehicle.LF ? View.VISIBLE : View.GONE);
        } else {
            vehicleView.findViewById(R.id.vd_feat_lf).setVisibility(View.GONE);
        }

        return vehicleView;
    }

    /**
     * Creates the dialog from the builder configured in the constructor and displays it.
     */
    public void show() {
        dialogBuilder.show();
    }
}
