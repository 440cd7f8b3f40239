// Stand-in for the open-account SDK (com.ali.user.open.core.AliMemberSDK): start-up only; there are no account services behind it here.
package com.ali.user.open.core;

import android.content.Context;

import com.ali.user.open.core.callback.InitResultCallback;

public class AliMemberSDK {
    private static volatile Context context;

    /** Starts the SDK and answers at once: nothing is fetched. */
    public static void init(Context ctx, InitResultCallback callback) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** No account service is offered (none is behind the SDK here). */
    public static <T> T getService(Class<T> type) {
        return null;
    }
}
