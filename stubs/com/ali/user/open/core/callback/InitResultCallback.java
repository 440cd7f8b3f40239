// Stand-in for the open-account SDK (com.ali.user.open.core): the answer to its start-up.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
