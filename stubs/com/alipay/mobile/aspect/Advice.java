// Stand-in for the aspect framework's advice: hooks around calls and executions of a point cut.
package com.alipay.mobile.aspect;

import android.util.Pair;

public interface Advice {
    void onCallBefore(String pointCut, Object target, Object[] args);

    Pair<Boolean, Object> onCallAround(String pointCut, Object target, Object[] args);

    void onCallAfter(String pointCut, Object target, Object[] args);

    void onExecutionBefore(String pointCut, Object target, Object[] args);

    Pair<Boolean, Object> onExecutionAround(String pointCut, Object target, Object[] args);

    void onExecutionAfter(String pointCut, Object target, Object[] args);
}
