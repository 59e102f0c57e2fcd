package internal;

import android.content.Context;

/**
 * The text shown for a connection error code.
 */
public final class ErrorUtils {
    public static String getErrorString(Context context, int errorCode) {
        return "";
    }
}
