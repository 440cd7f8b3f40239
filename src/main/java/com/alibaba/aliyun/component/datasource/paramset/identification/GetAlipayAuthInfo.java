/*
 * Request parameters for fetching the Alipay student-certification request content, with needEcode
 * switched on.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 支付宝学生认证条目的请求
* */
public class GetAlipayAuthInfo extends MtopParamSet {

    public String uid;
    public GetAlipayAuthInfo() {
        // The user id is stored in a public field, but getId reads the provider again rather than
        // using this value.
        uid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.getAlipayAuthRequestContent";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() +getApiName();
    }


    @Override
    public boolean needEcode() {
        // Fixed at true for every instance of this request.
        return true;
    }
}
