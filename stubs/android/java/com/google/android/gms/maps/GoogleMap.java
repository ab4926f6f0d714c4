// Stand-in for Google Maps' GoogleMap: no tiles, it keeps the camera centre and the markers
// and has its SupportMapFragment list them as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    private final SupportMapFragment fragment;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng centre;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    /** There is no location dot to show, so this has no effect. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        centre = update.target;
        fragment.render();
    }

    /**
     * Returns nothing, unlike the library's GoogleMap, whose addMarker returns the Marker it has
     * added.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        fragment.render();
    }

    /**
     * One line for the centre ("Tâm: lat,lng"), then one line per marker
     * ("title | snippet | lat,lng"); coordinates rounded to 6 decimals.
     */
    String describe() {
        StringBuilder text = new StringBuilder("Tâm: ").append(format(centre));
        for (MarkerOptions marker : markers) {
            text.append('\n').append(marker.getTitle()).append(" | ").append(marker.getSnippet())
                    .append(" | ").append(format(marker.getPosition()));
        }
        return text.toString();
    }

    private static String format(LatLng point) {
        if (point == null) {
            return "-";
        }
        DecimalFormat f = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.US));
        return f.format(point.latitude) + "," + f.format(point.longitude);
    }
}
