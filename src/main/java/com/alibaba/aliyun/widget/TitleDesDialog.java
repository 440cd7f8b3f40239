/*
 * Shows a full-screen dialog that cannot be cancelled, with a title, a description, and cancel and
 * confirm buttons. Cancel always dismisses it. Confirm runs the callback and then dismisses, but
 * only when a callback was given.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.aliyun.R;

/**
 * 包含标题和描述的Dialog
 */

public class TitleDesDialog extends Dialog {
    public static final String TAG = "CommonHomeDialog";

    public TitleDesDialog(Context context, String title, String des, final OnDialogClick callback) {
        super(context, R.style.BottomDialogNoAnimStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_title_des, null);
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);
        TextView desView = view.findViewById(R.id.content);
        desView.setText(des);
        TextView cancelBtn = view.findViewById(R.id.cancel);
        TextView confirmBtn = view.findViewById(R.id.confirm);
        // Cancel does nothing but dismiss; no callback is told about it.
        cancelBtn.setOnClickListener(this::onCancel);
        confirmBtn.setOnClickListener(v -> {
            handleConfirm(callback, v);
        });
        // 不可通过返回键或点击外侧取消
        this.setCancelable(false);
        // The window is centred and made to match the parent in both directions, so the dialog
        // fills the screen; the style sets how it looks.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setContentView(view);
    }

    public final void onCancel(View v) {
        this.dismiss();
    }

    public final void handleConfirm(OnDialogClick callback, View v) {
        // 执行对应的回调事件
        if (callback != null) {
            // With a null callback, confirm does nothing, so cancel is the only way to close,
            // since the back key and outside taps are disabled.
            callback.onConfirmClick();
            this.dismiss();
        }
    }

    public interface OnDialogClick {
        void onConfirmClick();
    }
}
