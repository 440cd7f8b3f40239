package viper;

import com.alibaba.android.utils.app.Logger;

/**
 * Reports a configuration namespace that failed to load: the failure message is logged under the
 * class name of the listener that received it.
 */
public final class ErrorMessageHelper {
    private ErrorMessageHelper() {
    }

    public static void handleFail(Object listener, String message) {
        String tag = listener == null ? "ErrorMessageHelper" : listener.getClass().getName();
        Logger.error(tag, "config load failed: " + message);
    }
}
