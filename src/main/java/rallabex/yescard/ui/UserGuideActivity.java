/*
 * Hosts a ViewPager whose adapter builds a guide page fragment for each index of imageResIds, so
 * the page count and image order both come from that array.
 */
package rallabex.yescard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import rallabex.yescard.R;

/**
 * The user guide: one UserGuideDetailFragment per page; a tap on guide5 opens MainActivity.
 */
public class UserGuideActivity extends ActionBarActivity {

    /**
     * The page count is this array's length; newInstance gets only the index, not the drawable id.
     */
    public static final int[] imageResIds = {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3, R.drawable.guide4, R.drawable.guide5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same pager layout as the app tour.
        setContentView(R.layout.activity_apptour);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A state pager adapter keeps only nearby fragments and saves the state of the others, so
        // a page may be rebuilt from its position alone.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return imageResIds.length;
            }

            @Override
            public Fragment getItem(int position) {
                return UserGuideDetailFragment.newInstance(position);
            }
        });
    }

    /**
     * Sets the image synchronously on the calling thread, with no scaling or caching.
     */
    public void loadBitmap(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
