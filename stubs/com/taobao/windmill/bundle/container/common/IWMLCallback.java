// Stand-in for the mini-app container's callback contract (com.taobao.windmill.bundle.container.common.IWMLCallback).
package com.taobao.windmill.bundle.container.common;

public interface IWMLCallback {
    void onSuccess(Object data);

    void onProgress(int progress);

    void onError(String code, String msg);
}
