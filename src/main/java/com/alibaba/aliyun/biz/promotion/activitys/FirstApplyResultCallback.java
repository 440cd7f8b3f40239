package com.alibaba.aliyun.biz.promotion.activitys;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * The answer to the application of {@link RecommendFirstActivity}: an accepted one goes on to the programme's
 * page in place of the application page; an account the gateway refuses as not real-name certified (the
 * parser's NOT_REALNAME_CERTIFIED refusal) is shown the page that says so; another refusal is a toast.
 */
class FirstApplyResultCallback extends GenericsCallback<PlainResult> {
    /** The message the gateway parser gives a NOT_REALNAME_CERTIFIED refusal. */
    static final String NOT_REALNAME = "您未通过实名认证";

    private final RecommendFirstActivity activity;

    FirstApplyResultCallback(RecommendFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PlainResult result) {
        RecommendSecondActivity.launch(activity);
        activity.finish();
    }

    @Override
    public void onFail(Object result) {
        AliyunUI.showToast("申请失败，请稍后重试");
    }

    @Override
    public void onException(HandlerException exception) {
        if (NOT_REALNAME.equals(exception.getMessage())) {
            RecommendApplyNeedRealname.initActivity(activity);
        } else {
            AliyunUI.showToast(exception.getMessage());
        }
    }
}
