// Stand-in for the DinamicX engine's notification listener type.
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
