package rallabex.yescard.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GravatarUtilsTest {

    @Test
    public void noAddressHasNoHash() {
        assertNull(GravatarUtils.getHash(null));
        assertNull(GravatarUtils.getHash(""));
        assertNull(GravatarUtils.getHash("   "));
    }

    @Test
    public void theHashIsTheMd5OfTheTrimmedLowercasedAddress() {
        assertEquals("357a20e8c56e69d6f9734d23ef9517e8", GravatarUtils.getHash(" A@B.com "));
    }

    @Test
    public void leadingZerosOfTheDigestAreKept() {
        assertEquals("00c83ebab0de5213e371be5621b32e56", GravatarUtils.getHash("user103@example.com"));
    }
}
