/*
 * Thin wrapper over android.util.Log.d with a fixed tag; both overloads pass through format.
 */
package rallabex.yescard.util;

import android.util.Log;

/**
 * Debug logging under one tag. The message is formatted only when arguments are given, so a
 * plain message may contain '%'.
 */
public final class Ln {

    private static final String TAG = "YesCard";

    private Ln() {
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void d(Throwable throwable, String format, Object... args) {
        Log.d(TAG, format(format, args), throwable);
    }

    private static String format(String format, Object[] args) {
        // Example: d("100%") is logged as is, while d("%d%%", 5) formats to "5%"; a null args
        // array counts as no arguments.
        return args != null && args.length > 0 ? String.format(format, args) : format;
    }
}
