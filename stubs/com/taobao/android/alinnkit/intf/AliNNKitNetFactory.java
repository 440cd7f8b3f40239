// Stand-in for the on-device NN kit's net factory (com.taobao.android.alinnkit.intf.AliNNKitNetFactory): a net from the
// folder its model files are in.
package com.taobao.android.alinnkit.intf;

import java.io.File;

public interface AliNNKitNetFactory<T> {
    T newAliNNKitNet(File netParentDir);
}
