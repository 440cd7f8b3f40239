// Stand-in for the advertisement SDK's service contract: it takes a space's info for a business. No
// implementation is registered with the framework stand-in (no ads here).
package com.alipay.android.phone.businesscommon.advertisement;

import com.alipay.cdp.common.service.facade.space.domain.SpaceInfo;

public interface AdvertisementService {
    void updateSpaceInfosForBiz(String command, SpaceInfo spaceInfo, Object callback);
}
