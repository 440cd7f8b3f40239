/*
 * Request parameters for refreshing the Alipay student-certification access token. The user id is
 * read once when the object is built.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 刷新支付宝学生认证的 AccessToken
* */
public class FreshAlipayToken extends MtopParamSet {

    public String uid;

    public FreshAlipayToken() {
        // The id is captured here, so getId keeps returning this user's id even if the provider's
        // user changes later.
        uid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.refreshAlipayAccessToken";
    }

    @Override
    public String getId() {
        return uid + getApiName();
    }
}
