/*
 * Opens ProfileActivity as a registered member and checks the stored fields and a points label
 * filled once "memberPoint" reaches 1500. An update with changed fields must store a new token and
 * the new fields and show a success dialog. If the stored token is "unknown", the update must fail
 * with a toast and leave the token, the username and the dialog state unchanged.
 */
package rallabex.yescard.ui.view.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class ProfileActivityTest extends YesCardTestCase {

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredFieldsAndPointsAndUpdateStoresTheNewToken() throws Exception {
        registerAs("An", MEMBER_PHONE);
        // The old token is kept so the wait can tell when the update has stored a different one.
        final String oldToken = prefs.getString("registerToken", "");
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("An", text(activity, R.id.username));
        assertEquals(MEMBER_PHONE, text(activity, R.id.telephone));
        // The activity writes memberPoint after it starts, and the label is checked only once that
        // value is 1500.
        waitUntil(() -> prefs.getInt("memberPoint", 0) == 1500);
        assertEquals("Điểm tích lũy: 1500 điểm", text(activity, R.id.lbMemberPoint));

        ((TextView) activity.findViewById(R.id.username)).setText("An Nguyen");
        ((TextView) activity.findViewById(R.id.birthday)).setText("02/02/1992");
        ((TextView) activity.findViewById(R.id.email)).setText("an2@example.com");
        activity.findViewById(R.id.btn_update).performClick();
        // Using oldToken as the default makes a missing key count as unchanged, so the wait ends
        // only when a new token is stored.
        waitUntil(() -> !oldToken.equals(prefs.getString("registerToken", oldToken)));
        String token = prefs.getString("registerToken", "");
        assertFalse(token.isEmpty());
        assertEquals("An Nguyen", prefs.getString("username", ""));
        assertEquals("an2@example.com", prefs.getString("email", ""));
        assertEquals("02/02/1992", prefs.getString("birthday", ""));
        // Points read through a fresh service must still total 1500 after the update.
        assertEquals(1500, new BootstrapServiceProvider().getService(activity).getPoint().getTotial());
        assertEquals("Cập nhật thông tin thành công.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRefusedUpdateToastsFailureAndKeepsTheStoredTokenAndFields() throws Exception {
        registerAs("An", MEMBER_PHONE);
        // Replacing the token with "unknown" is what makes the service refuse the update.
        prefs.edit().putString("registerToken", "unknown").commit();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.username)).setText("An Nguyen");
        ((TextView) activity.findViewById(R.id.birthday)).setText("02/02/1992");
        ((TextView) activity.findViewById(R.id.email)).setText("an2@example.com");
        activity.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cập nhật thông tin không thành công! Vui lòng thử lại!", ShadowToast.getTextOfLatestToast());
        assertEquals("unknown", prefs.getString("registerToken", ""));
        assertEquals("An", prefs.getString("username", ""));
        // Only the toast must appear; a refused update shows no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
