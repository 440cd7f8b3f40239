/*
 * Shows a tip dialog built from a fixed layout that the user can close only through its two
 * buttons. The constructor builds the whole view at once and replaces the title, content, sample
 * image and button text only when it is given a non-empty or non-zero value, so the layout's
 * defaults show otherwise. Both buttons go to onClick: the sure button dismisses the dialog and
 * then calls the listener, while the close button only dismisses it.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class WidgetTipDialog extends Dialog implements View.OnClickListener {
    public DialogListener listener;
    public TextView sureButton, titleView,contentView;
    public ImageView sampleImage, closeButton;

    public WidgetTipDialog(@NonNull Context context, @DrawableRes int value, String title,String content, String btn,DialogListener listener) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_widget_tip);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        sureButton = findViewById(R.id.btn_sure);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        closeButton = findViewById(R.id.iv_close_tip);
        sampleImage = findViewById(R.id.iv_sample);

        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
        // Zero is never a valid resource id, so it means the layout's own image is kept.
        if(0 != value){
            sampleImage.setImageResource(value);
        }
        if(!TextUtils.isEmpty(btn)){
            sureButton.setText(btn);
        }
        this.listener = listener;
    }

    public interface DialogListener {
        void sure();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_sure) {
            // The dialog is dismissed before the callback runs; with a null listener this button
            // acts like close.
            UiKitUtils.dismissDialogSafe(this);
            if (null != listener) {
                listener.sure();
            }
        } else if (id == R.id.iv_close_tip) {
            // 取消
            UiKitUtils.dismissDialogSafe(this);
        }
    }
}
