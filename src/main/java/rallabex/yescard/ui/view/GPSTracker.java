/*
 * Queries the location service once in the constructor and caches the result; canGetLocation and
 * the getters read that cached value, and showSettingsAlert lets callers offer the settings screen
 * when there is none. A fix the system gets later is not seen until a new GPSTracker is built.
 */
package rallabex.yescard.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads the last known location once, from the GPS provider or else the network provider, when
 * either is enabled. It does not listen for updates.
 */
public class GPSTracker {

    /**
     * Kept for building the dialog and starting the settings activity.
     */
    private final Context context;
    /**
     * Null when no provider was enabled, none had a last fix, or the permission was missing.
     */
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // Network is tried only if GPS gave nothing, so a GPS fix, even an old one, wins over
            // a newer network fix.
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without the location permission there is no location.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Returns 0.0 when there is no location, which is a real coordinate; check canGetLocation
     * first.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Offers to open the location settings. The context may not be an activity, so the settings
     * start in a new task, and a dialog that cannot be shown is skipped.
     */
    public void showSettingsAlert() {
        // The texts are fixed strings, not resources, so they are not localised.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle("Thông Báo")
                .setMessage("Không xác định được vị trí của bạn. Bạn có muốn bật GPS trong phần cài đặt không?")
                .setPositiveButton("Cài đặt", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            // Not an activity context: no window to show the dialog in.
        }
    }
}
