// Stand-in for the update SDK's confirm prompt hook (com.taobao.update.adapter.UIConfirm), which the app implements.
package com.taobao.update.adapter;

public interface UIConfirm {
    void alertForConfirm(String message, UserAction action);
}
