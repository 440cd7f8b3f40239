package com.alibaba.aliyun.biz.products.cdn.follow;

import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * The answer to deleting a followed chart, told as the other follow tabs tell it: deleted, the
 * list reloads; otherwise it says the delete failed.
 */
final class DeleteFollowCallback extends GenericsCallback<ParamSetResult> {
    private final CdnFollowFragment fragment;

    DeleteFollowCallback(CdnFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ParamSetResult result) {
        if (result != null && result.booleanValue) {
            ToastUtils.showNewToast("删除成功！", 1);
            fragment.doRefresh();
        } else {
            ToastUtils.showNewToast("删除失败！", 2);
        }
    }

    @Override
    public void onFail(Object result) {
        ToastUtils.showNewToast("删除失败！", 2);
    }

    @Override
    public void onException(HandlerException exception) {
        ToastUtils.showNewToast("删除失败！", 2);
    }
}
