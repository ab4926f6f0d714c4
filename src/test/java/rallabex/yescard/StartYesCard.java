/*
 * Builds MainActivity under Robolectric against the server that YesCardTestCase starts, pumps the
 * main looper until the home page's three deal lists all have items, then prints the pager's tab
 * titles, each list's deals as discount and title, and the left drawer's entries. The fixture's
 * @Before must already have written serverUrl when the activity is built, so the loaders reach
 * that server.
 */
package rallabex.yescard;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.ListView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.view.home.MainActivity;

/**
 * The start command (README): launches the app on the stand-in server under Robolectric and
 * prints what its main screen shows. Not part of the test run.
 */
public class StartYesCard extends YesCardTestCase {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, so the loaders are already started when polling
        // begins.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pages);
        // The pager sits inside the fragment held in R.id.container, so the home page is looked up
        // through that fragment's child manager, not the activity's.
        Fragment carousel = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        final Adapter[] lists = new Adapter[3];
        waitUntil(() -> {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
            // this finds page 0; it is looked up again on every poll.
            Fragment home = carousel.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pages + ":0");
            lists[0] = ((FancyCoverFlow) home.getView().findViewById(R.id.fancyCoverFlow)).getAdapter();
            lists[1] = ((HListView) home.getView().findViewById(R.id.hRecentDealListView)).getAdapter();
            lists[2] = ((HListView) home.getView().findViewById(R.id.hTopCommentDealListView)).getAdapter();
            // All three counts must be positive: each list is filled by its own load, so one
            // filled list says nothing of the others.
            return lists[0].getCount() > 0 && lists[1].getCount() > 0 && lists[2].getCount() > 0;
        });
        System.out.println("== YesCard: server " + server.url());
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(" [").append(pager.getAdapter().getPageTitle(i)).append(']');
        }
        System.out.println(tabs);
        String[] names = {"Hot deals (cover flow)", "Latest deals", "Most commented deals"};
        for (int i = 0; i < lists.length; i++) {
            System.out.println(names[i] + ":");
            for (int j = 0; j < lists[i].getCount(); j++) {
                // Every adapter is read as holding Deals; a row of any other type would end the
                // run with a ClassCastException.
                Deals deal = (Deals) lists[i].getItem(j);
                System.out.println("  -" + deal.getDiscount() + "%  " + deal.getTitle());
            }
        }
        System.out.println("Left drawer:");
        // The drawer fragment's root view is the ListView itself, and each item prints through its
        // toString.
        ListView drawer = (ListView) activity.leftNavigationDrawerFragment.getView();
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  " + drawer.getItemAtPosition(i));
        }
    }
}
