/*
 * Starts NearByActivity with no location and checks that it asks to open the GPS settings. The map
 * fragment's view is a TextView whose lines give the centre first and then one marker per nearby
 * deal.
 */
package rallabex.yescard.ui.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class NearByActivityTest extends YesCardTestCase {

    @Test
    public void withoutALocationTheMapCentresOnTheFallbackAndMarksEachNearbyDeal() throws Exception {
        NearByActivity activity = Robolectric.buildActivity(NearByActivity.class).setup().get();
        assertEquals("Không xác định được vị trí của bạn. Bạn có muốn bật GPS trong phần cài đặt không?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.dealmap).getView();
        // Five lines means one centre line plus four deals.
        waitUntil(() -> map.getText().toString().split("\n").length == 5);
        String[] lines = map.getText().toString().split("\n");
        assertEquals("Tâm: 10.846325,106.678158", lines[0]);
        // The markers are compared as a set, so their order is not checked, only that each of the
        // four appears.
        assertEquals(new HashSet<>(Arrays.asList(
                "Vé Xem Phim 3D  | 190 Quang Trung, Gò Vấp, TP.HCM | 10.8411,106.6629",
                "Voucher Siêu Thị Sài Gòn  | 242 Nguyễn Văn Lượng, Gò Vấp, TP.HCM | 10.8423,106.6617",
                "Cà Phê Muối Góc Phố  | 15 Phạm Văn Đồng, Gò Vấp, TP.HCM | 10.8435,106.6605",
                "Gội Đầu Dưỡng Sinh  | 14 Nguyễn Gia Trí, Bình Thạnh, TP.HCM | 10.813,106.7067")),
                new HashSet<>(Arrays.asList(lines).subList(1, 5)));
    }
}
