/*
 * Request parameters for the student banner carousel call. needEcode is fixed at true, and the id
 * joins the current user id with the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.identification;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/*
* 获取轮播图信息
* */
public class GetBannerInfo extends MtopParamSet {
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId()+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.student.banner";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

}
