// Stand-in for LRecyclerView's internal main-thread handler: posts delayed work on the main looper.
package com.github.jdsjlzx.a;

import android.os.Handler;
import android.os.Looper;

public class c_2 extends Handler {
    public c_2() {
        super(Looper.getMainLooper());
    }
}
