/*
 * WMLActivityX subclass that runs BundleInitializer.remoteInit in its constructor, before
 * onCreate.
 */
package com.taobao.windmill.bundle.remote;

import com.taobao.windmill.bundle.BundleInitializer;
import com.taobao.windmill.bundle.alive.WMLActivityX;

public class RemoteWMLActivity1 extends WMLActivityX {

    public RemoteWMLActivity1() {
        BundleInitializer.remoteInit();
    }
}
