/*
 * Checks the image pager screens, none of which use the server. ImagePagerActivity shows the
 * images and start position passed in its extras, or the four app tour pages when given none.
 * ApptourActivity and UserGuideActivity open MainActivity from a tap on their last page, and the
 * tour also finishes; PolicyActivity shows two pages. Each image is identified by the resource id
 * its drawable was created from, read through the Robolectric drawable shadow.
 */
package rallabex.yescard.ui.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rallabex.yescard.R;
import rallabex.yescard.ui.UserGuideActivity;
import rallabex.yescard.ui.view.home.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    @Test
    public void imagePagerShowsTheGivenImagesFromThePositionOrElseTheAppTour() {
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("com.nostra13.example.universalimageloader.IMAGES", new String[] {
                        "drawable://" + R.drawable.guide01, "drawable://" + R.drawable.guide02})
                .putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 1);
        ViewPager pager = pager(Robolectric.buildActivity(ImagePagerActivity.class, guide).setup().get());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Only the pages the pager has created can be read, so contains is used rather than an
        // exact list.
        assertTrue(shownImages(pager).contains(R.drawable.guide02));

        // Without extras the activity falls back to the four app tour pages and starts at 0.
        pager = pager(Robolectric.buildActivity(ImagePagerActivity.class).setup().get());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shownImages(pager).contains(R.drawable.apptour_page1));
    }

    @Test
    public void aTapOnTheLastAppTourPageOpensMainAndClosesTheTour() {
        ApptourActivity tour = Robolectric.buildActivity(ApptourActivity.class).setup().get();
        // A tap on position 2, the third page, starts nothing and leaves the tour open.
        page(tour, 2, R.drawable.apptour_page3).getView().performClick();
        assertNull(shadowOf(tour).getNextStartedActivity());
        assertFalse(tour.isFinishing());

        // Only the last page, position 3, opens MainActivity and finishes the tour.
        page(tour, 3, R.drawable.apptour_page4).getView().performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }

    @Test
    public void aTapOnGuide5OpensMainAndPolicyShowsTwoPages() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        assertEquals(5, pager(guide).getAdapter().getCount());
        // Position 4, the fifth guide page, is the one that opens MainActivity.
        page(guide, 4, R.drawable.guide5).getView().performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        ViewPager policy = pager(Robolectric.buildActivity(PolicyActivity.class).setup().get());
        assertEquals(2, policy.getAdapter().getCount());
        assertTrue(shownImages(policy).contains(R.drawable.policy01));
        assertTrue(shownImages(policy).contains(R.drawable.policy02));
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The drawable ids of the pages the pager holds. */
    private static List<Integer> shownImages(ViewPager pager) {
        // Idling lets the pager create its page views before they are read; by default a ViewPager
        // holds only the current page and its neighbours.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every child is taken to be an ImageView.
            ids.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    /** Pages to the position and returns the fragment showing the image. */
    private static Fragment page(FragmentActivity activity, int position, int resId) {
        // setCurrentItem does not build the new page's views by itself; idling runs the pending
        // work so the fragments have their views.
        pager(activity).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are matched by the drawable they show rather than by position, because the
        // manager also holds the neighbouring pages.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            ImageView image = (ImageView) f.getView().findViewById(R.id.apptourImageView);
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == resId) {
                return f;
            }
        }
        throw new AssertionError("no page shows " + resId);
    }
}
