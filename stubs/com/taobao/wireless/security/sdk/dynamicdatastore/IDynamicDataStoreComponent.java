// Stand-in for the security guard SDK's dynamic data store: keyed ints and strings kept on the device.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    int getInt(String key);

    String getString(String key);

    void putInt(String key, int value);

    int putString(String key, String value);

    void removeInt(String key);

    void removeString(String key);
}
