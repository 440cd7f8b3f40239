/*
 * Wraps a new-question value object, records the current user id in hid, and builds a per-user id
 * from the user, the API name and the question's text form.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.NewQuestionVo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class NewQuestionRequest extends MtopParamSet {
    public NewQuestionVo param;
    public String hid;

    public NewQuestionRequest(NewQuestionVo param) {
        this.param = param;
        // Captured once at construction, while getId reads the user id again each time, so the two
        // values can differ later.
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.newQuestion";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Throws NullPointerException when param is null, since toString is called on it directly.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + param.toString();
    }

}
