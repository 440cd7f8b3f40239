/*
 * Parameter set for the cloud Alipay payment call; the constructor turns the order id text into a
 * long and keeps the amount and pay-mode map, and the call runs at P0 with needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.HashMap;
import java.util.Map;

public class CloudPayAlipayNative extends MtopParamSet {

    public CloudPayAlipayNative(String orderId,String amount,Map<String,String> payMode) {

        // If orderId is null or not a decimal long, parseLong throws, the trace is printed, and
        // orderId keeps its default of 0.
        try {
            this.orderId  = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        this.amount=amount;
        // Replaces the empty HashMap from the field initializer, which runs before this body, so
        // payMode ends up as whatever the caller passed, null included.
        this.payMode = payMode;

    }

    public long orderId;
    public String amount;
    public Map<String,String> payMode = new HashMap<String,String>();

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.payalipaynative";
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
