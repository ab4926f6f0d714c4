/*
 * Checks the Comments tab (page 3) of DetailActivity against the server's comment data. It covers
 * listing order, posting as a registered member, rebuilding the list after detach, re-add and
 * state restore, error toasts for a refused or unsent comment, and the prompt shown to a guest.
 * The helpers chain: openComments opens the detail, showComments takes the tab's fragment, and
 * listComments waits for the list's adapter. fragment and list always point at the latest tab, so
 * every step that replaces the fragment must call listComments again before reading.
 */
package rallabex.yescard.ui.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;
import rallabex.yescard.core.Comment;
import rallabex.yescard.ui.view.register.RegisterActivity;

public class CommentFragmentTest extends YesCardTestCase {

    private CommentFragment fragment;
    private ListView list;

    /** The Comments tab of the deal's detail, once its loader has filled the list. */
    private void openComments(int dealId) throws Exception {
        // Reuses DetailActivityTest's helpers, which fetch the deal from the server and wait for
        // the detail's pager adapter.
        showComments(DetailActivityTest.open(DetailActivityTest.hotDeal(dealId)));
    }

    private void showComments(DetailActivity activity) throws Exception {
        fragment = (CommentFragment) DetailActivityTest.tab(activity, 3);
        listComments();
    }

    private void listComments() throws Exception {
        list = (ListView) fragment.getView().findViewById(R.id.comment_list);
        // The adapter is set only after the comment load delivers, so a non-null adapter means the
        // list is filled.
        waitUntil(() -> list.getAdapter() != null);
    }

    /**
     * The comment text goes into the view with id password, then the send button is clicked;
     * nothing waits here, so callers poll for the result.
     */
    private void send(String text) {
        ((TextView) fragment.getView().findViewById(R.id.password)).setText(text);
        fragment.getView().findViewById(R.id.btn_send).performClick();
    }

    private String comment(int position) {
        return ((Comment) list.getAdapter().getItem(position)).getContent();
    }

    @Test
    public void commentsAreListedNewestFirstAndARegisteredUsersCommentGoesOnTop() throws Exception {
        registerAs("An", MEMBER_PHONE);
        openComments(2);
        // Deal 2 has three comments on the server, listed newest first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sẽ quay lại", comment(0));
        assertEquals("Tôm rất tươi", comment(2));
        send("Ngon lắm");
        // The new comment appears once the post returns and the list is refreshed; it then sits at
        // the top, the input is emptied and a toast is shown.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Ngon lắm", comment(0));
        assertEquals("Gửi nhận xét thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) fragment.getView().findViewById(R.id.password)).getText().toString());
        // Reading the comments back through a fresh service shows the server stored the comment,
        // not only the list.
        assertEquals("Ngon lắm", DetailActivityTest.service().getCommentsByDealId(2).get(0).getContent());
    }

    @Test
    public void theTabShownAgainOrRestoredListsItsOwnDealsComments() throws Exception {
        Intent intent = new Intent().putExtra("deal", DetailActivityTest.hotDeal(2));
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        showComments(controller.get());
        FragmentManager manager = fragment.getFragmentManager();
        // Detaching and reattaching recreates the tab's view, so list is looked up again and must
        // still hold deal 2's three comments.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        listComments();
        assertEquals(3, list.getAdapter().getCount());

        fragment = CommentFragment.newInstance(DetailActivityTest.hotDeal(4));
        // A second instance for deal 4 in the same manager must list its own deal, which has no
        // comments, and not deal 2's.
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        listComments();
        assertEquals(0, list.getAdapter().getCount());

        // The process is restored after another deal's comments were shown.
        Bundle saved = new Bundle();
        // State is saved while both fragments exist, and another deal's tab is opened before the
        // activity is rebuilt from that state.
        controller.saveInstanceState(saved);
        openComments(4);
        // The restored tab must show deal 2's list again, with its oldest comment third.
        showComments(Robolectric.buildActivity(DetailActivity.class, intent).setup(saved).get());
        assertEquals("Tôm rất tươi", comment(2));
    }

    @Test
    public void aRefusedOrUnsentCommentToastsAnErrorOnTheScreenAndAFirstCommentStartsAnEmptyList() throws Exception {
        registerAs("An", MEMBER_PHONE);
        openComments(4);
        assertEquals(0, list.getAdapter().getCount());
        send(" ");
        // A blank comment fails with the error toast and adds nothing; the wait ends once the send
        // button has a click listener again.
        waitUntil(() -> fragment.getView().findViewById(R.id.btn_send).hasOnClickListeners());
        assertEquals("Đã xảy ra lỗi, xin kiểm tra lại kết nối mạng!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        send("Đầu tiên");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Đầu tiên", comment(0));

        // With the server stopped the post cannot connect: the same toast appears and the activity
        // stays open.
        server.stop();
        send("Lần hai");
        waitUntil(() -> fragment.getView().findViewById(R.id.btn_send).hasOnClickListeners());
        assertEquals("Đã xảy ra lỗi, xin kiểm tra lại kết nối mạng!", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.getActivity().isFinishing());

        // The user leaves the tab while a comment is being sent.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        send("Lần ba");
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getView());
    }

    @Test
    public void anUnregisteredUserIsAskedToRegisterAndNothingIsSent() throws Exception {
        openComments(4);
        // registerAs was not called here, so sending shows the prompt instead of posting.
        send("Xin chào");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mời bạn đăng ký để sử dụng chức năng này!", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // Deal 4 still has no comments on the server even after the prompt was accepted.
        assertTrue(DetailActivityTest.service().getCommentsByDealId(4).isEmpty());
    }
}
