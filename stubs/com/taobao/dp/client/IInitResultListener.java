// Stand-in for the device-security SDK's init listener: the device token and a result code.
package com.taobao.dp.client;

public interface IInitResultListener {
    void onInitFinished(String token, int code);
}
