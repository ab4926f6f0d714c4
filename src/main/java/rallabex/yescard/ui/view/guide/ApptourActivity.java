/*
 * Hosts a ViewPager of tour pages, one for each entry of imageResIds; ImagePagerActivity also
 * falls back to this array when started without images.
 */
package rallabex.yescard.ui.view.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import rallabex.yescard.R;

/**
 * The app tour: one ApptourDetailFragment per page; a tap on the last page opens MainActivity.
 */
public class ApptourActivity extends ActionBarActivity {

    /**
     * Public and static because ImagePagerActivity reads it; the page count follows its length.
     */
    public static final int[] imageResIds = {R.drawable.apptour_page1, R.drawable.apptour_page2,
            R.drawable.apptour_page3, R.drawable.apptour_page4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apptour);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The state adapter rebuilds pages from their position, so newInstance must work from the
        // index alone.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return imageResIds.length;
            }

            @Override
            public Fragment getItem(int position) {
                return ApptourDetailFragment.newInstance(position);
            }
        });
    }

    /**
     * Synchronous load straight from resources, with no scaling or caching.
     */
    public void loadBitmap(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
