/*
 * Supplies custom info windows for map markers based on the object stored as the marker's data.
 * VehicleInfo data inflates map_infowindow, filled with line colours, destination, ID, course,
 * delay, last stop, type, optional driver name, operator and a tweet indicator. Stop and Post data
 * share map_infowindow_stop; for a Post, the layout shows the parent stop's name and zone plus a
 * post label and the post's own line list. All lookups use the DataHelper of the MainActivity
 * passed to the constructor, and any other marker data gets an empty View.
 */
package cz.solvilia.iris.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.stops.Post;
import cz.solvilia.iris.stops.Stop;
import cz.solvilia.iris.tweets.TweetItem;
import cz.solvilia.iris.tweets.TweetLine;
import cz.solvilia.iris.vehicles.VehicleInfo;

import java.util.Optional;

public class MapInfowindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final MainActivity context;
    private final DataHelper dataHelper;

    /**
     * The context must be a MainActivity, because the cast throws otherwise and its dataHelper
     * field is read right away.
     */
    public MapInfowindowAdapter(Context context) {
        this.context = (MainActivity) context;
        this.dataHelper = this.context.dataHelper;
    }

    /**
     * Returns null here, but that only matters when getInfoWindow returns null, which this class
     * never does.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        final Object data = marker.getData();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (data instanceof VehicleInfo) {
            final VehicleInfo info = (VehicleInfo) data;
            final View view = inflater.inflate(R.layout.map_infowindow, null);

            // The line alias supplies the background and text colours for the line label in the
            // window.
            final LineAlias lineAlias = VehicleHelper.getLineAlias(context, info.LineID);

            TextView mapIwLine = view.findViewById(R.id.mapIwLine);
            TextView mapIwHeading = view.findViewById(R.id.mapIwHeading);
            TextView mapIwID = view.findViewById(R.id.mapIwID);
            TextView mapIwCourse = view.findViewById(R.id.mapIwCourse);
            TextView mapIwDelay = view.findViewById(R.id.mapIwDelay);
            TextView mapIwStop = view.findViewById(R.id.mapIwStop);
            TextView mapIwType = view.findViewById(R.id.mapIwType);
            TextView mapIwName = view.findViewById(R.id.mapIwName);
            TextView mapIwOperator = view.findViewById(R.id.mapIwOperator);
            TextView mapIwTweet = view.findViewById(R.id.mapIwTweet);

            mapIwLine.setText(info.LineName);
            mapIwLine.setBackgroundColor(lineAlias.ColorCode);
            mapIwLine.setTextColor(lineAlias.TextColorCode);
            mapIwHeading.setText(info.FinalStopName);

            final EvidenceItem evidence = dataHelper.getVehicleEvidence(info.ID);

            mapIwID.setText(VehicleHelper.getFullIdFormatted(info));
            mapIwCourse.setText(Helpers.fromHtml(VehicleHelper.getVehicleCourseFormatted(info.ServiceId, true)));

            // Any delay of zero or less shows the on-time string; for example, a delay of 3 shows
            // "3 min".
            final String delay = info.Delay <= 0 ? context.getString(R.string.listOntime) : info.Delay + " min";
            mapIwDelay.setText(delay);
            // Colour bands: 5 minutes or more is red, 1 to 4 is orange, and on time or early is
            // green.
            if (info.Delay >= 5) {
                mapIwDelay.setTextColor(ContextCompat.getColor(context, R.color.colorDelayRed));
            } else if (info.Delay >= 1) {
                mapIwDelay.setTextColor(ContextCompat.getColor(context, R.color.colorDelayOrange));
            } else {
                mapIwDelay.setTextColor(ContextCompat.getColor(context, R.color.colorDelayGreen));
            }

            final Stop lastStop = dataHelper.getStop(info.LastStopID);
            mapIwStop.setText(lastStop.Name);

            mapIwType.setText(VehicleHelper.getVehicleFullShortType(context, info, dataHelper, true));

            // The driver row is hidden with GONE when no formatted name is available, so it takes
            // no space in the layout.
            final Optional<String> driverName = VehicleHelper.getFullNameFormatted(info, dataHelper);
            if (driverName.isPresent()) {
                mapIwName.setText(driverName.get());
                mapIwName.setVisibility(View.VISIBLE);
            } else {
                mapIwName.setVisibility(View.GONE);
            }

            mapIwOperator.setText(evidence.Operator);

            // Shows the tweet indicator if any tweet lists this vehicle's line; break leaves only
            // the inner loop, but the flag stays true once it is set.
            boolean found = false;
            for (TweetItem item : dataHelper.getTweets()) {
                for (TweetLine line : item.Lines) {
                    if (info.LineID == line.LineID) {
                        found = true;
                        break;
                    }
                }
            }
            mapIwTweet.setVisibility(found ? View.VISIBLE : View.GONE);

            return view;
        } else if (data instanceof Stop) {
            final Stop stop = (Stop) data;
            final View view = inflater.inflate(R.layout.map_infowindow_stop, null);

            TextView iwStopName = view.findViewById(R.id.iwStopName);
            TextView iwPostName = view.findViewById(R.id.iwPostName);
            TextView iwStopZone = view.findViewById(R.id.iwStopZone);
            GridLayout iwStopLines = view.findViewById(R.id.iwStopLines);

            iwStopName.setText(stop.Name);
            // Stop windows hide the post label, which the Post branch below shows in the same
            // layout.
            iwPostName.setVisibility(View.GONE);
            // The zone is inserted into the iwStopZone format string.
            iwStopZone.setText(context.getString(R.string.iwStopZone, stop.Zone));

            // Old line views are cleared first, and the line list is added only when it is neither
            // null nor empty.
            iwStopLines.removeAllViews();
            if (!Helpers.isNullOrEmpty(stop.LineList)) {
                for (View v : Helpers.getLineList(context, stop.LineList, true)) {
                    iwStopLines.addView(v);
                }
            }

            return view;
        } else if (data instanceof Post) {
            final Post post = (Post) data;
            // A post has no name or zone of its own in this window, so they come from the stop
            // with the post's StopID.
            final Stop stop = dataHelper.getStop(post.StopID);
            final View view = inflater.inflate(R.layout.map_infowindow_stop, null);
            // For example, a post named "A" with mode "T" is labelled "» A (T)", and one with no
            // mode is labelled "» A".
            final String stopPostLabel = Helpers.isNullOrEmpty(post.Mode) ? ("\u00bb " + post.Name) : ("\u00bb " + post.Name + " (" + post.Mode + ")");

            TextView iwStopName = view.findViewById(R.id.iwStopName);
            TextView iwPostName = view.findViewById(R.id.iwPostName);
            TextView iwStopZone = view.findViewById(R.id.iwStopZone);
            GridLayout iwStopLines = view.findViewById(R.id.iwStopLines);

            iwStopName.setText(stop.Name);
            iwPostName.setVisibility(View.VISIBLE);
            iwPostName.setText(stopPostLabel);
            iwStopZone.setText(context.getString(R.string.iwStopZone, stop.Zone));

            iwStopLines.removeAllViews();

            if (!Helpers.isNullOrEmpty(post.LineList)) {
                for (View v : Helpers.getLineList(context, post.LineList, true)) {
                    iwStopLines.addView(v);
                }
            }

            return view;
        }

        // An empty View is returned for unknown marker data so the map still gets a non-null
        // window.
        return new View(context);
    }
}
