// Stand-in for the runtime kit's request engine set-up: there is no request queue here, so setting up does nothing.
package com.alibaba.doraemon.impl.request;

import android.content.Context;

final class RequestInitializer {
    private RequestInitializer() {
    }

    static void initialize(Context context) {
    }
}
