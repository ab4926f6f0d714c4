/*
 * Checks ThrowableLoader through an anonymous subclass whose loadData throws the failure field
 * while it is non-null and returns "loaded" once it is null. loadInBackground is called directly
 * on the test thread, so no loader manager or looper takes part.
 */
package rallabex.yescard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThrowableLoaderTest {

    /**
     * Not final: the second test sets it to null between two loads, which switches loadData from
     * failing to succeeding.
     */
    private Exception failure = new IOException("down");

    private final ThrowableLoader<String> loader =
            new ThrowableLoader<String>(RuntimeEnvironment.getApplication(), "fallback") {
                @Override
                public String loadData() throws Exception {
                    if (failure != null) {
                        throw failure;
                    }
                    return "loaded";
                }
            };

    @Test
    public void aFailedLoadReturnsTheFallbackAndKeepsTheExceptionUntilCleared() {
        Exception thrown = failure;
        // A failed load returns the fallback given to the constructor and keeps that very
        // exception object.
        assertEquals("fallback", loader.loadInBackground());
        assertSame(thrown, loader.getException());
        // clearException returns the stored exception and empties the slot, so the next read is
        // null.
        assertSame(thrown, loader.clearException());
        assertNull(loader.getException());
    }

    @Test
    public void aLaterSuccessfulLoadClearsTheException() {
        // This first load fails and stores the exception; the successful load after it must reset
        // it.
        loader.loadInBackground();
        failure = null;
        assertEquals("loaded", loader.loadInBackground());
        assertNull(loader.getException());
    }
}
