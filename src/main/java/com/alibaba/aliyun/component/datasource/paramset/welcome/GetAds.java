package com.alibaba.aliyun.component.datasource.paramset.welcome;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

/**
 * Asks for the welcome-screen ad (answered as an AdsEntity) for this screen: the id of the ad
 * already cached (null with none) and the screen size as "width&height", e.g. "1080&1920". No
 * file names this API; it is named here beside the ad queries' "mtop.aliyun.mobile.ad.*".
 */
public class GetAds extends MtopParamSet {
    public Integer adId;
    public String screenSize;

    public GetAds(Integer adId, String screenSize) {
        this.adId = adId;
        this.screenSize = screenSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ad.getads";
    }

    @Override
    public String getId() {
        return getApiName() + adId + screenSize;
    }
}
