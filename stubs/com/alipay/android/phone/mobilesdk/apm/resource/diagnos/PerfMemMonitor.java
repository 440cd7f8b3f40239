// Stand-in for the APM's memory-maps dump monitor (its dump and parse are absent): its handler, and
// a monitor for a dump config that is told nothing (no behaviour events, no woven point cuts here).
package com.alipay.android.phone.mobilesdk.apm.resource.diagnos;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.mdap.BehaviorEventListener;

public class PerfMemMonitor implements BehaviorEventListener, Advice {
    private static Handler handler;

    public PerfMemMonitor(String[] config) {
    }

    /** The monitor's handler (on the main looper here). */
    public static synchronized Handler a() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override public void onCallBefore(String pointCut, Object target, Object[] args) { }
    @Override public Pair<Boolean, Object> onCallAround(String pointCut, Object target, Object[] args) { return null; }
    @Override public void onCallAfter(String pointCut, Object target, Object[] args) { }
    @Override public void onExecutionBefore(String pointCut, Object target, Object[] args) { }
    @Override public Pair<Boolean, Object> onExecutionAround(String pointCut, Object target, Object[] args) { return null; }
    @Override public void onExecutionAfter(String pointCut, Object target, Object[] args) { }
}
