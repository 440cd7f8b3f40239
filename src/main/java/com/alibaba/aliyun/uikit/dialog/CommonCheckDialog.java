/*
 * A confirmation dialog with a title, a description, a check box and left and right buttons.
 * Either button first dismisses the dialog and then reports whether the box is checked to a
 * DialogListener. The listener's methods do nothing unless overridden. create fills in every text
 * and the listener, building a new NoFrameDialog-styled dialog only when none is passed, so one
 * instance can be reused. show logs any exception from showing instead of throwing it.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;

public class CommonCheckDialog extends Dialog {

    public TextView titleView;
    public TextView descriptionView;

    public TextView rightButton;
    public TextView leftButton;
    public CheckBox checkBox;
    public DialogListener listener;

    public CommonCheckDialog(Context context, int theme) {
        super(context, theme);

        setCanceledOnTouchOutside(false);//外部点击不取消
        // Requested before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_check);
        this.getWindow().setWindowAnimations(R.style.dialog_anim);
        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        rightButton = findViewById(R.id.btn_right);
        leftButton = findViewById(R.id.btn_left);
        checkBox = findViewById(R.id.checkbox);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the box's state; with no listener the tap just
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.buttonRClick(checkBox.isChecked());
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.buttonLClick(checkBox.isChecked());
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        descriptionView.setText(content);
    }

    public void setCheckBox(boolean isCheck) {
        checkBox.setChecked(isCheck);
    }


    public void setCheckTitle(String title) {
        checkBox.setText(title);
    }
    public void setLeftButton(String leftButton) {
        this.leftButton.setText(leftButton);
    }

    public void setRightButton(String rightButton) {
        this.rightButton.setText(rightButton);
    }

    /**
     * Replaces any earlier change listener. It fires for user taps and for state changes made
     * through setCheckBox.
     */
    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }


    @Override
    public void show() {
        // Any exception from showing is logged with a null tag and not rethrown, so callers cannot
        // tell whether the dialog appeared.
        try{
            super.show();
        }catch (Exception e){
            Logger.warning(null,e.getMessage());
        }

    }

    /**
     * A disabled right button ignores taps, so buttonRClick does not fire.
     */
    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    /**
     * Abstract with empty default methods, so callers override only the buttons they need.
     */
    public static abstract class DialogListener {
        public void buttonRClick(boolean checkStatus) {

        }

        public void buttonLClick(boolean checkStatus) {

        }
    }

    /**
     * Reuses d when given, otherwise builds a new dialog. Every text and the listener are
     * overwritten on each call, so a null listener clears an earlier one. The dialog is returned
     * without being shown.
     */
    public static CommonCheckDialog create(Context context, CommonCheckDialog d, String title,
                                           String content, String checkTitle, String leftButton,
                                           String rightButton, DialogListener listener) {
        if (d == null) {
            d = new CommonCheckDialog(context, R.style.NoFrameDialog);
        }

        d.titleView.setText(title);
        d.descriptionView.setText(content);
        d.checkBox.setText(checkTitle);
        d.leftButton.setText(leftButton);
        d.rightButton.setText(rightButton);
        d.listener = listener;

        return d;
    }


}
