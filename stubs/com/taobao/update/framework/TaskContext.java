// Stand-in for the update SDK's task state (com.taobao.update.framework.TaskContext): the outcome of one update step.
package com.taobao.update.framework;

import android.content.Context;

public class TaskContext extends UpdateResult {
    public Context context;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{success=" + success + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
