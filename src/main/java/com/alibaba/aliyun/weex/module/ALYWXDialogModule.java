/*
 * Shows a two-button native dialog for Weex JavaScript and reports which button was pressed by
 * invoking the matching JavaScript callback id with an empty payload.
 */
package com.alibaba.aliyun.weex.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

/**
 * 模拟 UIAlert 实现
 */
public class ALYWXDialogModule extends WXModule {

    public static class Options {
        public String title;
        public String content;
        public String cancelTitle;
        public String confirmTitle;
    }

    @JSMethod
    public void present(final Options options, final String rightCallback, final String leftCallback) {
        Context context = mWXSDKInstance.getContext();
        // Dialogs need an Activity context, so any other context returns without showing anything
        // or calling either callback.
        if (!(context instanceof Activity)) {
            return;
        }

        // Empty or missing button labels get default cancel and confirm texts, written back into
        // the passed Options object.
        if (TextUtils.isEmpty(options.cancelTitle)) {
            options.cancelTitle = "取消";
        }
        if (TextUtils.isEmpty(options.confirmTitle)) {
            options.confirmTitle = "确定";
        }

        // The cancel label goes on the left button, which is wired to leftCallback, and the
        // confirm label on the right, which is wired to rightCallback.
        Dialog commonDialog = CommonDialog.create(context, null,
                options.title,
                options.content,
                options.cancelTitle,
                null,
                options.confirmTitle,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), leftCallback, "");
                    }

                    @Override
                    public void buttonRClick() {
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rightCallback, "");
                    }
                }
        );

        commonDialog.setCancelable(true);
        UiKitUtils.showDialogSafe(commonDialog);
    }
}
