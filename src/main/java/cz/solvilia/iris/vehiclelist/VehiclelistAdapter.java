/*
 * Fills one list row for each VehicleInfo with its ID, course, line badge, destination, last stop,
 * delay, vehicle type and LF marker. Line colours come from the line alias that VehicleHelper
 * looks up, and the stop name comes from the DataHelper of the MainActivity passed to the
 * constructor. Rows are recycled, so every text, colour and visibility is set again on each call.
 */
package cz.solvilia.iris.vehiclelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.vehicles.VehicleInfo;

public class VehiclelistAdapter extends ArrayAdapter<VehicleInfo> {

  private MainActivity mainActivity;
  private DataHelper dataHelper;

  public VehiclelistAdapter(MainActivity context) {
    super(context, R.layout.vehiclelist_item);
    this.mainActivity = context;
    // The helper is read once here, so the activity must have set its dataHelper before this
    // adapter is built.
    this.dataHelper = mainActivity.dataHelper;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View vehicleItem;
    // A recycled row is reused when the ListView hands one back. Otherwise a new one is inflated
    // unattached, because the ListView attaches it itself.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      vehicleItem = inflater.inflate(R.layout.vehiclelist_item, parent, false);
    } else {
      vehicleItem = convertView;
    }

    TextView vehicleID = (TextView)vehicleItem.findViewById(R.id.listItemID);
    TextView vehicleCourse = (TextView)vehicleItem.findViewById(R.id.listItemCourse);
    TextView vehicleLine = (TextView)vehicleItem.findViewById(R.id.listItemLine);
    TextView vehicleTitle = (TextView)vehicleItem.findViewById(R.id.listItemTitle);
    TextView vehicleStop = (TextView)vehicleItem.findViewById(R.id.listItemStop);
    TextView vehicleDelay = (TextView)vehicleItem.findViewById(R.id.listItemDelay);
    TextView vehicleType = (TextView)vehicleItem.findViewById(R.id.listItemType);
    TextView vehicleLF = (TextView)vehicleItem.findViewById(R.id.listItemLF);

    VehicleInfo vehicle = super.getItem(position);
    LineAlias lineAlias = VehicleHelper.getLineAlias(mainActivity, vehicle.LineID);

    // A nonzero IDB is shown after the main ID, so ID 7201 with IDB 7202 reads "7201 7202".
    if (vehicle.IDB != 0) {
      vehicleID.setText(vehicle.ID + " " + vehicle.IDB);
    } else {
      // IDs of 30000 and above show the route ID instead
      vehicleID.setText(String.valueOf(vehicle.ID < 30000 ? vehicle.ID : vehicle.RouteID));
    }
    vehicleCourse.setText(Helpers.fromHtml(VehicleHelper.getVehicleCourseFormatted(vehicle.ServiceId, true)));
    vehicleLine.setText(vehicle.LineName);
    vehicleLine.setBackgroundColor(lineAlias.ColorCode);
    vehicleLine.setTextColor(lineAlias.TextColorCode);
    // A null or empty destination is shown as "?".
    vehicleTitle.setText((vehicle.FinalStopName != null && !vehicle.FinalStopName.isEmpty()) ? vehicle.FinalStopName : "?");
    vehicleStop.setText(dataHelper.getStop(vehicle.LastStopID).Name);
    // A delay of zero or below shows the on-time string instead of a minute count.
    vehicleDelay.setText(vehicle.Delay > 0 ? vehicle.Delay + " min" : mainActivity.getString(R.string.listOntime));
    // Delays of 5 or more are red and 1 to 4 are orange; anything else is green. For example, 3 is
    // orange, and 0 or -2 is green.
    if (vehicle.Delay >= 5) {
      vehicleDelay.setTextColor(ContextCompat.getColor(mainActivity, R.color.colorDelayRed));
    } else if (vehicle.Delay >= 1) {
      vehicleDelay.setTextColor(ContextCompat.getColor(mainActivity, R.color.colorDelayOrange));
    } else {
      vehicleDelay.setTextColor(ContextCompat.getColor(mainActivity, R.color.colorDelayGreen));
    }
    vehicleType.setText(VehicleHelper.getVehicleFullShortType(mainActivity, vehicle, dataHelper, true));
    // Both branches set the visibility, because a recycled row may still carry the previous
    // vehicle's state.
    if (vehicle.LF) {
      vehicleLF.setVisibility(View.VISIBLE);
    } else {
      vehicleLF.setVisibility(View.GONE);
    }

    return vehicleItem;
  }

}
