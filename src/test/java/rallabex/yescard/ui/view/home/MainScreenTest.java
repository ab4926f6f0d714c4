package rallabex.yescard.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class MainScreenTest extends YesCardTestCase {

    @Test
    public void startShowsTheCarouselAndDrawersAndStoresTheCategories() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.sharedpreferences.getString("pref_cat", "").isEmpty();
            }
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pages);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Trang chủ", pager.getAdapter().getPageTitle(0));
        assertEquals(8, ((ListView) activity.leftNavigationDrawerFragment.getView()).getCount());
        assertNotNull(activity.rightNavigationDrawerFragment.getView());
        assertEquals("Ẩm thực", new rallabex.yescard.BootstrapServiceProvider().getService(activity).getCatName("am-thuc"));
    }
}
