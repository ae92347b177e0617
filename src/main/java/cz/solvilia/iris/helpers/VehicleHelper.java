/*
 * Turns line and vehicle data into display text, colours and icons. A line string resolves to a
 * LineAlias: all-digit text is looked up by ID in AppContext's alias map, other text by name, and
 * anything not found gets a default green badge with white text. Vehicle descriptions join up to
 * three coupled units (ID, IDB, IDC) with " + ", reading each unit's EvidenceItem from DataHelper.
 * Other helpers normalise line names, pad course numbers with HTML markup, classify lines and pick
 * icon drawables by vehicle type.
 */
package cz.solvilia.iris.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.Helpers;
import cz.solvilia.iris.R;
import cz.solvilia.iris.context.AppContext;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.vehicles.VehicleInfo;
import cz.solvilia.iris.vehicles.VehicleType;

import java.util.ArrayList;
import java.util.Optional;

public class VehicleHelper {
    /**
     * Splits comma-separated text into aliases. For example, " 4, ,N90" yields aliases for "4" and
     * "N90": blank pieces are skipped, and null or empty input gives an empty list.
     */
    public static ArrayList<LineAlias> convertLineList(Context ctx, String value) {
        var result = new ArrayList<LineAlias>();

        if (Helpers.isNullOrEmpty(value)) {
            return result;
        }

        String[] lines = value.split(",");

        for (var line : lines) {
            line = line.trim();

            if (Helpers.isNullOrEmpty(line)) {
                continue;
            }

            result.add(getLineAlias(ctx, line));
        }

        return result;
    }

    /**
     * An unknown ID gets a new alias named after the number itself, so ID 12 shows as "12" in the
     * default colours.
     */
    public static LineAlias getLineAlias(Context ctx, int lineID) {
        var linesmap = AppContext.GetLineAliases(ctx);

        LineAlias alias = linesmap.get(lineID);

        if (alias == null) {
            // Inside this initializer block the name Color refers to the alias field, which is why
            // the graphics class is written out in full below. ColorCode is the same hex colour as
            // the Color string, with full alpha.
            alias = new LineAlias() {
                {
                    LineId = lineID;
                    LineName = String.valueOf(lineID);
                    Color = "#009240";
                    ColorCode = 0xFF009240;
                    TextColor = "#FFFFFF";
                    TextColorCode = android.graphics.Color.WHITE;
                }
            };
        }

        return alias;
    }

    public static LineAlias getLineAlias(Context ctx, String line) {
        // Defaults are set first, so a null or unmatched line still returns a usable alias with
        // LineId 0 and the raw text as its name.
        LineAlias alias = new LineAlias();
        alias.LineId = 0;
        alias.LineName = line;
        alias.Color = "#009240";
        alias.ColorCode = 0xFF009240;
        alias.TextColor = "#FFFFFF";
        alias.TextColorCode = Color.WHITE;

        if (line == null) {
            return alias;
        }

        line = line.trim();

        // All-digit text goes through the ID lookup, so " 12 " and "12" resolve alike. A digit
        // string too large for int makes Integer.parseInt throw NumberFormatException.
        if (line.length() > 0 && TextUtils.isDigitsOnly(line)) {
            return getLineAlias(ctx, Integer.parseInt(line));
        }

        // The trimmed text is the key; a miss keeps the default alias built above.
        LineAlias aliasFromDic = AppContext.GetLineAliasesByName(ctx).get(line);

        if (aliasFromDic != null) {
            alias = aliasFromDic;
        }

        return alias;
    }

    /**
     * Normalises the first letter of short names, for example "n97" to "N97", "p5" to "P5", "X12"
     * to "x12", "s3" to "S3" and "e50" to "E50". Each rule checks the length first, so "n9" stays
     * unchanged. "avion", "oly" and "olympia" in any case become "Avion" or "OLY".
     */
    public static String fixLineName(String lineName) {
        if (lineName.length() == 3 && lineName.charAt(0) == 'n') {
            lineName = "N" + lineName.substring(1);
        }
        if ((lineName.length() == 2 || lineName.length() == 3) && lineName.charAt(0) == 'p') {
            lineName = "P" + lineName.substring(1);
        }
        if ((lineName.length() == 2 || lineName.length() == 3) && lineName.charAt(0) == 'X') {
            lineName = "x" + lineName.substring(1);
        }
        if ((lineName.length() == 2 || lineName.length() == 3) && lineName.charAt(0) == 's') {
            lineName = "S" + lineName.substring(1);
        }
        if (lineName.length() == 3 && lineName.charAt(0) == 'e') {
            lineName = "E" + lineName.substring(1);
        }
        if (lineName.toLowerCase().equals("avion")) {
            lineName = "Avion";
        }
        if (lineName.toLowerCase().equals("oly") || lineName.toLowerCase().equals("olympia")) {
            lineName = "OLY";
        }

        return lineName;
    }

    public static String getVehicleCourseFormatted(String course) {
        // Only five-character courses are split: "12345" becomes "<small>123</small>45", which
        // renders the first three characters smaller as HTML.
        if (course.length() == 5) {
            course = "<small>" + course.substring(0, 3) + "</small>" + course.substring(3);
        }

        return course;
    }

    public static String getVehicleCourseFormatted(int course, boolean setFontSize) {
        // Values outside 100 to 99999 come back as plain digits, with no padding or markup.
        if (course < 100 || course > 99999) {
            return String.valueOf(course);
        }

        String result = String.valueOf(course);
        int lenght = result.length();

        // Three- and four-digit values are left-padded to five digits. For example, 204 becomes
        // "00204", and with setFontSize that becomes "<small>002</small>04".
        switch (lenght) {
            case 3:
                result = "00" + result;
                break;

            case 4:
                result = "0" + result;
                break;
        }

        if (setFontSize) {
            result = "<small>" + result.substring(0, 3) + "</small>" + result.substring(3);
        }

        return result;
    }

    public static String getFullIdFormatted(VehicleInfo vehicle) {
        String result;

        // IDC is tested first so that a third unit lists all three. For example, ID 1001, IDB 1002
        // and IDC 0 gives "1001 + 1002".
        if (vehicle.IDC > 0) {
            result = vehicle.ID + " + " + vehicle.IDB + " + " + vehicle.IDC;
        }
        else if (vehicle.IDB > 0) {
            result = vehicle.ID + " + " + vehicle.IDB;
        }
        else {
            result = String.valueOf(vehicle.ID);
        }

        return result;
    }

    /**
     * Returns empty when the lead unit has no name. A coupled unit without a name shows as "?"
     * instead, as in "A + ?".
     */
    public static Optional<String> getFullNameFormatted(VehicleInfo vehicle, DataHelper db) {
        EvidenceItem e = db.getVehicleEvidence(vehicle.ID);
        if (Helpers.isNullOrEmpty(e.Name)) {
            return Optional.empty();
        }

        String result = e.Name;

        if (vehicle.IDB > 0) {
            EvidenceItem b = db.getVehicleEvidence(vehicle.IDB);
            result += " + " + (!Helpers.isNullOrEmpty(b.Name) ? b.Name: "?");
        }
        if (vehicle.IDC > 0) {
            EvidenceItem c = db.getVehicleEvidence(vehicle.IDC);
            result += " + " + (!Helpers.isNullOrEmpty(c.Name) ? c.Name: "?");
        }

        return Optional.of(result);
    }

    public static String getVehicleFullShortType(Context context, VehicleInfo vehicle, DataHelper db, boolean addManufacturer) {
        EvidenceItem e = db.getVehicleEvidence(vehicle.ID);

        // A train whose lead unit lacks a short type gets the generic train string, and its
        // coupled units are not appended.
        if (Helpers.isNullOrEmpty(e.Type) && vehicle.VType == VehicleType.IDSTrain) {
            return context.getString(R.string.train);
        }

        String result;

        // Only the lead unit gets the manufacturer prefix; coupled units add just their Type.
        if (addManufacturer && !Helpers.isNullOrEmpty(e.Man)) {
            result = e.Man + " " + e.Type;
        }
        else {
            result = e.Type;
        }

        if (vehicle.IDB > 0) {
            EvidenceItem b = db.getVehicleEvidence(vehicle.IDB);
            result += " + " + b.Type;
        }
        if (vehicle.IDC > 0) {
            EvidenceItem c = db.getVehicleEvidence(vehicle.IDC);
            result += " + " + c.Type;
        }

        return result;
    }

    public static String getVehicleFullLongType(Context context, VehicleInfo vehicle, DataHelper db, boolean addManufacturer) {
        EvidenceItem e = db.getVehicleEvidence(vehicle.ID);

        // Mirrors the short form above but reads TypeE for every unit.
        if (Helpers.isNullOrEmpty(e.TypeE) && vehicle.VType == VehicleType.IDSTrain) {
            return context.getString(R.string.train);
        }

        String result;

        if (addManufacturer && !Helpers.isNullOrEmpty(e.Man)) {
            result = e.Man + " " + e.TypeE;
        }
        else {
            result = e.TypeE;
        }

        if (vehicle.IDB > 0) {
            EvidenceItem b = db.getVehicleEvidence(vehicle.IDB);
            result += " + " + b.TypeE;
        }
        if (vehicle.IDC > 0) {
            EvidenceItem c = db.getVehicleEvidence(vehicle.IDC);
            result += " + " + c.TypeE;
        }

        return result;
    }

    public static final Integer[] TrainLines = {
            110, 111, 112, 113, 114, 115, 116, 117, 118, 119,
            120, 121, 122, 123, 124, 125, 126, 127, 128, 129,
            130, 131, 132, 133, 134, 135, 136, 137, 138, 139,
            140, 141, 142, 143, 144, 145, 146, 147, 148, 149,
            160, 168, 169,
            170, 171, 172, 173, 175, 176, 177, 178, 179,
            285, 721, 722, 723, 724, 726, 729
    };
    public static final Integer[] MhdLines = {
            221, 222, 223, 226,
            561, 562, 563, 564, 565, 566, 567, 568, 569,
            671, 672, 673,
            741, 742, 743, 744,
            801, 802, 803, 804, 805, 808, 809,
            901, 902, 903, 904
    };
    public static final Integer[] MixedLines = {
            41, 47, 48, 51, 71,
            73, 74, 75, 77,
            210, 211,
            302, 303,
            403,
            509
    };
    public static final Integer[] ZSSKTrains = {
            3150, 3152, 3110, 353, 3113, 3181
    };

    /**
     * True for all-digit text below 100, and for two- or three-character names that start with x,
     * P, N, E or š followed only by digits, such as "N97" or "x4". The letter check is
     * case-sensitive, so "p5" is false.
     */
    public static boolean isBrnoLine(String line) {
        if (Helpers.isNullOrEmpty(line)) {
            return false;
        }

        line = line.trim();

        if (!line.isEmpty() && TextUtils.isDigitsOnly(line)) {
            return Integer.parseInt(line) < 100;
        }

        if (line.length() == 2 || line.length() == 3) {
            char first = line.charAt(0);

            if (first == 'x' || first == 'P' || first == 'N' || first == 'E' || first == 'š') {
                return TextUtils.isDigitsOnly(line.substring(1));
            }
        }

        return false;
    }

    /**
     * Decides from LType alone: tram, trolley, bus and boat count, and every other type does not.
     */
    public static boolean isBrnoLine(VehicleInfo vehicle) {
        return vehicle.LType == VehicleType.Tram ||
                vehicle.LType == VehicleType.Trolley ||
                vehicle.LType == VehicleType.Bus ||
                vehicle.LType == VehicleType.Boat;
    }

    /**
     * IDSBus and any type not listed here both fall back to the vi_idsjmk drawable.
     */
    public static int getVehicleIcon(int vtype) {
        switch (vtype) {
            case VehicleType.Tram:
                return R.drawable.vtype_tram;

            case VehicleType.Bus:
                return R.drawable.vtype_bus;

            case VehicleType.Trolley:
                return R.drawable.vtype_trolley;

            case VehicleType.IDSTrain:
                return R.drawable.vtype_train;

            case VehicleType.Boat:
                return R.drawable.vtype_boat;

            case VehicleType.IDSBus:
                return R.drawable.vi_idsjmk;
        }

        return R.drawable.vi_idsjmk;
    }

    /**
     * && binds tighter than ||, so each pair of bounds forms one inclusive range: 89 to 99 and 689
     * to 699, plus the single values 808 and 809.
     */
    public static boolean isNightLine(int lineID) {
        return lineID >= 89 && lineID <= 99 ||
                lineID >= 689 && lineID <= 699 ||
                lineID == 808 ||
                lineID == 809;
    }
}
