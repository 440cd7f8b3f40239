// Stand-in for the page-tracking SDK's settings callback (com.alibaba.aes.autolog.callback.AutoLogParamsCallback): the mode and the chosen value.
package com.alibaba.aes.autolog.callback;

public interface AutoLogParamsCallback {
    void callBack(int mode, String data);
}
