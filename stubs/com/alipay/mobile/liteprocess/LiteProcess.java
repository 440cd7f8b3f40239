// Stand-in for a running lite process of the mini-app container; none run here.
package com.alipay.mobile.liteprocess;

import android.os.Messenger;

public class LiteProcess {
    private Messenger replyTo;

    /** The messenger that replies to this process go to. */
    public Messenger getReplyTo() {
        return replyTo;
    }
}
