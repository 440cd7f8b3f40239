// Stand-in for the mini-app kit's error page: a plain text view with the error's title and message (the kit's
// art, buttons and links are absent).
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.ErrorInfo;

public class ErrorPageView {
    private TextView mView;

    public void attatchPage(Page page) {
    }

    public View getView(Context context) {
        if (mView == null) {
            mView = new TextView(context);
            mView.setGravity(Gravity.CENTER);
        }
        return mView;
    }

    public void showErrorInfo(ErrorInfo errorInfo, boolean withTitleBarHeight) {
        if (mView == null || errorInfo == null) {
            return;
        }
        String title = errorInfo.errorTitle == null ? "" : errorInfo.errorTitle;
        mView.setText(TextUtils.isEmpty(errorInfo.errorMsg) ? title : title + "\n" + errorInfo.errorMsg);
    }
}
