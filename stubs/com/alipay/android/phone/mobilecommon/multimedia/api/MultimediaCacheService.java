// Stand-in for the multimedia SDK's cache service contract (no implementation is registered here).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheInfo;
import com.alipay.android.phone.mobilecommon.multimedia.api.cache.APCacheSource;

public interface MultimediaCacheService {
    APCacheInfo saveIntoCache(APCacheSource source);
}
