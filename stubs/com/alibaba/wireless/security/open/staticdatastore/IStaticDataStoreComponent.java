// Stand-in for the security guard SDK's static data store (app keys kept in the guard's image; none here).
package com.alibaba.wireless.security.open.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode);
}
