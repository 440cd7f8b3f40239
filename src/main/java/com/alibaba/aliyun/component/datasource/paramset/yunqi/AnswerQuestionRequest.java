/*
 * Wraps an answer value object for a reply-to-question call flagged for ecode. It records the
 * current user id in hid at construction.
 */
package com.alibaba.aliyun.component.datasource.paramset.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.AnswerQuestionVo;

/**
 * 回复问题
 */
public class AnswerQuestionRequest extends MtopParamSet{

    public String hid;

    public AnswerQuestionVo param;

    public AnswerQuestionRequest(AnswerQuestionVo param) {
        this.param = param;
        this.hid=AccountHolder.mProvider.getUserId();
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
        // The user id is read again here rather than taken from hid. Uniqueness rests on param's
        // toString, and a null param throws NullPointerException.
        return AccountHolder.mProvider.getUserId()+getApiName()+param.toString();
    }
}
