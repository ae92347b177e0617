/*
 * Static utilities shared across the app. They compute distances and map visibility, format
 * minute-of-day times with lateness colouring, convert HTML, and build coloured line badges from
 * LineAlias colours. They also strip accents and normalise resource names. fetchString performs
 * the blocking HTTP GET that FileUpdater relies on, and builds its User-Agent from the app id,
 * version and system agent.
 */
package cz.solvilia.iris;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.solvilia.iris.extendedclasses.ImageDownloader;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.tweets.TweetLine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Helpers {

    public static int ACT_LOCATION          = 100;
    public static int ACT_FINE_LOCATION     = 111;
    public static int ACT_COARSE_LOCATION   = 110;

    public static int calculateDistance(LatLng start, LatLng end)
    {
        return calculateDistance(start.latitude, start.longitude, end.latitude, end.longitude);
    }

    /**
     * Uses the spherical law of cosines. The angle in degrees is converted to nautical miles
     * (×60), statute miles (×1.1515), kilometres (×1.609344), then rounded metres. Example: two
     * points one degree of latitude apart on the same meridian give about 111190 m.
     */
    public static int calculateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude)
    {
        double theta = startLongitude - endLongitude;
        double dist = Math.sin(Math.toRadians(startLatitude)) * Math.sin(Math.toRadians(endLatitude))
                + Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) * Math.cos(Math.toRadians(theta));
        // For identical points, rounding can push the cosine slightly above 1, so acos gives NaN.
        // Math.round(NaN) is 0, so the result is still 0 m.
        dist = Math.acos(dist);
        dist = Math.toDegrees(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;

        return (int) Math.round(dist * 1000);
    }

    public static boolean isNullOrEmpty(String text){
        // True for null or a zero-length string. Whitespace-only text counts as non-empty.
        return text == null || text.length() < 1;
    }

    public static Location getBrnoLocation() {
        Location loc = new Location("");
        loc.setLatitude(49.194802);
        loc.setLongitude(16.608577);
        return loc;
    }

    public static Spanned fromHtml(String html)
    {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned fromHtmlWithImages(Context ctx, TextView txtMsg, String html)
    {
        // Images in img tags are loaded by ImageDownloader, which is given the target TextView. No
        // custom tag handler is used.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new ImageDownloader(ctx, txtMsg), null);
    }

    public static int getColor(Context context, int colorID)
    {
        return context.getColor(colorID);
    }

    /**
     * Builds one bold badge per tweet line, coloured from that line's alias. Sizes are in dp: for
     * example, at density 2.0 the 5 dp margin is 10 px and the 4 dp padding is 8 px.
     */
    public static ArrayList<View> getLineList(Context context, List<TweetLine> tweetLines)
    {
        ArrayList<View> views = new ArrayList<>();

        float dpI = context.getResources().getDisplayMetrics().density;
        int iMargin = Math.round(5 * dpI);
        int iPadding = Math.round(4 * dpI);

        for (TweetLine tline : tweetLines)
        {
            TextView tv = new TextView(context);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            LineAlias alias = VehicleHelper.getLineAlias(context, tline.LineID);

            // Only top and right margins are set, so badges in a flex row are spaced to the right
            // of each other.
            layoutParams.setMargins(0, iMargin, iMargin,0);

            tv.setLayoutParams(layoutParams);
            tv.setPadding(iPadding, iPadding, iPadding, iPadding);
            tv.setMinEms(2);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // DIP units here mean the user's font scale is ignored, unlike the SP units in the
            // text-based variant.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTypeface(Typeface.DEFAULT_BOLD);

            tv.setText(tline.LineName);
            tv.setBackgroundColor(alias.ColorCode);
            tv.setTextColor(alias.TextColorCode);

            views.add(tv);
        }
        return views;
    }

    /**
     * Parses a line-list string into aliases and makes one badge per alias. Null text gives an
     * empty list. small switches from 5/4 dp margin and padding and 14 sp text to 3/2 dp and 12
     * sp.
     */
    public static ArrayList<View> getLineList(Context context, String text, boolean small)
    {
        ArrayList<View> views = new ArrayList<>();

        if(text != null) {
            ArrayList<LineAlias> lineAliases = VehicleHelper.convertLineList(context, text);

            float dpI = context.getResources().getDisplayMetrics().density;
            int iMargin = Math.round((small ? 3 : 5) * dpI);
            int iPadding = Math.round((small ? 2 : 4) * dpI);

            for (LineAlias alias : lineAliases) {
                TextView tv = new TextView(context);
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, iMargin, iMargin, 0);

                tv.setLayoutParams(layoutParams);
                tv.setPadding(iPadding, iPadding, iPadding, iPadding);
                tv.setMinEms(2);
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 12 : 14);
                tv.setTypeface(Typeface.DEFAULT_BOLD);

                tv.setText(alias.LineName);
                tv.setBackgroundColor(alias.ColorCode);
                tv.setTextColor(alias.TextColorCode);

                views.add(tv);
            }
        }
        return views;
    }

    /**
     * Returns minutes since local midnight, 0 to 1439. For example, 14:35 gives 875.
     */
    public static int getCurrentTime()
    {
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY); // return the hour in 24 hrs format (ranging from 0-23)
        int minute = rightNow.get(Calendar.MINUTE);
        return hour * 60 + minute;
    }

    /**
     * Adds the lateness in minutes and wraps once past midnight. Example: 1430 (23:50) plus 15
     * gives 1445, which wraps to 5 and formats as "0:05". Hours are not zero-padded. The result is
     * wrapped in a red font tag for lateness of 5 or more and an orange one for 1 to 4. Negative
     * totals are not wrapped.
     */
    public static String convertTime(int timeStamp, int lateness)
    {
        timeStamp += lateness;

        if (timeStamp >= 24 * 60)
            timeStamp -= 24 * 60;

        String minutes = String.valueOf(timeStamp % 60);

        String time = timeStamp / 60 + ":" + (minutes.length() == 1 ? "0" + minutes : minutes);

        if (lateness >= 5)
            time = "<font color=\"#D50000\">" + time + "</font>";
        else if (lateness >= 1)
            time = "<font color=\"#E65100\">" + time + "</font>";
        return time;
    }

    public static String convertImageName(String imageName)
    {
        // Locale.US keeps lower-casing independent of the device language. For example, a Turkish
        // locale would otherwise change how "I" is lowered.
        imageName = imageName.toLowerCase(Locale.US);

        // Maps the characters that are invalid in resource names to underscores. For example, "Bus
        // 12-A" becomes "bus_12_a".
        imageName = imageName.replace('-', '_');
        imageName = imageName.replace('.', '_');
        imageName = imageName.replace(' ', '_');
        imageName = imageName.replace('/', '_');

        return imageName;
    }

    public static String removeAccent(String s)
    {
        // Only the listed lower-case letters are mapped, so upper-case accented letters pass
        // through unchanged. The contains checks only skip replace calls that would have no
        // effect.
        if (s.contains("á"))
            s = s.replace("á", "a");
        if (s.contains("ä"))
            s = s.replace("ä", "a");
        if (s.contains("č"))
            s = s.replace("č", "c");
        if (s.contains("ď"))
            s = s.replace("ď", "d");
        if (s.contains("é"))
            s = s.replace("é", "e");
        if (s.contains("ě"))
            s = s.replace("ě", "e");
        if (s.contains("í"))
            s = s.replace("í", "i");
        if (s.contains("ľ"))
            s = s.replace("ľ", "l");
        if (s.contains("ň"))
            s = s.replace("ň", "n");
        if (s.contains("ó"))
            s = s.replace("ó", "o");
        if (s.contains("ö"))
            s = s.replace("ö", "o");
        if (s.contains("ő"))
            s = s.replace("ő", "o");
        if (s.contains("ř"))
            s = s.replace("ř", "r");
        if (s.contains("š"))
            s = s.replace("š", "s");
        if (s.contains("ť"))
            s = s.replace("ť", "t");
        if (s.contains("ú"))
            s = s.replace("ú", "u");
        if (s.contains("ů"))
            s = s.replace("ů", "u");
        if (s.contains("ü"))
            s = s.replace("ü", "u");
        if (s.contains("ű"))
            s = s.replace("ű", "u");
        if (s.contains("ý"))
            s = s.replace("ý", "y");
        if (s.contains("ž"))
            s = s.replace("ž", "z");
        return s;
    }

    public static String fetchString(String url) throws IOException
    {
        // Line breaks are dropped because readLine strips them and none are appended, so the whole
        // body comes back as one line.
        StringBuilder result = new StringBuilder();
        String line;

        HttpURLConnection cn = (HttpURLConnection) new URL(url).openConnection();
        try {
            cn.setRequestProperty("User-Agent", getUserAgentString());

            // Any status other than 200, redirects included, becomes an IOException. The calling
            // update methods catch it and report failure.
            if (cn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP Error for (" + url + "): " + cn.getResponseCode());

            // InputStreamReader decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(cn.getInputStream()));

            while((line = reader.readLine()) != null)
                result.append(line);

            reader.close();
        } finally {
            // The connection is released even when the status check or the read throws.
            cn.disconnect();
        }

        return result.toString();
    }

    public static String getUserAgentString()
    {
        String user = System.getProperty("http.agent");
        // The result is the application id and version name, followed by the system agent from its
        // first "(" onwards, which keeps only the parenthesised platform details.
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME + " " + user.substring(user.indexOf('('));
    }

    public static String getFileExtension(String fileName)
    {
        // Returns the text after the last dot, so "a.tar.gz" gives "gz", "name." gives an empty
        // string, and a name with no dot also gives an empty string.
        int lastDotIndex = fileName.lastIndexOf('.');

        if (lastDotIndex >= 0)
            return fileName.substring(lastDotIndex+1);

        return "";
    }

    public static boolean isPointVisible(LatLng position, LatLngBounds latLngBounds) {
        return isPointVisible(position.latitude, position.longitude, latLngBounds);
    }

    /**
     * The test is strict, so a point exactly on an edge counts as not visible.
     */
    public static boolean isPointVisible(double latitude, double longitude, LatLngBounds latLngBounds) {
        double bottomBoundary = latLngBounds.southwest.latitude;
        double topBoundary = latLngBounds.northeast.latitude;
        double eastBoundary = latLngBounds.northeast.longitude;
        double westBoundary = latLngBounds.southwest.longitude;

        return latitude > bottomBoundary && latitude < topBoundary &&
                longitude < eastBoundary && longitude > westBoundary;
    }

    /**
     * True when the install and last-update times match, meaning the app has not been updated
     * since it was installed. It also returns true if the package cannot be looked up.
     */
    public static boolean isFirstInstall(Context context) {
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            return firstInstallTime == lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

}
