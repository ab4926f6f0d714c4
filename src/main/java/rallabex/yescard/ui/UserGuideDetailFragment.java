/*
 * Shows one user guide image per fragment: the image's index travels in the fragment arguments,
 * the host UserGuideActivity loads the bitmap for that index from its imageResIds array, and
 * tapping the page whose resource is guide5 opens MainActivity.
 */
package rallabex.yescard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rallabex.yescard.R;
import rallabex.yescard.ui.view.home.MainActivity;

/**
 * This fragment handles each apptour image. It is used by {@link UserGuideActivity}.
 */
public class UserGuideDetailFragment extends Fragment {
    private static final String IMAGE_DATA_EXTRA = "resId";
    private int mImageNum;
    private ImageView mImageView;

    /**
     * Stores the index in the arguments rather than in a field so it survives the system
     * recreating the fragment.
     */
    static UserGuideDetailFragment newInstance(int imageNum) {
        final UserGuideDetailFragment f = new UserGuideDetailFragment();

        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public UserGuideDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when no arguments were set, as when the empty constructor is used
        // directly.
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.apptour_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.apptourImageView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bitmap is loaded only when the host is a UserGuideActivity; under any other host the
        // image view stays empty.
        if (UserGuideActivity.class.isInstance(getActivity())) {
            // Let UserGuideActivity load the bitmap into the image view
            final int resId = UserGuideActivity.imageResIds[mImageNum];
            ((UserGuideActivity) getActivity()).loadBitmap(resId, mImageView);
        }
        
        getView().setOnClickListener( new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			 // Every page gets this listener, but only the page showing guide5 leads on to
    			 // MainActivity; taps on other pages do nothing.
    			 final int resId = UserGuideActivity.imageResIds[mImageNum];
    			 if ( resId == R.drawable.guide5 ){
	    			Intent intent = new Intent(getActivity(), MainActivity.class);
	    			startActivity(intent);
    			 }
    		}
    	});
    }
}
