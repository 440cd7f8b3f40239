/*
 * Confirmation dialog that shows itself as soon as it is constructed, so callers only need to
 * create it. Confirm runs the callback and then closes; cancel and taps on the outer layout just
 * close.
 */
package com.alibaba.aliyun.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;

public class ConfirmCancelDialog extends Dialog {

    @SuppressLint("MissingInflatedId")
    public ConfirmCancelDialog(@NonNull Context context, Confirm confirm) {
        super(context, R.style.BottomDialogNoAnimStyle);
        setContentView(R.layout.confirm_cancel);

        //点击外部关闭
        findViewById(R.id.layout).setOnClickListener(this::onLayoutClick);
        //点击取消
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        //点击确认
        findViewById(R.id.confirm).setOnClickListener(v -> onConfirmClick(confirm, v));
        show();
    }


    private void onConfirmClick(Confirm confirm, View v) {
        // The callback runs before dismiss, while the dialog is still open. A null confirm fails
        // only when the button is tapped.
        confirm.onConfirm();
        dismiss();
    }

    private void onLayoutClick(View v) {
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    public interface Confirm {
        void onConfirm();
    }

}
