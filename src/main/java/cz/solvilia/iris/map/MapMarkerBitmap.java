/*
 * Pairs a marker BitmapDescriptor with a usage counter that starts at zero.
 */
package cz.solvilia.iris.map;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class MapMarkerBitmap {

    BitmapDescriptor BitmapDescriptor;
    int usageCount;

    public MapMarkerBitmap(BitmapDescriptor bitmap) {
        this.BitmapDescriptor = bitmap;
        this.usageCount = 0;
    }
}
