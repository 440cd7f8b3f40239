/*
 * Request parameters for the MTOP call that submits a new question. The constructor keeps the
 * question value object and reads the current user id into hid. needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.NewQuestionVo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * @className: NewQuestion
 * @classDescription: 发送新问题
 */
@Deprecated
public class NewQuestion extends MtopParamSet {
    public String hid;
    public NewQuestionVo param;

    public NewQuestion(NewQuestionVo param) {
        super();
        this.param = param;
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.yq.newQuestion";
    }

    @Override
    public String getId() {
        // param.toString() is called here, so a null param throws NullPointerException when the id
        // is built.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + param.toString();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
