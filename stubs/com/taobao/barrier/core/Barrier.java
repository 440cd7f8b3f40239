// Stand-in for the debug-overlay SDK's barrier base (com.taobao.barrier.core.Barrier): an AbstractBarrier whose id is its index.
package com.taobao.barrier.core;

import android.app.Application;

public abstract class Barrier extends AbstractBarrier {
    public Barrier(Application app) {
        super(app);
    }

    public final void setId(int id) {
        setIndex(id);
    }
}
