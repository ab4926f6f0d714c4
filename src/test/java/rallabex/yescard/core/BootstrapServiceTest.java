/*
 * Checks BootstrapService against the server. Category lookups return defaults until the
 * categories are stored under "pref_cat". A service built before registerAs has the default token
 * and sees no points and no member cards, while one built after it sees the member's points and
 * cards.
 */
package rallabex.yescard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import rallabex.yescard.YesCardTestCase;

public class BootstrapServiceTest extends YesCardTestCase {

    private BootstrapService service() {
        // The first constructor argument is null; only a user agent provider and a fresh Activity
        // are supplied.
        return new BootstrapService(null, new UserAgentProvider(),
                Robolectric.buildActivity(Activity.class).create().get());
    }

    @Test
    public void categoryLookupsReadTheStoredCategories() throws Exception {
        BootstrapService service = service();
        // Before pref_cat holds anything, the lookup gives 0, the same result as for the unknown
        // slug checked at the end.
        assertEquals(0, service.getCatId("thoi-trang"));
        service.putObjectToPref("pref_cat", service.getCategories());
        // Once the server's list is stored, "thoi-trang" resolves to id 2; unknown slugs give 0
        // and an empty name.
        assertEquals(2, service.getCatId("thoi-trang"));
        assertEquals("Ẩm thực", service.getCatName("am-thuc"));
        assertEquals(0, service.getCatId("no-such"));
        assertEquals("", service.getCatName("no-such"));
    }

    @Test
    public void callsUseTheDefaultTokenUntilARegisterTokenIsStored() throws Exception {
        BootstrapService guest = service();
        assertEquals("tokenyesmobiledefault", guest.token);
        assertEquals(0, guest.getPoint().getTotial());
        assertEquals(0, guest.getPoint().getActivedmember());
        assertTrue(guest.getMemberCards().isEmpty());

        registerAs("An", MEMBER_PHONE);
        // A new service is built after registerAs rather than reusing guest.
        BootstrapService member = service();
        assertEquals(1500, member.getPoint().getTotial());
        assertEquals(2, member.getMemberCards().size());
    }
}
