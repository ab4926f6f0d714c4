/*
 * Takes the page ids from getImageResIds, which subclasses override, and feeds them to a plain
 * PagerAdapter that creates one ImageView per page and removes it when it is paged away.
 */
package rallabex.yescard.ui.view.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rallabex.yescard.R;

/**
 * Pages through images. The String[] extra IMAGES holds "drawable://<id>" entries and the int
 * extra IMAGE_POSITION the first page shown; with no IMAGES it shows the app tour.
 */
public class ImagePagerActivity extends ActionBarActivity {

    /**
     * Callers must use these exact keys as extra names.
     */
    private static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
    private static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    private static final String DRAWABLE_PREFIX = "drawable://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apptour);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getImageResIds()));
        // ViewPager clamps a position past the last page; with no extra the first page shows.
        pager.setCurrentItem(getIntent().getIntExtra(IMAGE_POSITION, 0));
    }

    /**
     * The drawable ids of the pages.
     */
    protected int[] getImageResIds() {
        String[] images = getIntent().getStringArrayExtra(IMAGES);
        if (images == null) {
            return ApptourActivity.imageResIds;
        }
        int[] resIds = new int[images.length];
        for (int i = 0; i < images.length; i++) {
            resIds[i] = Integer.parseInt(images[i].substring(DRAWABLE_PREFIX.length()));
        }
        return resIds;
    }

    private static class ImagePagerAdapter extends PagerAdapter {

        private final int[] resIds;

        ImagePagerAdapter(int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its ImageView, so the key object and the view are the same.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(resIds[position]);
            // The adapter must add the view itself; instantiateItem then returns it as the page
            // key.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
