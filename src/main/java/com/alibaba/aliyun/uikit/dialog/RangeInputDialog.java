/*
 * A modal dialog that collects a numeric range from two text fields and hands it to a
 * DialogListener. The constructor inflates the layout, binds the public views and wires both
 * buttons. create then fills in the title, the initial values, the shared prefix and suffix
 * labels, and the listener, reusing a passed dialog when there is one. The confirm button checks
 * both entries as integers before it calls buttonRClick and dismisses. The cancel button dismisses
 * first and then calls buttonLClick.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.Logger;

/**
 * 范围输入框弹框
 */
public class RangeInputDialog extends Dialog {

    public TextView titleView;
    public EditText leftInput;
    public EditText rightInput;
    public TextView leftButton;
    public TextView rightButton;
    public TextView leftPreLabel;
    public TextView leftSuffixLabel;
    public TextView rightPreLabel;
    public TextView rightSuffixLabel;


    public interface DialogListener {
        void buttonLClick();
        void buttonRClick(String leftStr,String rightStr);
    }

    /**
     * Read on every click, so it can be set or replaced after construction. While it is null the
     * confirm button does nothing and the dialog stays open.
     */
    public DialogListener listener;

    public RangeInputDialog(Context context, int id) {
        super(context, id);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.range_input_dialog);

        getWindow().setWindowAnimations(R.style.dialog_anim);
        titleView = (TextView) findViewById(R.id.tv_title);
        leftPreLabel = (TextView) findViewById(R.id.left_pre_label);
        leftSuffixLabel = (TextView) findViewById(R.id.left_suffix_label);
        rightPreLabel = (TextView) findViewById(R.id.right_pre_label);
        rightSuffixLabel = (TextView) findViewById(R.id.right_suffix_label);
        leftInput = (EditText) findViewById(R.id.left_input_et);
        rightInput = (EditText) findViewById(R.id.right_input_et);
        rightButton = (TextView) findViewById(R.id.btn_right);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    // Both fields must be non-empty; otherwise a toast is shown and the dialog
                    // stays open.
                    if (leftInput != null && leftInput.getText() != null
                            && !TextUtils.isEmpty(leftInput.getText().toString())
                            && rightInput != null && rightInput.getText() != null
                            && !TextUtils.isEmpty(rightInput.getText().toString())) {

                        // Values are parsed only to check them, and the listener receives the raw
                        // strings. Text that is not an int, such as "abc" or a number beyond int
                        // range, lands in the catch and shows the range error toast.
                        try {
                            int left = Integer.parseInt(leftInput.getText().toString());
                            int right = Integer.parseInt(rightInput.getText().toString());

                            // Rejects a reversed range such as left 10 and right 5, and also the
                            // single case 0 to 0. Equal non-zero bounds like 5 to 5 pass, and so
                            // does 0 to 5.
                            if (right<left){
                                AliyunUI.showNewToast("范围输入有误,请重新输入", 2);
                                return ;
                            }else if (right==left&&left==0){
                                AliyunUI.showNewToast("范围输入有误,请重新输入", 2);
                                return ;
                            }

                            listener.buttonRClick(leftInput.getText().toString(),rightInput.getText().toString());
                            dismiss();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            AliyunUI.showNewToast("范围输入有误,请重新输入", 2);
                        }
                    }else {
                        AliyunUI.showNewToast("输入项不能为空", 2);
                    }
                }
            }
        });
        // Cancel dismisses before it notifies, so the callback runs while the dialog is already
        // closing.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.buttonLClick();
                }
            }
        });
    }

    public static RangeInputDialog create(Context context, RangeInputDialog mPopDown, String title,
                                          String lInput, String rInput, String preLabel,
                                          String suffixLabel, DialogListener mListener) {
        // A null argument gets a new dialog with the NoFrameDialog style; a non-null one is reused
        // and its fields are overwritten.
        if (mPopDown == null)
            mPopDown = new RangeInputDialog(context, R.style.NoFrameDialog);

        mPopDown.titleView.setText(title);
        mPopDown.setInput(lInput, rInput);
        // An empty label leaves the current text untouched, so on a reused dialog an earlier label
        // survives. The same label goes on both sides.
        if (!TextUtils.isEmpty(preLabel)) {
            mPopDown.leftPreLabel.setText(preLabel);
            mPopDown.rightPreLabel.setText(preLabel);
        }
        if (!TextUtils.isEmpty(suffixLabel)) {
            mPopDown.leftSuffixLabel.setText(suffixLabel);
            mPopDown.rightSuffixLabel.setText(suffixLabel);
        }
        mPopDown.leftButton.setText("取消");
        mPopDown.rightButton.setText("确定");
        mPopDown.listener = mListener;
        return mPopDown;
    }

    /**
     * Null values become empty text, and each cursor is moved to the end of its field.
     */
    public void setInput(String lInput, String rInput) {
        if (lInput == null)
            lInput = "";
        leftInput.setText(lInput);
        leftInput.setSelection(lInput.length());
        if (rInput == null)
            rInput = "";
        rightInput.setText(rInput);
        rightInput.setSelection(rInput.length());

    }

    @Override
    public void show() {
        // Any exception thrown by super.show is logged as a warning and not rethrown, so the
        // caller keeps running and the dialog stays hidden.
        try {
            super.show();
        } catch (Exception e) {
            Logger.warning(null, e.getMessage());
        }
    }

    public void setLeftButton(String button) {
        leftButton.setText(button);
    }

    public void setRightButton(String button) {
        rightButton.setText(button);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
