// Stand-in for the Weex remote-debug receiver the container screen registers (com.taobao.windmill.bundle.debug): no Weex
// debugger is attached here, so a broadcast changes nothing.
package com.taobao.windmill.bundle.debug;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXRemoteDebugReceiver extends BroadcastReceiver {
    public WXRemoteDebugReceiver(Activity activity) {}

    @Override
    public void onReceive(Context context, Intent intent) {}
}
