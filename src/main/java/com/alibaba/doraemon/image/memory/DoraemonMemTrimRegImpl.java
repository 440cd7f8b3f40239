/*
 * Keeps a registry of MemoryTrimmable objects and asks every registered one to trim when the
 * lifecycle monitor reports low memory. The constructor sets up the listener. Register and
 * unregister only change the synchronized list that the listener reads, so objects can be added or
 * removed while it runs.
 */
package com.alibaba.doraemon.image.memory;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * MemoryTrimmableRegistry 实现类
 * 
 * 
 */
public final class DoraemonMemTrimRegImpl implements MemoryTrimmableRegistry {
    private List<MemoryTrimmable> mTrimmableList;
    private static DoraemonMemTrimRegImpl sInstance;

    public DoraemonMemTrimRegImpl(final Context context) {
        mTrimmableList = Collections.synchronizedList(new ArrayList<MemoryTrimmable>(5));
        // Doraemon is initialised before getArtifact is asked for the lifecycle monitor; if none
        // comes back, no listener is set up and registered objects are never trimmed.
        Doraemon.init(context);
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            monitor.registerMemStateListener(new MemStateListener() {
                @Override
                public final void onLowMemory() {
                    if (mTrimmableList.size() > 0) {
                        // Loops over a copy, so a trimmable that unregisters itself during trim
                        // does not disturb the loop; the copy is built through the synchronized
                        // list.
                        for (MemoryTrimmable trimmable : new ArrayList<MemoryTrimmable>(mTrimmableList)) {
                            trimmable.trim(MemoryTrimType.OnCloseToDalvikHeapLimit);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the first call's context is used; once the instance exists, later contexts are ignored.
     */
    public synchronized static DoraemonMemTrimRegImpl getInstance(Context context) {
        if (sInstance == null) {
            DoraemonMemTrimRegImpl reg = new DoraemonMemTrimRegImpl(context);
            sInstance = reg;
        }

        return sInstance;
    }

    @Override
    public final void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            // Null is ignored; adding the same object twice keeps both entries, so it is trimmed
            // twice and needs two unregister calls.
            mTrimmableList.add(trimmable);
        }
    }

    @Override
    public final void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            mTrimmableList.remove(trimmable);
        }
    }
}
