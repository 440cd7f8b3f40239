// Stand-in for the security guard SDK: the store of the app's static secrets.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);

    /** The app key stored at that index. */
    String getAppKeyByIndex(int index);
}
