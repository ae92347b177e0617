// Stand-in for the Google Maps SDK's UiSettings, which needs Google Play services; see README.
package com.google.android.gms.maps;

/**
 * The stand-in map draws no controls, so the settings change nothing.
 */
public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
