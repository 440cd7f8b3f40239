// Stand-in for the mini-app kernel's key-value storage proxy: strings kept per app and key.
package com.alibaba.ariver.kernel.common.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface KVStorageProxy extends Proxiable {
    void putString(String appId, String key, String value);

    String getString(String appId, String key);

    void remove(String appId, String key);
}
