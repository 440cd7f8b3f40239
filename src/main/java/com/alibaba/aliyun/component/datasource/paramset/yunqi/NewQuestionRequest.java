/*
 * Wraps a new-question value object for a question-posting call flagged for ecode. It stores the
 * current user id in hid at construction.
 */
package com.alibaba.aliyun.component.datasource.paramset.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.NewQuestionVo;

/**
 * 提问
 */
public class NewQuestionRequest extends MtopParamSet{

    public String hid;

    public NewQuestionVo param;

    public NewQuestionRequest( NewQuestionVo param) {
        this.param = param;
        this.hid=AccountHolder.mProvider.getUserId();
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
        // The key depends on NewQuestionVo.toString and fails with NullPointerException when param
        // is null.
        return AccountHolder.mProvider.getUserId()+getApiName()+param.toString();
    }
}
