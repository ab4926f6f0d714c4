/*
 * Shows a map centred on the user's position with a marker for each nearby deal. onCreate first
 * resolves coordinates through GPSTracker, falling back to the preset latitude and longitude. Only
 * then does it ask the map fragment for its map, because onMapReady reads those fields. onMapReady
 * centres the camera and starts a background task that fetches deals near the same point and adds
 * their markers on the main thread. The remaining handlers hide the drawer indicator, treat the
 * home button as Back and pass navigation events to the base class.
 */
package rallabex.yescard.ui.view.search;

import android.accounts.AccountsException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.core.DealsLocation;
import rallabex.yescard.events.NavItemSelectedEvent;
import rallabex.yescard.ui.view.BaseActionBarActivity;
import rallabex.yescard.ui.view.GPSTracker;

public class NearByActivity extends BaseActionBarActivity implements
        OnMapReadyCallback {

    GPSTracker gps;
    /**
     * Preset coordinates are used for the camera and the deal query whenever GPSTracker cannot
     * provide a location.
     */
    private double latitude = 10.846325;
    private double longitude = 106.678158;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);

        // This must run before getMapAsync so that the camera and the deal request both see the
        // resolved position.
        getLatlong();

        Fragment fragment = (getSupportFragmentManager()
                .findFragmentById(R.id.dealmap));
        SupportMapFragment supportmapfragment = (SupportMapFragment) fragment;
        // The cast assumes R.id.dealmap in activity_near_by is a SupportMapFragment; onMapReady is
        // called once its map is ready.
        supportmapfragment.getMapAsync(this);
    }

    private void addDealToMap(final GoogleMap supportMap) {
        AsyncTask<Object, List<DealsLocation>, List<DealsLocation>> initLoaderTask =
                new AsyncTask<Object, List<DealsLocation>, List<DealsLocation>>() {
                    @Override
                    protected List<DealsLocation> doInBackground(Object... params) {
                        List<DealsLocation> deals = Collections.emptyList();
                        try {
                            // The service provider is created here when the field is still null,
                            // so the request can proceed without one being set earlier.
                            if (serviceProvider == null) {
                                serviceProvider = new BootstrapServiceProvider();
                            }
                            deals = serviceProvider.getService(NearByActivity.this).getDealsNearBy(latitude, longitude);
                            // A non-empty result is returned as is; an empty one is replaced by
                            // the shared empty list.
                            return !deals.isEmpty() ? deals : Collections.<DealsLocation>emptyList();

                        } catch (IOException e) {
                            // On a network or account failure the activity is closed, and the
                            // empty list falls through to the final return, so onPostExecute adds
                            // no markers.
                            NearByActivity.this.finish();
                        } catch (AccountsException e) {
                            NearByActivity.this.finish();
                        }
                        return deals;
                    }

                    @Override
                    protected void onPostExecute(List<DealsLocation> data) {
                        super.onPostExecute(data);
                        if (!data.isEmpty()) {
                            for (DealsLocation deal : data) {
                                LatLng dealLocation = new LatLng(Double.valueOf(deal.getSlat()), Double.valueOf(deal.getLng()));
                                // The marker title keeps only the text before the first "-", so
                                // "Pho House - 20% off" becomes "Pho House ", and a title without
                                // "-" is shown whole; the snippet is the address.
                                supportMap.addMarker(new MarkerOptions().title(StringUtils.substringBefore(deal.getTitle(),"-"))
                                                .snippet(deal.getAddress())
                                                .position(dealLocation));
                            }
                        }
                    }
                };
        initLoaderTask.execute();
    }

    private void getLatlong() {
        gps = new GPSTracker(NearByActivity.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hide the drawer indicator shortly after resuming
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // drawerToggle is checked first because it may still be null when the delayed post
                // runs.
                if (drawerToggle != null) drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }, 100);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                // The settings item is consumed without doing anything.
                return true;
            case android.R.id.home:
                // Home behaves like Back and then also closes this activity.
                onBackPressed();
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    @Override
    public void onNavigationItemSelected(NavItemSelectedEvent event) {
        super.onNavigationItemSelected(event);
    }

    @Override
    public void onMapReady(GoogleMap supportMap) {
        // The device's own location layer is shown, then the camera centres at zoom 15 on the
        // resolved coordinates before markers load, so the deals appear around the same point the
        // query used.
        supportMap.setMyLocationEnabled(true);
        supportMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        addDealToMap(supportMap);
    }

}
