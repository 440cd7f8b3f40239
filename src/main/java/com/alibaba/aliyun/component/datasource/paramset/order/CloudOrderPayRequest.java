/*
 * Parameter set for the cloud pay-native API with needEcode set; it parses the order id string to
 * a long and replaces the empty default pay-mode map with the given one. Its id joins the
 * AccountHolder user id, the API name and the order id.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public class CloudOrderPayRequest extends MtopParamSet {

    public long orderId;
    public Map<String, String> payMode = new HashMap<String, String>();
    public boolean autoUserCoupon = false;

    public CloudOrderPayRequest(String orderId, Map<String, String> map) {
        super();
        try {
            this.orderId = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        payMode = map;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.paynative";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
