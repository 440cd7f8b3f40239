/*
 * Shows and hides one indeterminate progress dialog on behalf of Weex JavaScript. The current
 * dialog is kept in mProgressDialog so that stop, or the next start, can dismiss it.
 */
package com.alibaba.aliyun.weex.module;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alibaba.aliyun.weex.R;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class ALYWXLoadingModule extends WXModule {
    private ProgressDialog mProgressDialog;

    private void showProgressDialog(String title, String content) {
        try {
            // Dismisses any dialog left from an earlier start first, so repeated start calls leave
            // only one on screen.
            UiKitUtils.dismissDialogSafe(mProgressDialog);
            mProgressDialog = ProgressDialog.show(mWXSDKInstance.getContext(), title, content, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UiKitUtils.dismissDialogSafe(mProgressDialog);
                }
            });
            // These override the cancelable flag given to show, so back presses and outside
            // touches no longer dismiss the dialog; it stays until stop or another start dismisses
            // it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable e) {
        }
    }

    private void hideProgressDialog() {
        UiKitUtils.dismissDialogSafe(mProgressDialog);
    }

    @JSMethod
    public void start(Map<String, Object> params) {
        showProgressDialog("", mWXSDKInstance.getContext().getString(R.string.weex_loading));
    }

    @JSMethod
    public void stop() {
        hideProgressDialog();
    }
}
