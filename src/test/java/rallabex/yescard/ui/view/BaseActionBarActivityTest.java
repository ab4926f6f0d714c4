/*
 * Checks the drawer and menu entries that MainActivity gates on the "isRegister" preference.
 * Without it, each entry shows a prompt and starts nothing until the prompt's positive button
 * opens RegisterActivity; with it, each entry starts its own screen. A tablet-sized run checks
 * that SearchActivity has no drawer toggle and that the setting menu item opens the right drawer.
 * GATED and SCREENS are parallel arrays and must keep the same length and order.
 */
package rallabex.yescard.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import rallabex.yescard.R;
import rallabex.yescard.YesCardTestCase;
import rallabex.yescard.ui.view.card.GiftCardActivity;
import rallabex.yescard.ui.view.card.MemberCardActivity;
import rallabex.yescard.ui.view.card.ScratchCardActivity;
import rallabex.yescard.ui.view.home.MainActivity;
import rallabex.yescard.ui.view.register.RegisterActivity;
import rallabex.yescard.ui.view.search.SearchActivity;
import rallabex.yescard.ui.view.userinfo.ProfileActivity;
import rallabex.yescard.ui.view.userinfo.PurchaseHistoryActivity;

public class BaseActionBarActivityTest extends YesCardTestCase {

    /** Drawer positions of the gated entries, then the menu item, with the screens they open. */
    private static final int[] GATED = {0, 1, 5, 6, 7, -1};
    private static final Class<?>[] SCREENS = {ProfileActivity.class, PurchaseHistoryActivity.class,
            MemberCardActivity.class, GiftCardActivity.class, ScratchCardActivity.class, MemberCardActivity.class};

    private void open(MainActivity activity, int position) {
        if (position < 0) {
            shadowOf(activity).clickMenuItem(R.id.membercard);
        } else {
            shadowOf((ListView) activity.leftNavigationDrawerFragment.getView()).performItemClick(position);
        }
        // Idling lets the work the click posted, such as showing the dialog, run before the test
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unregisteredUserIsAskedToRegisterAndYesOpensRegister() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int position : GATED) {
            // Clears the recorded dialogs, so getLatestAlertDialog returns this entry's prompt and
            // not the previous one's.
            ShadowAlertDialog.reset();
            open(activity, position);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Mời bạn đăng ký để sử dụng chức năng này!", shadowOf(prompt).getMessage().toString());
            // Nothing is started before the user answers; getNextStartedActivity also takes the
            // intent off the queue, so the check after the click sees only the register intent.
            assertNull(shadowOf(activity).getNextStartedActivity());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(RegisterActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void registeredUserOpensTheEntryScreens() {
        // Stored before the activity is built, so the gate treats the user as registered.
        prefs.edit().putBoolean("isRegister", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < GATED.length; i++) {
            open(activity, GATED[i]);
            // Each entry's started intent is taken off the queue here, so an earlier intent cannot
            // satisfy a later entry's check.
            assertEquals(SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // No prompt was shown for any of the entries.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletAScreenOpensWithoutTheDrawerToggleAndSettingOpensTheRightDrawer() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // 200 ms of looper time lets the screen finish starting before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(activity.drawerToggle);
        shadowOf(activity).clickMenuItem(R.id.setting);
        // The right drawer reaches the open state only after its slide has run over several draws.
        settle(activity.getWindow().getDecorView());
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.findViewById(R.id.right_navigation_drawer)));
    }
}
