// Stand-in for the update SDK's toast hook (com.taobao.update.adapter.UIToast), which the app implements.
package com.taobao.update.adapter;

public interface UIToast {
    void toast(String message);
}
