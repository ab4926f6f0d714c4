/*
 * Seeds a registered user and both point keys, then opens PurchaseHistoryActivity. It checks the
 * user and points labels and waits for the transaction list's adapter. The list must hold three
 * transactions, with their total, their count and the text of the first row.
 */
package rallabex.yescard.ui.view.userinfo;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class PurchaseHistoryActivityTest extends YesCardTestCase {

    private static String text(PurchaseHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredUserAndPointsAndTheTransactionsWithTotalAndCount() throws Exception {
        registerAs("An", MEMBER_PHONE);
        // Both point keys are written directly, so the points label depends on no fetch.
        prefs.edit().putInt("memberPoint", 1500).putInt("activeMemberPoint", 1).commit();
        final PurchaseHistoryActivity activity = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        assertEquals("Tên đăng nhập: An", text(activity, R.id.lbUername));
        assertEquals("Số điện thoại: " + MEMBER_PHONE, text(activity, R.id.lbTelephone));
        assertEquals("Số điểm tích lũy: 1500 điểm", text(activity, R.id.lbSavePoint));
        final ListView list = (ListView) activity.findViewById(R.id.purchase_list);
        // The list's adapter is awaited, so it is set only once the transactions have loaded.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The strings are compared exactly, including the double space before the amount that the
        // formatting yields.
        assertEquals("Tổng tiền đã giao dịch:  895,000 đ", text(activity, R.id.lbPurchaseTotal));
        assertEquals("Tổng số lần giao dịch: 3 lần", text(activity, R.id.lbPurchaseCount));
        // Each row item is its display String, "date - title - amount", so getItem(0) can be
        // compared directly.
        assertEquals("05/01/2026 - Lẩu Thái Tomyum -  350,000 đ", list.getAdapter().getItem(0));
    }
}
