/*
 * The constructor runs BundleInitializer.remoteInit when Android instantiates the activity, which
 * is before onCreate.
 */
package com.taobao.windmill.bundle.remote;

import com.taobao.windmill.bundle.BundleInitializer;
import com.taobao.windmill.bundle.alive.AppProxyActivity;

/**
 * 这个类继承自AppProxyActivity，构造时执行远程初始化
 */

public class RemoteAppProxyActivity extends AppProxyActivity {

    public RemoteAppProxyActivity() {
        BundleInitializer.remoteInit();
    }
}
