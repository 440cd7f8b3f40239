// Stand-in for the device-security SDK's init callback: told when the SDK is usable and when its first scan is done.
package com.ali.money.shield.mssdk.api;

public interface IInitCallBack {
    void onPreInited();

    void onInited();
}
