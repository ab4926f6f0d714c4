/*
 * Shows one deal's location on an embedded map. newInstance stores the deal and its detail in
 * static fields and leaves the argument bundle empty. onViewCreated asks the child map fragment
 * for its map and routes touches on a transparent overlay to the map. onMapReady then centres the
 * camera and adds a marker.
 */
package rallabex.yescard.ui.view.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.commons.lang3.StringUtils;

import rallabex.yescard.R;
import rallabex.yescard.core.DealDetail;
import rallabex.yescard.core.Deals;

public class DealMapFragment extends Fragment implements OnMapReadyCallback{
	private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Being static, these two fields are shared by every instance. Each map shows whatever pair
     * the latest newInstance call stored, and they are not restored from the arguments.
     */
    private static Deals deal;
    private static DealDetail detail;
	public static DealMapFragment newInstance(DealDetail dealDetail,Deals dealA) {
		DealMapFragment fragment = new DealMapFragment();
        Bundle args = new Bundle();
        deal=dealA;
        detail=dealDetail;
        fragment.setArguments(args);	
        return fragment;
    }

    public DealMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deal_map, container, false);
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
		}
		final SupportMapFragment supportmapfragment =(SupportMapFragment) getChildFragmentManager()
		.findFragmentById(R.id.detail_dealmap);
		 // The map arrives later through onMapReady, so the camera and marker setup waits until
		 // then.
		 supportmapfragment.getMapAsync(this);
		 final ImageView transparentImageView = (ImageView) getView().findViewById(R.id.transparent_image);
		 final FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.map_layout);

		 // The transparent image sits over the map and gets touches first. Blocking the parent
		 // from intercepting them lets the map pan instead of the surrounding scroll.
		 transparentImageView.setOnTouchListener(new View.OnTouchListener() {
		 
		     // Setting on Touch Listener for handling the touch inside ScrollView
		     @Override
		     public boolean onTouch(View v, MotionEvent event) {
		    // Disallow the touch request for parent scroll on touch of child view
		        frameLayout.requestDisallowInterceptTouchEvent(true);
		        // Returning false passes the touch on to the map beneath.
		        return false;
		    }
		 });
		
	}

	@Override
	public void onMapReady(GoogleMap supportmap) {
		// With no detail, the map keeps its default camera and has no marker.
		if(detail!=null){
		// The coordinates are narrowed to float before LatLng widens them back to double.
		final LatLng dealLocation = new LatLng(detail.getLat().floatValue(),detail.getLng().floatValue());
		supportmap.setMyLocationEnabled(true);
		supportmap.moveCamera(CameraUpdateFactory.newLatLngZoom(dealLocation, 15));
		// The title keeps only the text before the first hyphen. For example, "Pizza - 50% off"
		// gives "Pizza ", and a title without a hyphen is used whole.
		supportmap.addMarker(new MarkerOptions()
				.title(StringUtils.substringBefore(deal.getTitle(), "-"))
				.snippet(deal.getDesc())
				.position(dealLocation));

		}
		
	}
}
