/*
 * Request parameters for the MTOP call that posts a user's answer to a question. The constructor
 * stores the answer value object and reads the current user id into hid. getId combines the user
 * id, API name and the value object's text form, and needEcode returns true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.AnswerQuestionVo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * @className: AnswerQuestion
 * @classDescription: 用户回答问题
 */
public class AnswerQuestion extends MtopParamSet {
    public String hid;
    public AnswerQuestionVo param;

    public AnswerQuestion(AnswerQuestionVo param) {
        super();
        this.param = param;
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.yq.answerquestion";
    }

    @Override
    public String getId() {
        // The user id is read again on each call, not taken from hid, so the id reflects whoever
        // is logged in when getId runs.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + param.toString();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
