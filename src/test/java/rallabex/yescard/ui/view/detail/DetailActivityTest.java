/*
 * Checks DetailActivity for hot deals from the server: header texts, the four tab titles, the
 * check-in, like and share actions, and the map tab's marker. Its static helpers are shared with
 * CommentFragmentTest. service builds a BootstrapService through the app's provider, and hotDeal
 * fetches a deal as the app receives it. open starts the detail with that deal as the "deal" extra
 * and waits for its pager adapter, and tab waits for a pager page by its FragmentPagerAdapter tag.
 * Each action test reads the deal again from the server to check what was stored.
 */
package rallabex.yescard.ui.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;
import rallabex.yescard.core.BootstrapService;
import rallabex.yescard.core.DealDetail;
import rallabex.yescard.core.Deals;

public class DetailActivityTest extends YesCardTestCase {

    /**
     * Builds a new service on every call, so each use reads the current server and preferences.
     */
    static BootstrapService service() throws Exception {
        return new BootstrapServiceProvider().getService(Robolectric.buildActivity(Activity.class).create().get());
    }

    /** The hot deal with this id as the app receives it from the server. */
    static Deals hotDeal(int id) throws Exception {
        // Walks the whole hot list; an id that is not in it fails the test instead of returning
        // null.
        for (Deals deal : service().getHotDeals()) {
            if (deal.getId() == id) {
                return deal;
            }
        }
        throw new AssertionError("no hot deal " + id);
    }

    /** Opens the detail of the deal and waits for its loader to build the tabs. */
    static DetailActivity open(Deals deal) throws Exception {
        Intent intent = new Intent().putExtra("deal", deal);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // adapter is set once the detail's load has finished, which is when the tabs exist.
        waitUntil(() -> activity.adapter != null);
        return activity;
    }

    static Fragment tab(DetailActivity activity, int position) throws Exception {
        String tag = "android:switcher:" + R.id.vp_pages + ":" + position;
        // A page's fragment is created only when the pager builds that page, so the tag may be
        // missing until the looper has run.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheDealAndItsTabsAndAnAcceptedCheckInStaysDone() throws Exception {
        DetailActivity activity = open(hotDeal(2));
        // The title keeps its trailing space exactly as the server sends it.
        assertEquals("Buffet Hải Sản Biển Xanh ", text(activity, R.id.deal_title));
        assertEquals("-30%", text(activity, R.id.deal_discount));
        assertEquals("30/11/2027", text(activity, R.id.deal_expand_date));
        assertEquals(4, activity.pager.getAdapter().getCount());
        String[] titles = {"Thông tin", "Điều kiện sử dụng", "Bản đồ", "Bình luận"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], activity.adapter.getPageTitle(i));
        }
        ImageView checkin = (ImageView) activity.findViewById(R.id.imageCheckin);
        Drawable before = checkin.getDrawable();
        checkin.performClick();
        // A changed drawable is the sign the check-in was accepted; the button then has no click
        // listener left.
        waitUntil(() -> checkin.getDrawable() != before);
        assertFalse(checkin.hasOnClickListeners());
        Deals after = hotDeal(2);
        // The server has counted the check-in and marked this user, and a newly opened detail of
        // the updated deal starts with check-in disabled.
        assertEquals(41, after.getCheckin());
        assertEquals(1, after.getUsercheckin());
        assertFalse(open(after).findViewById(R.id.imageCheckin).hasOnClickListeners());
    }

    @Test
    public void anUnknownDealGetsBlankTabsAndARefusedLikeReenablesTheButtonAndShareDoesNothing() throws Exception {
        Deals deal = hotDeal(2);
        // The server does not know this id, so each tab is a plain Fragment.
        deal.setId(999);
        DetailActivity activity = open(deal);
        assertSame(Fragment.class, activity.adapter.getItem(0).getClass());
        ImageView like = (ImageView) activity.findViewById(R.id.imageLike);
        Drawable before = like.getDrawable();
        like.performClick();
        // The like button is disabled at once while the request runs and enabled again when the
        // refusal returns, with the drawable unchanged and deal 2's like count on the server still
        // 25.
        assertFalse(like.hasOnClickListeners());
        waitUntil(like::hasOnClickListeners);
        assertSame(before, like.getDrawable());
        assertEquals(25, hotDeal(2).getLiked());

        ImageView share = (ImageView) activity.findViewById(R.id.imageShare);
        share.performClick();
        // For the unknown deal, share starts nothing and leaves the button enabled.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(share.hasOnClickListeners());
    }

    @Test
    public void shareSendsTheLinkAndAFailedReportToastsAndReenables() throws Exception {
        DetailActivity activity = open(hotDeal(2));
        // The server is stopped first: the send intent is still started, and only the report call
        // fails.
        server.stop();
        ImageView share = (ImageView) activity.findViewById(R.id.imageShare);
        share.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the deal's path, here /deal/2.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/deal/2"));
        assertFalse(share.hasOnClickListeners());
        waitUntil(share::hasOnClickListeners);
        // After the failed report the button is enabled again and the connection error toast is
        // shown.
        assertEquals("Không thể kết nối máy chủ, bạn vui lòng thử lại sau ít phút.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapTabMarksTheDealAtItsDetailCoordinates() throws Exception {
        DetailActivity activity = open(hotDeal(2));
        DealMapFragment map = (DealMapFragment) tab(activity, 2);
        TextView view = (TextView) map.getChildFragmentManager().findFragmentById(R.id.detail_dealmap).getView();
        // The map child's view is a TextView: a centre line, then one marker line with title,
        // snippet and position separated by " | ".
        String[] lines = view.getText().toString().split("\n");
        assertEquals(2, lines.length);
        String[] marker = lines[1].split(" \\| ");
        assertEquals("Buffet Hải Sản Biển Xanh ", marker[0]);
        assertEquals("Buffet hải sản tươi sống cuối tuần", marker[1]);
        // The first line is a label followed by the marker's own position, so the map is centred
        // on the deal.
        assertEquals("Tâm: " + marker[2], lines[0]);
        DealDetail detail = service().getDealDetailById(2);
        String[] at = marker[2].split(",");
        // Each coordinate must lie within 1e-4 of the deal detail's lat and lng.
        assertEquals(detail.getLat(), Double.parseDouble(at[0]), 1e-4);
        assertEquals(detail.getLng(), Double.parseDouble(at[1]), 1e-4);
    }
}
