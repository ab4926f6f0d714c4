/*
 * Static helpers derived from the device configuration.
 */
package rallabex.yescard.util;

import android.content.Context;
import android.content.res.Configuration;

public final class UIUtils {

    private UIUtils() {
    }

    /**
     * True on large and extra large screens.
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits; the size constants rise from small to extra large, so >= LARGE
        // matches both large and xlarge.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
