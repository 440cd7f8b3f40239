// Stand-in for the update SDK's environment check (com.taobao.update.bundle.processor.EnvCheckProcessor): a module
// download needs a network; with none the step fails with -22 (the code callers read as "no network").
package com.taobao.update.bundle.processor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.update.framework.Processor;
import com.taobao.update.framework.TaskContext;

public class EnvCheckProcessor implements Processor<TaskContext> {
    @Override
    public void execute(TaskContext context) {
        ConnectivityManager cm = context.context == null ? null
                : (ConnectivityManager) context.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            context.success = false;
            context.errorCode = -22;
        }
    }
}
