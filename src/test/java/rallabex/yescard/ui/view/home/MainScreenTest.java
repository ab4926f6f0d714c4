/*
 * Drives MainActivity, and the screens it opens, under Robolectric to check the tab carousel, the
 * deal lists with their filters and paging, and both navigation drawers. Every test begins with
 * startMain, which sets up the activity and waits for the categories to be stored. tab and
 * loadedTab then switch the ViewPager and find the page fragment for that position, and pick and
 * done drive the filter dialogs and the done button. The main looper is idled after each click so
 * that posted dialogs and fragment transactions run before anything is asserted. Background loads
 * are awaited with waitUntil on row counts or on progress-bar visibility.
 */
package rallabex.yescard.ui.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.sephiroth.android.library.widget.HListView;
import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;
import rallabex.yescard.core.Deals;
import rallabex.yescard.ui.view.detail.DetailActivity;
import rallabex.yescard.ui.view.guide.ImagePagerActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MainScreenTest extends YesCardTestCase {

    /**
     * Runs the full setup() lifecycle and then waits until "pref_cat" is non-empty. Later
     * assertions such as getCatName("am-thuc") read the stored categories, so they need that value
     * to be written first.
     */
    private MainActivity startMain() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default "" makes a missing key count as not stored yet, so the wait also covers the
        // time before the first write.
        waitUntil(() -> !activity.sharedpreferences.getString("pref_cat", "").isEmpty());
        return activity;
    }

    /**
     * Moves the pager to position without a smooth scroll and idles the main looper so the pager's
     * fragment transaction runs. It then looks up the page by the "android:switcher:<pager
     * id>:<position>" tag, which is the tag FragmentPagerAdapter gives its pages. The result is
     * null when no fragment holds that tag.
     */
    private Fragment tab(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pages);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager sits inside the fragment in R.id.container, so its pages belong to that
        // fragment's child fragment manager, not to the activity's.
        Fragment carousel = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return carousel.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pages + ":" + position);
    }

    /**
     * The cast fails for position 0, which is a HomeFragment. The wait only ends once at least one
     * deal has loaded, so a tab that loads nothing never returns.
     */
    private HotDealsFragment loadedTab(MainActivity activity, int position) throws Exception {
        final HotDealsFragment fragment = (HotDealsFragment) tab(activity, position);
        waitUntil(() -> fragment.adapter.getCount() > 0);
        return fragment;
    }

    /**
     * Collects deal ids in adapter order, so list comparisons also check ordering. Every item must
     * be a Deals or the cast throws.
     */
    private static List<Integer> ids(ListAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Deals) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Opens the picker's dialog and scans its rows for the HashMap whose "value" equals value,
     * then clicks that row and idles so the choice is applied. If nothing matches, it throws an
     * AssertionError naming the value. Each row must be a HashMap, or the cast throws.
     */
    private static void pick(HotDealsFragment fragment, int pickerId, String value) {
        fragment.getView().findViewById(pickerId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (value.equals(((HashMap<?, ?>) choices.getAdapter().getItem(i)).get("value"))) {
                shadowOf(choices).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + value);
    }

    /**
     * Applies the current sort and filter, then waits while the progress bar is VISIBLE; both
     * INVISIBLE and GONE end the wait.
     */
    private static void done(final HotDealsFragment fragment) throws Exception {
        fragment.getView().findViewById(R.id.btn_sort_done).performClick();
        waitUntil(() -> fragment.progressBar.getVisibility() != View.VISIBLE);
    }

    /** WCAG contrast of a text colour against the light window background #FAFAFA. */
    private static double contrastOnWindow(int color) {
        // Color.luminance gives relative luminance from 0 to 1, and each side gets the WCAG offset
        // of 0.05. For black text, 0.05 is compared with about 0.956 + 0.05 = 1.006 for #FAFAFA, a
        // ratio of about 20.1.
        double text = Color.luminance(color) + 0.05;
        double window = Color.luminance(0xFFFAFAFA) + 0.05;
        // Dividing the larger by the smaller keeps the ratio between 1 and 21 whichever colour is
        // lighter.
        return Math.max(text, window) / Math.min(text, window);
    }

    /**
     * Checks six pages in a fixed title order, with only the first tab label selected because the
     * pager starts at 0. Each label needs a contrast of at least 4.5 to 1 against the window. The
     * left drawer must show 8 entries, and the stored categories must map "am-thuc" to its name.
     */
    @Test
    public void startShowsTheCarouselAndDrawersAndStoresTheCategories() throws Exception {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_pages);
        assertEquals(6, pager.getAdapter().getCount());
        String[] titles = {"Trang chủ", "Hot", "HCM", "HN", "Miễn phí", "75%"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // The first child of tpi_header is read as the strip of tab labels, so every one of its
        // children must be a TextView.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tpi_header)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = (TextView) tabs.getChildAt(i);
            assertEquals(i == 0, label.isSelected());
            assertTrue(label.getText() + " readable", contrastOnWindow(label.getCurrentTextColor()) >= 4.5);
        }
        assertEquals(8, ((ListView) activity.leftNavigationDrawerFragment.getView()).getCount());
        assertNotNull(activity.rightNavigationDrawerFragment.getView());
        assertEquals("Ẩm thực", activity.serviceProvider.getService(activity).getCatName("am-thuc"));
    }

    /**
     * The home page's three lists must each reach 10 deals, with first ids 1, 30 and 2. Clicking
     * the second child view of the top-commented list's first row must open DetailActivity for
     * deal 13, not for item 0's id 2.
     */
    @Test
    public void homeTabShowsHotLatestAndTopCommentedDealsAndOpensTheTappedOne() throws Exception {
        final MainActivity activity = startMain();
        final HomeFragment home = (HomeFragment) tab(activity, 0);
        waitUntil(() -> home.fancyAdapter.getCount() == 10
                && home.recentDealListView.getAdapter().getCount() == 10
                && home.topCommentDealListView.getAdapter().getCount() == 10);
        assertEquals(1, ((Deals) home.fancyAdapter.getItem(0)).getId());
        assertEquals(30, ((Deals) home.recentDealListView.getAdapter().getItem(0)).getId());
        assertEquals(2, ((Deals) home.topCommentDealListView.getAdapter().getItem(0)).getId());

        ((ViewGroup) home.topCommentDealListView.getChildAt(0)).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(13, ((Deals) started.getSerializableExtra("deal")).getId());

        // Leaving for tab 3 and coming back must refill all three lists. After the return, the
        // home fragment's loader manager must hold no loader with id 3.
        tab(activity, 3);
        final HomeFragment again = (HomeFragment) tab(activity, 0);
        waitUntil(() -> again.fancyAdapter.getCount() == 10
                && again.recentDealListView.getAdapter().getCount() == 10
                && again.topCommentDealListView.getAdapter().getCount() == 10);
        assertNull(again.getLoaderManager().getLoader(3));
    }

    /**
     * The hot tab's first page is 10 deals, and row 0 sits under the header "Ẩm thực" with header
     * id 1. Scrolling to the end must append the next page, and item clicks go by list position.
     */
    @Test
    public void dealTabListsUnderCategoryHeadersAppendsTheNextPageAndOpensTheTappedRow() throws Exception {
        MainActivity activity = startMain();
        final HotDealsFragment hot = loadedTab(activity, HotDealsFragment.TAB_HOT);
        assertEquals(10, hot.adapter.getCount());
        View header = hot.adapter.getHeaderView(0, null, hot.stickyList);
        assertEquals("Ẩm thực", ((TextView) header.findViewById(R.id.text_header)).getText().toString());
        assertEquals(1, hot.adapter.getHeaderId(0));

        // Selecting row 9, the last of the first 10, makes the list request the next page. The
        // wait expects 10 + 6 = 16 rows, and the set check below requires all 16 ids to be
        // distinct, so the appended page repeats none of the first.
        hot.stickyList.setSelection(9);
        waitUntil(() -> hot.adapter.getCount() == 16);
        Set<Integer> distinct = new HashSet<>(ids(hot.adapter));
        assertEquals(16, distinct.size());

        // Position 3 must open deal 4, and the parent and view arguments are passed as null.
        hot.onItemClick(null, null, 3, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, ((Deals) started.getSerializableExtra("deal")).getId());
    }

    /**
     * Opening the filter shows rel_filter, and the district picker appears once a city is chosen.
     * Ẩm thực in Hồ Chí Minh's Quận 3 leaves only deal 2. Switching the city to Hà Nội must give
     * deals 16 and 23. On the free tab, Ẩm thực finds nothing, so the empty view shows and the
     * list is GONE.
     */
    @Test
    public void filterByCategoryAndCityReplacesTheRowsAndNoResultShowsTheEmptyView() throws Exception {
        MainActivity activity = startMain();
        HotDealsFragment hot = loadedTab(activity, HotDealsFragment.TAB_HOT);
        hot.getView().findViewById(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.rel_filter).getVisibility());
        pick(hot, R.id.tv_category, "Ẩm thực");
        pick(hot, R.id.tv_city, "Hồ Chí Minh");
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.tv_district).getVisibility());
        pick(hot, R.id.tv_district, "Quận 3");
        done(hot);
        assertEquals(List.of(2), ids(hot.adapter));
        assertEquals(View.VISIBLE, hot.stickyList.getVisibility());
        hot.getView().findViewById(R.id.btn_filter).performClick();
        pick(hot, R.id.tv_city, "Hà Nội");
        done(hot);
        assertEquals(List.of(16, 23), ids(hot.adapter));

        // With an inline executor, any AsyncTask the next click starts does its background work at
        // once. Its result is then delivered while tab() idles the looper around the switch to
        // TAB_75, after which the hot tab's view must already be gone.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        hot.getView().findViewById(R.id.btn_sort_done).performClick();
        tab(activity, HotDealsFragment.TAB_75);
        assertNull(hot.getView());

        HotDealsFragment free = loadedTab(activity, HotDealsFragment.TAB_FREE);
        pick(free, R.id.tv_category, "Ẩm thực");
        done(free);
        assertEquals(View.VISIBLE, free.emptyView.getVisibility());
        assertEquals(View.GONE, free.stickyList.getVisibility());
    }

    /**
     * On the HCM tab, the nearest sort with no known location must still order Ẩm thực deals as 2,
     * 13, 1, 11, 8. A dialog must also be showing that prompts for the settings.
     */
    @Test
    public void nearestSortWithoutLocationUsesTheFallbackAndPromptsForTheSettings() throws Exception {
        MainActivity activity = startMain();
        HotDealsFragment hcm = loadedTab(activity, HotDealsFragment.TAB_HCM);
        hcm.getView().findViewById(R.id.btn_sort).performClick();
        hcm.getView().<android.widget.RadioButton>findViewById(R.id.sort_nearest).setChecked(true);
        pick(hcm, R.id.tv_category, "Ẩm thực");
        done(hcm);
        assertEquals(List.of(2, 13, 1, 11, 8), ids(hcm.adapter));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
    }

    @Test
    public void eachDealTabPresetsItsOwnSearch() throws Exception {
        MainActivity activity = startMain();
        // The loop visits every int from TAB_HOT to TAB_75, so each of those positions must hold a
        // HotDealsFragment. Each assertTrue(tab != X || condition) checks its condition only on
        // tab X. done applies the tab's preset search unchanged, and only the HCM tab's city label
        // is checked.
        for (int tab = HotDealsFragment.TAB_HOT; tab <= HotDealsFragment.TAB_75; tab++) {
            HotDealsFragment fragment = loadedTab(activity, tab);
            done(fragment);
            if (tab == HotDealsFragment.TAB_HCM) {
                assertEquals("Tp.HCM", ((TextView) fragment.getView().findViewById(R.id.tv_city)).getText().toString());
            }
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                Deals deal = fragment.adapter.getItem(i);
                assertTrue(tab != HotDealsFragment.TAB_HOT || deal.getHot() == 1);
                assertTrue(tab != HotDealsFragment.TAB_HCM || "hcm".equals(deal.getArea()));
                assertTrue(tab != HotDealsFragment.TAB_HN || "hn".equals(deal.getArea()));
                assertTrue(tab != HotDealsFragment.TAB_FREE || deal.getDiscount() == 100);
                assertTrue(tab != HotDealsFragment.TAB_75 || deal.getDiscount() >= 75);
            }
        }
    }

    /**
     * Rebuilds the HN page as the system does: a fresh HotDealsFragment made by
     * Fragment.instantiate from the arguments the pager adapter gave it. commitNow attaches it
     * synchronously, so the wait can start right away. The 10 deals must all be "hn", and the city
     * label must read Hà Nội, so the tab must come from the arguments alone.
     */
    @Test
    public void aDealTabThatTheSystemRecreatesKeepsItsTab() throws Exception {
        MainActivity activity = startMain();
        Bundle saved = new BootstrapPagerAdapter(activity.getResources(), activity.getSupportFragmentManager())
                .getItem(HotDealsFragment.TAB_HN).getArguments();
        final HotDealsFragment hn = (HotDealsFragment) Fragment.instantiate(activity, HotDealsFragment.class.getName(), saved);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, hn).commitNow();
        waitUntil(() -> hn.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(10, hn.adapter.getCount());
        for (int i = 0; i < hn.adapter.getCount(); i++) {
            assertEquals("hn", hn.adapter.getItem(i).getArea());
        }
        assertEquals("Hà Nội", ((TextView) hn.getView().findViewById(R.id.tv_city)).getText().toString());
    }

    /**
     * Tapping the hot tab's first header must start CategoryDealsActivity, which is then built
     * from that same intent. Scrolling to row 7 must bring the list to 10 deals in ascending id
     * order. Its saved state is then fed to a second build, which must show the header and first
     * page again.
     */
    @Test
    public void tappedCategoryHeaderOpensThatCategorysPagedDeals() throws Exception {
        MainActivity activity = startMain();
        HotDealsFragment hot = loadedTab(activity, HotDealsFragment.TAB_HOT);
        hot.onHeaderClick(hot.stickyList, null, 0, hot.adapter.getHeaderId(0), true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDealsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CategoryDealsActivity> controller = Robolectric.buildActivity(CategoryDealsActivity.class, started).setup();
        CategoryDealListFragment list = categoryList(controller.get());
        list.stickyList.setSelection(7);
        waitUntil(() -> list.adapter.getCount() == 10);
        assertEquals(List.of(1, 2, 8, 11, 13, 16, 17, 23, 29, 30), ids(list.adapter));

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        categoryList(Robolectric.buildActivity(CategoryDealsActivity.class, started).setup(saved).get());
    }

    /** The category screen's list once its first page is in, under the category's own header. */
    private static CategoryDealListFragment categoryList(CategoryDealsActivity category) throws Exception {
        // Waits for at least 8 rows, the size the test expects for the first page. The header must
        // read the category in upper case.
        final CategoryDealListFragment list = (CategoryDealListFragment)
                category.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> list.adapter.getCount() >= 8);
        View header = list.adapter.getHeaderView(0, null, list.stickyList);
        assertEquals("ẨM THỰC", ((TextView) header.findViewById(R.id.text_header)).getText().toString());
        return list;
    }

    /**
     * Left-drawer entry 2 must open ImagePagerActivity with two image URLs under the IMAGES key.
     * The drawer must work from CategoryDealsActivity too, where entry 4 opens the same screen
     * with no IMAGES extra.
     */
    @Test
    public void leftDrawerEntriesOpenTheirScreenOnWhicheverScreenIsShowing() throws Exception {
        MainActivity activity = startMain();
        ListView entries = (ListView) activity.leftNavigationDrawerFragment.getView();
        shadowOf(entries).performItemClick(2);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES").length);

        CategoryDealsActivity category = Robolectric.buildActivity(CategoryDealsActivity.class).setup().get();
        shadowOf((ListView) category.leftNavigationDrawerFragment.getView()).performItemClick(4);
        Intent tour = shadowOf(category).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), tour.getComponent().getClassName());
        assertFalse(tour.hasExtra("com.nostra13.example.universalimageloader.IMAGES"));
    }

    @Test
    public void rightDrawerShowsTheRegisteredUserOnEveryResumeAndSettingTogglesIt() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The user is written after setup, so only the pause and resume below can bring it into
        // the right drawer.
        prefs.edit().putString("username", "Lan").putString("phone", "0912000111").commit();
        controller.pause().resume();
        View drawer = activity.rightNavigationDrawerFragment.getView();
        assertEquals("Lan", ((TextView) drawer.findViewById(R.id.right_username)).getText().toString());
        assertEquals("0912000111", ((TextView) drawer.findViewById(R.id.right_phone)).getText().toString());

        View right = activity.findViewById(R.id.right_navigation_drawer);
        // The same setting menu item is clicked twice, so the second click must close the drawer
        // the first one opened. settle runs on the decor view before each isDrawerOpen check.
        shadowOf(activity).clickMenuItem(R.id.setting);
        settle(activity.getWindow().getDecorView());
        assertTrue(activity.drawerLayout.isDrawerOpen(right));
        shadowOf(activity).clickMenuItem(R.id.setting);
        settle(activity.getWindow().getDecorView());
        assertFalse(activity.drawerLayout.isDrawerOpen(right));
    }
}
