// Stand-in for the mini-app kit's hot-change debug controller, which takes an app's changed files from the developer
// tool's debug server. There is no debug server here: the start reports that hot change is not available, and the
// debug screen shows it and closes.
package com.alibaba.triver.center.test.controller;

import android.os.Handler;

import com.alibaba.triver.center.test.TriverDebugActivity;

public class HotChangeDebugController extends TriverDebugActivity.DebugController {
    @Override
    protected void onStart(TriverDebugActivity activity, Handler handler) {
        handler.sendMessage(createMessage(false, true, "Hot change is not available: no debug server", null));
    }
}
