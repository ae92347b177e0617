// Stand-in for the Google Maps SDK's CameraUpdate, which needs Google Play services; see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    public final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
