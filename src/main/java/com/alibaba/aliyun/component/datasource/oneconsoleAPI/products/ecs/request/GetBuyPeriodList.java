/*
 * MtopParamSet for the getBuyPeriodList mtop API, which has a single region parameter taken from
 * the cache when the object is built.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetBuyPeriodList extends MtopParamSet {


    /**
     * Read once per instance from the ACache key "ecsRegionCurrent", with an empty string when
     * nothing is cached.
     */
    public String region = ACache.getInstance().get("ecsRegionCurrent", "");

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecsBuy.getBuyPeriodList";
    }

    @Override
    public String getId() {
        // The id is the api name alone, so every instance of this request shares the same id.
        return getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
