/*
 * Parameter set for the cloud pay-alipay-native API with needEcode set, holding an order id, an
 * amount kept as text and an extend-info map stored as payMode in place of the empty default. Its
 * id joins the AccountHolder user id, the API name and the order id, so the amount does not affect
 * it.
 */
package com.alibaba.aliyun.component.datasource.paramset.order;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public class CloudPayAliPayUrl extends MtopParamSet {
	public long orderId;
	public String amount;
	public Map<String, String> payMode = new HashMap<String, String>();

    public CloudPayAliPayUrl(String orderId, String amount, Map<String, String> extendInfo) {
		super();
        try {
            this.orderId = Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        this.amount = amount;
		payMode = extendInfo;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.order.cloud.payalipaynative";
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
