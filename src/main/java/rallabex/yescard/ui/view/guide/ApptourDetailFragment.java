/*
 * Shows one full-screen page of the app tour. newInstance stores the page index in the arguments,
 * and onCreate reads it back. Once the host activity exists, the page asks ApptourActivity to load
 * the image for that index from its imageResIds table. A tap on the page that shows the
 * apptour_page4 drawable opens MainActivity and closes the tour.
 */
package rallabex.yescard.ui.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rallabex.yescard.R;
import rallabex.yescard.ui.view.home.MainActivity;

public class ApptourDetailFragment extends Fragment {

	/**
	 * Key under which newInstance stores the page index and onCreate reads it back.
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private int mImageNum;
	private ImageView mImageView;

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * number.
	 * 
	 * @param imageNum
	 *            The image number to load
	 * @return A new instance of ApptourDetailFragment with imageNum extras
	 */
	static ApptourDetailFragment newInstance(int imageNum) {
		final ApptourDetailFragment f = new ApptourDetailFragment();
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		return f;
	}

	/**
	 * Empty constructor, required as per Fragment docs
	 */
	public ApptourDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index is -1 when the fragment has no arguments; otherwise it is the position given
		// to newInstance.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(
				R.layout.apptour_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.apptourImageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The image loads only when the host is ApptourActivity, because that class holds both the
		// resource table and loadBitmap.
		if (ApptourActivity.class.isInstance(getActivity())) {
			final int resId = ApptourActivity.imageResIds[mImageNum];
			((ApptourActivity) getActivity()).loadBitmap(resId, mImageView);
		} 
		
		// This runs after onCreateView, so getView() already returns the inflated page.
		getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages are compared by drawable, not by position, so only the page showing
				// apptour_page4 reacts to a tap.
				if(ApptourActivity.imageResIds[mImageNum] == R.drawable.apptour_page4) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					// Finishing the tour activity keeps the back button from returning to it after
					// MainActivity opens.
					getActivity().finish();
				}
			}
		});
		
		
	}

}
