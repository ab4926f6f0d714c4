/*
 * Registers a member through the app's own service to get a real active code. The form then goes
 * to RegisterConfirmActivity as "formData" and the confirm button is clicked. The right code must
 * store the register flag, the username and the phone, leave a points total of 1500, and show a
 * success dialog. A wrong code must show a failure toast and leave the flag false and the token
 * empty.
 */
package rallabex.yescard.ui.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rallabex.yescard.BootstrapServiceProvider;
import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class RegisterConfirmActivityTest extends YesCardTestCase {

    /** Registers the member through the app's service and opens the confirm screen with the form. */
    private RegisterConfirmActivity confirm(boolean rightCode) throws Exception {
        // A bare Activity, only created, supplies the context that getService takes.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        HashMap<String, String> form = new HashMap<>();
        form.put("username", "An");
        form.put("telephone", MEMBER_PHONE);
        form.put("birthday", "01/01/1990");
        form.put("email", "an@example.com");
        // postRegister takes the form as JSON, and its return value is used as the active code.
        String code = new BootstrapServiceProvider().getService(host).postRegister(new Gson().toJson(form));
        // Prefixing "x" makes the wrong code differ from the real one, so "123456" becomes
        // "x123456".
        form.put("activecode", rightCode ? code : "x" + code);
        // HashMap is Serializable, so the form travels as the same "formData" extra that
        // RegisterActivityTest reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterConfirmActivity.class)
                .putExtra("formData", form);
        RegisterConfirmActivity activity = Robolectric.buildActivity(RegisterConfirmActivity.class, intent).setup().get();
        activity.findViewById(R.id.button).performClick();
        return activity;
    }

    @Test
    public void activationStoresTheTokenAndUserAndShowsSuccess() throws Exception {
        RegisterConfirmActivity activity = confirm(true);
        waitUntil(() -> prefs.getBoolean("isRegister", false));
        assertEquals("An", prefs.getString("username", ""));
        assertEquals(MEMBER_PHONE, prefs.getString("phone", ""));
        // The points total is read back through a fresh service once registration is stored.
        assertEquals(1500, new BootstrapServiceProvider().getService(activity).getPoint().getTotial());
        assertEquals("Kích hoạt thành công.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void wrongActiveCodeToastsFailureAndStaysUnregistered() throws Exception {
        confirm(false);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Kích hoạt không thành công! Vui lòng thử lại!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("isRegister", false));
        assertTrue(prefs.getString("registerToken", "").isEmpty());
    }
}
