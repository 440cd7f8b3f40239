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

    /** No account service is offered (none is behind the SDK here) but the account-binding one's plain stand-in. */
    public static <T> T getService(Class<T> type) {
        return type == com.ali.user.open.ucc.UccService.class ? type.cast(UCC) : null;
    }

    private static final com.ali.user.open.ucc.UccService UCC = new com.ali.user.open.ucc.UccService();

    /** Starts the SDK for a site and answers at once; the account-binding service is its plain stand-in. */
    public static void init(Context ctx, String site, InitResultCallback callback) {
        init(ctx, callback);
    }
}
