/*
 * Fills RegisterActivity's form and presses its button to test three outcomes. A successful call
 * opens RegisterConfirmActivity with the form and a six-digit active code. Invalid fields block
 * sending, and a failed call shows a failure toast.
 */
package rallabex.yescard.ui.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;

public class RegisterActivityTest extends YesCardTestCase {

    /**
     * Only username and email vary; the phone is always MEMBER_PHONE and the birthday is fixed.
     */
    private RegisterActivity fill(String username, String email) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.reg_username)).setText(username);
        ((TextView) activity.findViewById(R.id.reg_telephone)).setText(MEMBER_PHONE);
        ((TextView) activity.findViewById(R.id.reg_birthday)).setText("01/01/1990");
        ((TextView) activity.findViewById(R.id.reg_email)).setText(email);
        return activity;
    }

    @Test
    public void validFormOpensConfirmWithTheActiveCode() throws Exception {
        final RegisterActivity activity = fill("An", "an@example.com");
        activity.findViewById(R.id.button).performClick();
        // Success is detected by the activity finishing; only then is the started intent read.
        waitUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterConfirmActivity.class.getName(), next.getComponent().getClassName());
        Map<?, ?> form = (Map<?, ?>) next.getSerializableExtra("formData");
        // String.valueOf accepts the code whether it is stored as a number or a string. The regex
        // needs exactly six digits, so "123456" passes, while "12345", "12345a" and a missing code
        // ("null") fail.
        assertTrue(String.valueOf(form.get("activecode")).matches("\\d{6}"));
        assertEquals(MEMBER_PHONE, form.get("telephone"));
        assertEquals("Đăng ký thành công", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAndMalformedFieldsShowErrorsAndSendNothing() throws Exception {
        // An empty username and an address with no @ must each get an error, while the filled
        // phone must get none.
        RegisterActivity activity = fill("", "not-an-email");
        activity.findViewById(R.id.button).performClick();
        // Success has no event to wait for, so the test sleeps 500 ms and then idles the looper.
        // Any result posted in that time is delivered before the test asserts that no screen,
        // toast or finish happened.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((TextView) activity.findViewById(R.id.reg_username)).getError());
        assertNotNull(((TextView) activity.findViewById(R.id.reg_email)).getError());
        assertNull(((TextView) activity.findViewById(R.id.reg_telephone)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedCallToastsFailure() throws Exception {
        RegisterActivity activity = fill("An", "an@example.com");
        // Stopping the test case's server makes the call fail, which must show the failure toast
        // and start nothing.
        server.stop();
        activity.findViewById(R.id.button).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Đăng ký không thành công! Vui lòng thử lại sau!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
