// Stand-in for Google Maps' SupportMapFragment: instead of a map its view is a text listing
// of the camera centre and the markers (see GoogleMap.describe).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private TextView text;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        render();
        return text;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    @Override
    public void onDestroyView() {
        text = null;
        super.onDestroyView();
    }

    /** Calls back at once when the view exists, otherwise once it has been created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (text != null) {
            deliver();
        }
    }

    private void deliver() {
        while (!pending.isEmpty()) {
            pending.remove(0).onMapReady(map);
        }
    }

    void render() {
        if (text != null) {
            text.setText(map.describe());
        }
    }
}
