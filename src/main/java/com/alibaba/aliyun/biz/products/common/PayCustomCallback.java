package com.alibaba.aliyun.biz.products.common;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * A request callback of the pay screen: with a loading message it shows that message in a dialog
 * until the request ends (answer, failure or error); with none it shows nothing.
 */
public abstract class PayCustomCallback<T> extends GenericsCallback<T> {
    private AlertDialog dialog;

    public PayCustomCallback(Context context, String loadingMessage) {
        if (!TextUtils.isEmpty(loadingMessage)) {
            try {
                dialog = new AlertDialog.Builder(context).setMessage(loadingMessage).setCancelable(true).create();
                dialog.show();
            } catch (RuntimeException e) {
                // A screen that is already closing cannot show the dialog; the request goes on.
                dialog = null;
            }
        }
    }

    private void hide() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // The window may already be gone.
            }
        }
        dialog = null;
    }

    @Override
    public void onSuccess(T result) {
        hide();
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        hide();
    }

    @Override
    public void onException(HandlerException exception) {
        super.onException(exception);
        hide();
    }
}
