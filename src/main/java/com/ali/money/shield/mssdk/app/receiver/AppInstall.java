/*
 * Listens for package-added broadcasts and, for each one, runs a device risk check with a 5000 ms
 * timeout on a new thread, then passes a non-null result to the registered callback if one is set.
 */
package com.ali.money.shield.mssdk.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.util.LogUtil;

public class AppInstall extends BroadcastReceiver {

    public IAppChangeReceiverCallback callback;

    public void registerResultCallback(IAppChangeReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil.info("MS-SDK", "appinstall--->");
        // onReceive runs on the app's main thread, so the check is moved to a worker thread; the
        // callback is therefore invoked on that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppCheckResult result = AppCheckImpl.getInstance(context).checkDeviceRiskImpl(context, 5000);
                if (callback != null && result != null) {
                    callback.onAppInstallCheckResult(result);
                }
            }
        }).start();
    }
}
