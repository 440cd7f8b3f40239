/*
 * Wraps an argument map in a custom UT hit with a fixed event id and arg1, and sends it through
 * the UT default tracker under the given page name.
 */
package aes.core;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

/**
 * Event sender working with UT.
 */
public class UTEventSender {
    public static final String TAG = "UTHelper";
    public static final String AEM_EVENT_ARG1 = "/aes.1.1";
    public static final int AEM_EVENT_ID = 2201;

    public static void sendEvent(String pageId, Map<String, String> args) {
        // arg2 and arg3 are passed as null; all payload travels in args.
        UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(pageId, AEM_EVENT_ID, AEM_EVENT_ARG1, null, null, args);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

}
