package com.alibaba.aliyun.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.util.Map;

/**
 * Forwards each received broadcast's "messages" map and "bundle" extra to the captured listener.
 */
class LocalBroadcast$1 extends BroadcastReceiver {
    final LocalBroadcast this$0;
    final Listener val$listener;

    LocalBroadcast$1(LocalBroadcast this$0, Listener listener) {
        this.this$0 = this$0;
        this.val$listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Intents without an action are dropped; either extra may still reach the listener as
        // null.
        if (!TextUtils.isEmpty(intent.getAction())) {
            this.val$listener.onReceiver((Map) intent.getSerializableExtra("messages"), intent.getBundleExtra("bundle"));
        }
    }
}
