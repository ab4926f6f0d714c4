package rallabex.yescard.ui.view.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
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
        DetailActivity activity = DetailActivityTest.open(DetailActivityTest.hotDeal(dealId));
        fragment = (CommentFragment) DetailActivityTest.tab(activity, 3);
        list = (ListView) fragment.getView().findViewById(R.id.comment_list);
        waitUntil(() -> list.getAdapter() != null);
    }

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
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sẽ quay lại", comment(0));
        assertEquals("Tôm rất tươi", comment(2));
        send("Ngon lắm");
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Ngon lắm", comment(0));
        assertEquals("Gửi nhận xét thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) fragment.getView().findViewById(R.id.password)).getText().toString());
        assertEquals("Ngon lắm", DetailActivityTest.service().getCommentsByDealId(2).get(0).getContent());
    }

    @Test
    public void aRefusedCommentToastsAnErrorAndAFirstCommentStartsAnEmptyList() throws Exception {
        registerAs("An", MEMBER_PHONE);
        openComments(4);
        assertEquals(0, list.getAdapter().getCount());
        send(" ");
        waitUntil(() -> fragment.getView().findViewById(R.id.btn_send).hasOnClickListeners());
        assertEquals("Đã xảy ra lỗi, xin kiểm tra lại kết nối mạng!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        send("Đầu tiên");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("Đầu tiên", comment(0));
    }

    @Test
    public void anUnregisteredUserIsAskedToRegisterAndNothingIsSent() throws Exception {
        openComments(4);
        send("Xin chào");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mời bạn đăng ký để sử dụng chức năng này!", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DetailActivityTest.service().getCommentsByDealId(4).isEmpty());
    }
}
