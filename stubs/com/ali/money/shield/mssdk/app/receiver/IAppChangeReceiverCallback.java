// Stand-in for the device-security SDK's callback for the risk check run after an app is installed.
package com.ali.money.shield.mssdk.app.receiver;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;

public interface IAppChangeReceiverCallback {
    void onAppInstallCheckResult(AppCheckResult result);
}
