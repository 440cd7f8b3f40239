/*
 * Shows a bottom-anchored dialog with a title, a message, up to two action buttons and a close
 * control, and reports each choice to a DialogActionListener. Both buttons start hidden and appear
 * only once their text is set. Each control calls the listener first, when one is set, and then
 * dismisses the dialog.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.R;

/**
 * 从屏幕下方弹出的对话框，带两个按钮和关闭按钮
 */
public class CommonHintDialog extends Dialog {
    public TextView contentView;
    public TextView titleView;
    public TextView button1;
    public TextView button2;
    public View closeView;
    public DialogActionListener listener;

    public CommonHintDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        getWindow().setGravity(Gravity.BOTTOM);
        // A ColorDrawable with alpha 0 makes the window background fully transparent, so only the
        // inflated layout appears at the bottom of the screen.
        Drawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout is inflated without a parent and put on the window directly; the findViewById
        // calls below depend on this content already being in place.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_hint, null);
        getWindow().setContentView(contentView);
        button1 = findViewById(R.id.tv_1);
        button2 = findViewById(R.id.tv_2);
        this.contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        closeView = findViewById(R.id.close);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.btn1Click();
                }
                dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.btn2Click();
                }
                dismiss();
            }
        });

        // The buttons are hidden by default, and only setBtn1Text and setBtn2Text make them
        // visible.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
                dismiss();
            }
        });
    }

    public static DialogActionListener getListener(CommonHintDialog dialog) {
        return dialog.listener;
    }

    public void setBtn1Text(String text) {
        button1.setText(text);
        button1.setVisibility(View.VISIBLE);
    }

    public void setBtn2Text(String text) {
        button2.setText(text);
        button2.setVisibility(View.VISIBLE);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setContent(SpannableStringBuilder buffer) {
        contentView.setText(buffer);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        contentView.setTextSize(size);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * The listener is read on each click, so it can be set or replaced after construction.
     */
    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * close is called only for the close control, not when the dialog is cancelled by the back key
     * or dismissed in any other way.
     */
    public interface DialogActionListener {
        void btn1Click();

        void btn2Click();

        void close();
    }
}
