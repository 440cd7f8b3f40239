// Stand-in for the runtime kit's APPStateListener: told when the app goes to the foreground or background.
package com.alibaba.doraemon.lifecycle;

public interface APPStateListener {
    void onEnterForeground();

    void onEnterBackground();
}
