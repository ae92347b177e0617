/*
 * Builds map marker icons for vehicles. getVehicleIcon picks a template drawable by the vehicle's
 * bearing and multiplies a fresh copy by a background colour, which is the line alias colour or a
 * fixed colour when the vehicle's evidence has IsMoraviaTrain set. It then writes the line name on
 * the copy, with the size from the text length and the position from getOffsets. Decoded templates
 * are cached in bitmapTemplates and are only read from afterwards, so every call returns a new
 * bitmap and the cache is never drawn on.
 */
package cz.solvilia.iris.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import cz.solvilia.iris.DataHelper;
import cz.solvilia.iris.R;
import cz.solvilia.iris.helpers.VehicleHelper;
import cz.solvilia.iris.models.EvidenceItem;
import cz.solvilia.iris.models.LineAlias;
import cz.solvilia.iris.vehicles.VehicleInfo;

public class IconGenerator {

    private final Context context;
    private final DataHelper dataHelper;
    /**
     * The outer key is the bearing in degrees and the inner key is the background colour; each
     * value is the decoded, untinted template.
     */
    private final SparseArray<SparseArray<Bitmap>> bitmapTemplates;

    public IconGenerator(Context context, DataHelper dataHelper) {
        this.context = context;
        this.dataHelper = dataHelper;
        this.bitmapTemplates = new SparseArray<>();
    }

    public BitmapDescriptor getVehicleIcon(VehicleInfo vehicle) {

        // Creates the inner map the first time a bearing is seen, so later colour lookups for that
        // bearing have a place to store entries.
        SparseArray<Bitmap> colorsBitmaps = bitmapTemplates.get(vehicle.Bearing);
        if (colorsBitmaps == null) {
            colorsBitmaps = new SparseArray<>();
            bitmapTemplates.put(vehicle.Bearing, colorsBitmaps);
        }

        final LineAlias lineAlias = VehicleHelper.getLineAlias(context, vehicle.LineID);
        final EvidenceItem vehicleEvidence = dataHelper.getVehicleEvidence(vehicle.ID);

        // The IsMoraviaTrain flag overrides both the background colour and the text colour of the
        // line alias.
        final int bgColorCode = vehicleEvidence.IsMoraviaTrain ? 0xFFC63F4A : lineAlias.ColorCode;
        final int textColorCode = vehicleEvidence.IsMoraviaTrain ? Color.WHITE : lineAlias.TextColorCode;

        // On a cache miss, the template is decoded once for this bearing and colour pair and
        // stored for later calls.
        Bitmap bitmap = colorsBitmaps.get(bgColorCode);

        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            // For example, bearing 90 gives "drawable/vehicle_90", while bearing -1 gives
            // "drawable/vehicle_" with no number.
            final String res = "drawable/vehicle_" + ((vehicle.Bearing == -1) ? "" : vehicle.Bearing);
            final int id = safeGetDrawableID(res);

            bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
            colorsBitmaps.put(bgColorCode, bitmap);
        }

        // A blank ARGB_8888 bitmap of the template's size receives the tinted drawing, which keeps
        // the cached template unchanged.
        final Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(newBitmap);
        final Paint paint = new Paint();
        // MULTIPLY multiplies each template pixel by the colour, so white areas take on
        // bgColorCode exactly and black areas stay black.
        paint.setColorFilter(new PorterDuffColorFilter(bgColorCode, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // LineID 0 gives an empty label, which falls into the longest-text branches of getOffsets
        // and annotateBitmap and draws nothing visible.
        final String name = (vehicle.LineID != 0) ? vehicle.LineName : "";
        final int[] offsets = getOffsets(name, vehicle.Bearing);
        annotateBitmap(newBitmap, name, textColorCode, offsets[0], offsets[1], false);

        return BitmapDescriptorFactory.fromBitmap(newBitmap);
    }

    public int safeGetDrawableID(String resName) {
        // The name includes the resource type, so defType is null; a result of 0 means no such
        // drawable, and vehicle_x is used instead.
        final int id = context.getResources().getIdentifier(resName, null, context.getPackageName());
        return (id == 0) ? R.drawable.vehicle_x : id;
    }

    /**
     * Draws text whose offsets are given in dp and converted to pixels with the display density;
     * text size shrinks as the text gets longer so it fits.
     */
    private Bitmap annotateBitmap(Bitmap image, String text, int color, int hoffset, int voffset, boolean mutable) {
        // Draws on the given bitmap unless a copy is requested
        Bitmap result = mutable ? image.copy(image.getConfig(), true) : image;

        final Canvas canvas = new Canvas(result);
        final Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setSubpixelText(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(color);

        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, a one-character name at density 2 is drawn at 22 px, and a name of four or
        // more characters at 12 px.
        if (text.length() == 1) {
            mPaint.setTextSize(11 * scale);
        } else if (text.length() == 2) {
            mPaint.setTextSize(9 * scale);
        } else if (text.length() == 3) {
            mPaint.setTextSize(7.5f * scale);
        } else {
            mPaint.setTextSize(6 * scale);
        }

        // Ten dp is added to the vertical offset because drawText places the baseline; one
        // character at heading 0 and density 2 lands at x=16 px, y=38 px.
        canvas.drawText(text, hoffset * scale, (voffset + 10) * scale, mPaint);
        return result;
    }

    /**
     * Returns {hoffset, voffset} in dp from a table keyed by text length and heading. Only the
     * exact headings 0, 45, 90, 135, 180, 225, 270 and 315 have their own entries; any other
     * value, such as -1, uses the final branch of its length group.
     */
    private int[] getOffsets(String text, int heading) {
        int voffset;
        int hoffset;

        if (text.length() == 1) {

            if (heading == 0) {
                hoffset = 8;
                voffset = 9;
            } else if (heading == 45) {
                hoffset = 11;
                voffset = 6;
            } else if (heading == 90) {
                hoffset = 5;
                voffset = 5;
            } else if (heading == 135) {
                hoffset = 10;
                voffset = 7;
            } else if (heading == 180) {
                hoffset = 8;
                voffset = 4;
            } else if (heading == 225) {
                hoffset = 8;
                voffset = 7;
            } else if (heading == 270) {
                hoffset = 12;
                voffset = 5;
            } else if (heading == 315) {
                hoffset = 7;
                voffset = 5;
            } else {
                hoffset = 9;
                voffset = 6;
            }
        } else if (text.length() == 2) {

            if (heading == 0) {
                hoffset = 6;
                voffset = 10;
            } else if (heading == 45) {
                hoffset = 9;
                voffset = 5;
            } else if (heading == 90) {
                hoffset = 4;
                voffset = 5;
            } else if (heading == 135) {
                hoffset = 8;
                voffset = 8;
            } else if (heading == 180) {
                hoffset = 6;
                voffset = 3;
            } else if (heading == 225) {
                hoffset = 6;
                voffset = 8;
            } else if (heading == 270) {
                hoffset = 10;
                voffset = 5;
            } else if (heading == 315) {
                hoffset = 6;
                voffset = 5;
            } else {
                hoffset = 8;
                voffset = 6;
            }
        } else if (text.length() == 3) {

            if (heading == 0) {
                hoffset = 5;
                voffset = 11;
            } else if (heading == 45) {
                hoffset = 6;
                voffset = 3;
            } else if (heading == 90) {
                hoffset = 4;
                voffset = 4;
            } else if (heading == 135) {
                hoffset = 6;
                voffset = 7;
            } else if (heading == 180) {
                hoffset = 5;
                voffset = 0;
            } else if (heading == 225) {
                hoffset = 5;
                voffset = 7;
            } else if (heading == 270) {
                hoffset = 7;
                voffset = 4;
            } else if (heading == 315) {
                hoffset = 5;
                voffset = 4;
            } else {
                hoffset = 6;
                voffset = 6;
            }
        } else {

            // This branch covers names of four or more characters as well as the empty name.
            if (heading == 0) {
                hoffset = 4;
                voffset = 10;
            } else if (heading == 45) {
                hoffset = 6;
                voffset = 3;
            } else if (heading == 90) {
                hoffset = 4;
                voffset = 4;
            } else if (heading == 135) {
                hoffset = 6;
                voffset = 6;
            } else if (heading == 180) {
                hoffset = 5;
                voffset = 0;
            } else if (heading == 225) {
                hoffset = 5;
                voffset = 6;
            } else if (heading == 270) {
                hoffset = 7;
                voffset = 3;
            } else if (heading == 315) {
                hoffset = 5;
                voffset = 3;
            } else {
                hoffset = 6;
                voffset = 5;
            }
        }

        return new int[]{hoffset, voffset};
    }
}
