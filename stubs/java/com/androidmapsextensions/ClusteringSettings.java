// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

/**
 * The stand-in map never clusters and always shows every marker, as these settings ask.
 */
public class ClusteringSettings {
    public ClusteringSettings enabled(boolean enabled) {
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        return this;
    }
}
