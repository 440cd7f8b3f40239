// Stand-in for the auto-tracking SDK's settings-choice callback (missing from the tree).
package com.alibaba.aes.autolog.callback;

public interface AutoLogParamsCallback {
    void callBack(int mode, String data);
}
