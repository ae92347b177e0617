/*
 * Shows a mixed list of map timetable entries in a RecyclerView, using one of seven row layouts
 * for each item. getItemViewType maps each item's runtime class to a view-type code, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then casts both the
 * holder and the list item back to the matching types and fills in the row. Stop rows and
 * connection rows are clickable: their holders are inner classes that pass the current adapter
 * position to displayStop or displayConnection. Those methods then ask MainActivity to show the
 * stop or course on the map.
 */
package cz.solvilia.iris.map;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.solvilia.iris.AppSettings;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.UIHelper;

import java.util.List;

public class MapTimetableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mainActivity;
    /**
     * The caller's list is kept by reference and read at bind time and at click time, so a caller
     * that changes it must notify the adapter or positions will no longer match.
     */
    private final List<MapTimetableItem> items;

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; VIEW_TYPE_EMPTY is the fallback for any item class not listed there.
     */
    private final int VIEW_TYPE_EMPTY = 0;
    private final int VIEW_TYPE_TEXT = 1;
    private final int VIEW_TYPE_STOP = 2;
    private final int VIEW_TYPE_INBOUND_CONNECTION = 3;
    private final int VIEW_TYPE_OUTBOUND_CONNECTION = 4;
    private final int VIEW_TYPE_LINE = 5;
    private final int VIEW_TYPE_COURSE = 6;
    private final int VIEW_TYPE_FOOTER = 7;

    public MapTimetableAdapter(MainActivity mainActivity, List<MapTimetableItem> items) {
        this.mainActivity = mainActivity;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still gets layout params from the parent.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_TEXT) {
            view = inflater.inflate(R.layout.map_timetabletext, parent, false);
            // Each holder looks up its child views once in its constructor, so binding only has to
            // set data.
            return new TextViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_STOP) {
            view = inflater.inflate(R.layout.map_timetablestop, parent, false);
            return new StopViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_INBOUND_CONNECTION) {
            view = inflater.inflate(R.layout.map_timetablereverseconnection, parent, false);
            return new InboundConnectionViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_OUTBOUND_CONNECTION) {
            view = inflater.inflate(R.layout.map_timetableconnection, parent, false);
            return new OutboundConnectionViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LINE) {
            view = inflater.inflate(R.layout.map_timetableline, parent, false);
            return new LineViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_COURSE) {
            view = inflater.inflate(R.layout.map_timetablecourse, parent, false);
            return new CourseViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_FOOTER) {
            view = inflater.inflate(R.layout.map_timetablefooter, parent, false);
            return new FooterViewHolder(view);
        }
        else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type and the item's class come from the same getItemViewType mapping
        // for this position, which is what makes both casts in each branch valid.
        if (holder.getItemViewType() == VIEW_TYPE_TEXT) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            MapTimetableTextItem item = (MapTimetableTextItem) items.get(position);
            textHolder.text.setText(Helpers.fromHtml(item.text));
        }
        else if (holder.getItemViewType() == VIEW_TYPE_STOP) {
            StopViewHolder stopHolder = (StopViewHolder) holder;
            MapTimetableStopItem item = (MapTimetableStopItem) items.get(position);

            // Turns the color resource id into an ARGB value once and applies it to both texts and
            // all four flag icons, so the whole row shares one tint.
            @ColorInt int color = stopHolder.stopName.getContext().getColor(item.itemColorResource);

            stopHolder.icon.setImageResource(item.iconDrawable);

            stopHolder.stopName.setText(Helpers.fromHtml(item.stopName));
            stopHolder.stopName.setTextColor(color);
            // Passing null keeps the default font and applies only the item's style constant, such
            // as bold, to it.
            stopHolder.stopName.setTypeface(null, item.typeface);

            // Each flag icon is set to VISIBLE or GONE on every bind because a recycled holder
            // keeps whatever visibility its previous item left; GONE also frees the icon's space.
            stopHolder.requestStopIcon.setVisibility(item.isRequestStop ? View.VISIBLE : View.GONE);
            stopHolder.requestStopIcon.setColorFilter(color);
            stopHolder.exitOnlyIcon.setVisibility(item.isExitOnly ? View.VISIBLE : View.GONE);
            stopHolder.exitOnlyIcon.setColorFilter(color);
            stopHolder.boardOnlyIcon.setVisibility(item.isBoardingOnly ? View.VISIBLE : View.GONE);
            stopHolder.boardOnlyIcon.setColorFilter(color);
            stopHolder.onCallIcon.setVisibility(item.isOnCall ? View.VISIBLE : View.GONE);
            stopHolder.onCallIcon.setColorFilter(color);

            stopHolder.stopTime.setText(Helpers.fromHtml(item.stopTime));
            stopHolder.stopTime.setTextColor(color);
            stopHolder.stopTime.setTypeface(null, item.typeface);
        }
        else if (holder.getItemViewType() == VIEW_TYPE_INBOUND_CONNECTION) {
            InboundConnectionViewHolder inboundHolder = (InboundConnectionViewHolder) holder;
            MapTimetableInboundConnectionItem item = (MapTimetableInboundConnectionItem) items.get(position);

            // A drawable id of 0 means no drawable. Resetting to 0 on each bind clears an
            // eye-contact icon left behind by a recycled row.
            int eyeContactDrawable = 0;
            // The eye-contact icon appears only when dispatcher mode is on and the item is flagged
            // for eye contact.
            if (AppSettings.dispatcherMode && item.eyeContact) {
                eyeContactDrawable = R.drawable.timetable_eyecontact;
            }

            inboundHolder.icon.setImageResource(item.iconDrawable);
            // The arguments are left, top, right and bottom, so the eye-contact icon sits at the
            // end of the text.
            inboundHolder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, eyeContactDrawable, 0);
            inboundHolder.text.setText(Helpers.fromHtml(item.text));
            inboundHolder.time.setText(Helpers.fromHtml(item.time));
        }

        else if (holder.getItemViewType() == VIEW_TYPE_OUTBOUND_CONNECTION) {
            OutboundConnectionViewHolder outboundHolder = (OutboundConnectionViewHolder) holder;
            MapTimetableOutboundConnectionItem item = (MapTimetableOutboundConnectionItem) items.get(position);

            // Unlike inbound rows, outbound rows tint both text and time with the item's color.
            @ColorInt int color = outboundHolder.text.getContext().getColor(item.itemColorResource);

            int eyeContactDrawable = 0;
            if (AppSettings.dispatcherMode && item.eyeContact) {
                eyeContactDrawable = R.drawable.timetable_eyecontact;
            }

            outboundHolder.icon.setImageResource(item.iconDrawable);
            // The outbound arrow is always drawn on the left, and the optional eye-contact icon on
            // the right.
            outboundHolder.text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.timetable_outboundconnection, 0, eyeContactDrawable, 0);
            outboundHolder.text.setText(Helpers.fromHtml(item.text));
            outboundHolder.text.setTextColor(color);
            outboundHolder.time.setText(Helpers.fromHtml(item.time));
            outboundHolder.time.setTextColor(color);
        }
        else if (holder.getItemViewType() == VIEW_TYPE_LINE) {
            LineViewHolder lineHolder = (LineViewHolder) holder;
            MapTimetableLineItem item = (MapTimetableLineItem) items.get(position);

            lineHolder.text.setText(Helpers.fromHtml(item.text));
        }

        else if (holder.getItemViewType() == VIEW_TYPE_COURSE) {
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            MapTimetableCourseItem item = (MapTimetableCourseItem) items.get(position);

            courseHolder.text.setText(Helpers.fromHtml(item.text));
        }

        else if (holder.getItemViewType() == VIEW_TYPE_FOOTER) {
            // the footer has nothing to bind
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested with instanceof in a fixed order, so a subclass of a listed item
        // class gets its parent's view type; anything unmatched returns VIEW_TYPE_EMPTY.
        MapTimetableItem item = items.get(position);

        if (item instanceof MapTimetableStopItem) {
            return VIEW_TYPE_STOP;
        }
        if (item instanceof MapTimetableInboundConnectionItem) {
            return VIEW_TYPE_INBOUND_CONNECTION;
        }
        if (item instanceof MapTimetableOutboundConnectionItem) {
            return VIEW_TYPE_OUTBOUND_CONNECTION;
        }
        if (item instanceof MapTimetableTextItem) {
            return VIEW_TYPE_TEXT;
        }
        if (item instanceof MapTimetableLineItem) {
            return VIEW_TYPE_LINE;
        }
        if (item instanceof MapTimetableCourseItem) {
            return VIEW_TYPE_COURSE;
        }
        if (item instanceof MapTimetableFooterItem) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs when a stop row is tapped. If the "mapShowStops" preference is on (it counts as on when
     * unset), MainActivity is asked to show the stop by id under the map destination; otherwise a
     * mapStopsDisabled snackbar is shown.
     */
    private void displayStop(int position) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        if (prefs.getBoolean("mapShowStops", true) == true) {
            // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer bound, for
            // example when the row was removed before the click was handled. Mapping that to null
            // avoids items.get(-1) throwing, and null then fails the instanceof check.
            MapTimetableItem item = position == RecyclerView.NO_POSITION ? null : items.get(position);
            if (item instanceof MapTimetableStopItem) {
                MapTimetableStopItem stopItem = (MapTimetableStopItem)item;
                mainActivity.displayStopOnMap(stopItem.stopId, R.id.nav_map);
            }
            else {
                // A row no longer in the list (NO_POSITION) or an item that is not a stop.
                Log.w(MapTimetableAdapter.class.getName(), "displayStop(): The item on position " + position + " was not found or is not a stop item.");
            }
        }
        else {
            UIHelper.showSnackbarMessage(mainActivity, mainActivity.getWindow().getDecorView(), R.string.mapStopsDisabled, false);
        }

    }

    /**
     * Runs when either kind of connection row is tapped. The position is resolved the same way as
     * in displayStop and the item's serviceId is opened as a course on the map. There is no
     * preference check, and NO_POSITION or any other item type is ignored without a log entry.
     */
    private void displayConnection(int position) {
        MapTimetableItem item = position == RecyclerView.NO_POSITION ? null : items.get(position);
        if (item instanceof MapTimetableInboundConnectionItem) {
            MapTimetableInboundConnectionItem connectionItem = (MapTimetableInboundConnectionItem)item;
            mainActivity.displayCourseOnMap(connectionItem.serviceId, R.id.nav_map);
        }
        else if (item instanceof MapTimetableOutboundConnectionItem) {
            MapTimetableOutboundConnectionItem connectionItem = (MapTimetableOutboundConnectionItem)item;
            mainActivity.displayCourseOnMap(connectionItem.serviceId, R.id.nav_map);
        }
    }

    /**
     * Static because it needs nothing from the adapter; it only holds the text view that binding
     * fills with HTML.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.mapTimetableText);
        }
    }

    /**
     * Not static, because its click listener calls the adapter's displayStop method.
     */
    public class StopViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView stopName;
        public ImageView requestStopIcon;
        public ImageView exitOnlyIcon;
        public ImageView boardOnlyIcon;
        public ImageView onCallIcon;

        public TextView stopTime;

        public StopViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mapTimetableStopIcon);
            stopName = itemView.findViewById(R.id.mapTimetableStopName);

            requestStopIcon = itemView.findViewById(R.id.mapTimetableRequestStop);
            exitOnlyIcon = itemView.findViewById(R.id.mapTimetableExitOnly);
            boardOnlyIcon = itemView.findViewById(R.id.mapTimetableBoardOnly);
            onCallIcon = itemView.findViewById(R.id.mapTimetableOnCall);

            stopTime = itemView.findViewById(R.id.mapTimetableStopTime);

            // The position is read when the click happens rather than stored at construction,
            // since one recycled holder shows different items over its life.
            itemView.setOnClickListener(view -> {
                displayStop(getAdapterPosition());
            });
        }
    }

    /**
     * Static holder with a single text view for a course heading row.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public CourseViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.mapTimetableCourse);
        }
    }

    /**
     * Inner class so its click listener can reach displayConnection. It uses the same view ids as
     * the outbound holder, applied to the reverse-connection layout.
     */
    public class InboundConnectionViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView time;
        public ImageView icon;

        public InboundConnectionViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.mapTimetableStopIcon);
            text = itemView.findViewById(R.id.mapTimetableText);
            time = itemView.findViewById(R.id.mapTimetableStopTime);

            // As for stop rows, the position is read at click time so that taps follow recycling.
            itemView.setOnClickListener(view -> {
                displayConnection(getAdapterPosition());
            });
        }
    }

    /**
     * Inner class for the same reason as the inbound holder. The connection layout shares its
     * text, time and icon ids.
     */
    public class OutboundConnectionViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView time;
        public ImageView icon;

        public OutboundConnectionViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.mapTimetableStopIcon);
            text = itemView.findViewById(R.id.mapTimetableText);
            time = itemView.findViewById(R.id.mapTimetableStopTime);

            itemView.setOnClickListener(view -> {
                displayConnection(getAdapterPosition());
            });
        }
    }

    /**
     * Static holder for a line row; binding sets only its text.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public LineViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.mapTimetableText);
        }
    }

    /**
     * Holds the footer layout; onBindViewHolder sets no data on it.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
