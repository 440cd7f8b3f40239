// Stand-in for the Weex activity state listener interface.
package com.taobao.weex;

public interface IWXActivityStateListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityStop();

    void onActivityResume();

    void onActivityDestroy();

    boolean onActivityBack();
}
