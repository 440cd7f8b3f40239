/*
 * Parameter set for the cloud native payment call, like the Alipay variant but without an amount;
 * it parses the order id to a long and keeps the caller's pay-mode map.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.HashMap;
import java.util.Map;

public class CloudPayNative extends MtopParamSet {
    public long orderId;
    public Map<String,String> payMode = new HashMap<String,String>();
    /**
     * Starts false and the constructor never sets it, so callers change it only by assigning the
     * public field afterwards.
     */
    public boolean autoUserCoupon = false;

    public CloudPayNative(String orderId,Map<String,String> payMode) {

        try {
            // A null or non-numeric id is caught and printed and leaves orderId at 0, so getId
            // then ends in 0.
            this.orderId  = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Overwrites the initializer's empty map with the argument, which may be null.
        this.payMode = payMode;

    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.paynative";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {

        return true;
    }


}
