// Stand-in for the lite processes' placeholder screens, one per lite process (by lpid - 1): this build runs
// everything in the main process, so there are none.
package com.alipay.mobile.liteprocess;

import android.app.Activity;

public class LiteProcessActivity extends Activity {
    @SuppressWarnings("unchecked")
    public static final Class<? extends Activity>[] ACTIVITY_CLASSES = new Class[0];
}
