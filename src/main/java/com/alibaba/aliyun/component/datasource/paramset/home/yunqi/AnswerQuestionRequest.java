/*
 * Wraps an answer value object for the question-answering call, records the current user id in
 * hid, and builds a per-user id from the user, the API name and the answer's text form.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.AnswerQuestionVo;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class AnswerQuestionRequest extends MtopParamSet {
    public AnswerQuestionVo param;
    public String hid;

    public AnswerQuestionRequest(AnswerQuestionVo param) {
        this.param = param;
        // The user id is read once here, while getId reads it again on each call, so hid and the
        // id can disagree if the provider's user changes in between.
        hid = DataSourceLauncher.mProvider.getUserId();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.answerquestion";
    }

    @Override
    public boolean needEcode() {
        return true;
    }


    @Override
    public String getId() {
        // Throws NullPointerException when param is null, because toString is called on it
        // directly.
        return DataSourceLauncher.mProvider.getUserId()+ getApiName() + param.toString();
    }
}
