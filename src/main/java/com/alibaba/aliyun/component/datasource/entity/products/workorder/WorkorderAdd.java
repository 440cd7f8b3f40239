/*
 * Carries a new work-order question as public fields of an MtopParamSet request. The request is
 * named by a fixed API string, and its id joins the current user's id to that API name.
 */
package com.alibaba.aliyun.component.datasource.entity.products.workorder;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class WorkorderAdd extends MtopParamSet {

    public WorkorderAdd(String bid, String title, String content, String secContent, int productId, String phone, String email, String smsCustomTime) {
        this.bid = bid;
        this.title = title;
        this.content = content;
        this.secContent = secContent;
        this.productId = productId;
        this.phone = phone;
        this.email = email;
        // The constructor parameter smsCustomTime is stored in the field named smsCustomerTime, so
        // code that reads the field must use that name.
        this.smsCustomerTime = smsCustomTime;
    }

    public String bid;
    public String title;
    public String content;
    public String secContent;
    public int productId;
    public String phone;
    public String email;
    public String smsCustomerTime;

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.workorder.addOneQuestion";
    }

    @Override
    public String getId() {
        // The user id and API name are joined with no separator; user id 123 gives
        // 123mtop.aliyun.mobile.workorder.addOneQuestion.
        return DataSourceLauncher.mProvider.getUserId() + getApiName();
    }
}
