// Stand-in for the maps-extensions wrapper of the Google Maps SDK, which needs Google Play services; see README.
package com.androidmapsextensions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a GoogleMap, whose view (a FrameLayout) is this fragment's view.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : waitingCallbacks)
            getExtendedMapAsync(callback);
        waitingCallbacks.clear();
    }

    /**
     * The callback gets the map on the main thread, posted once the view exists.
     */
    public void getExtendedMapAsync(OnMapReadyCallback callback) {
        if (getView() == null) {
            waitingCallbacks.add(callback);
        } else {
            GoogleMap readyMap = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(readyMap));
        }
    }
}
