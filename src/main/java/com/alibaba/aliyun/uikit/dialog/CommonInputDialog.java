/*
 * Displays a text-entry dialog with a title, an optional message, one input field and two buttons,
 * and passes the current input text to a DialogListener. An optional DialogValidateListener
 * affects only the right button, where rejected input keeps the dialog open. The static create
 * overloads build a dialog or reuse a given one, fill its views and set the listener; one of them
 * also installs a validator and a length limit.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

public class CommonInputDialog extends Dialog {

    public TextView leftButton;

    public TextView rightButton;

    public TextView titleView;

    public TextView contentView;

    public EditText inputView;

    public DialogListener listener;

    /**
     * When this is null, the right button always dismisses.
     */
    public DialogValidateListener validateListener;

    /**
     * Only the value 1 changes anything, through setStyle.
     */
    public int style = 0;

    public CommonInputDialog(Context context, int theme) {
        super(context, theme);
        // Touching outside never closes the dialog, while back-key cancelling keeps the Dialog
        // default.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_input);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        inputView = findViewById(R.id.input_et);
        rightButton = (TextView) findViewById(R.id.btn_right);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when a validator exists and returns false for the current
                // text. Either way buttonRClick is still called with that text, including for
                // rejected input.
                if ((validateListener != null)
                        && (!validateListener.isInputValidate(inputView.getText().toString()))) {
                } else {
                    CommonInputDialog.this.dismiss();
                }

                if (listener != null) {
                    listener.buttonRClick(inputView.getText().toString());
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button dismisses without any validation, then reports the text as it was at
                // the click.
                CommonInputDialog.this.dismiss();

                if (listener != null) {
                    listener.buttonLClick(inputView.getText().toString());
                }
            }
        });
    }

    public static EditText getInputView(CommonInputDialog dialog) {
        return dialog.inputView;
    }

    public static DialogListener getListener(CommonInputDialog dialog) {
        return dialog.listener;
    }

    public static DialogValidateListener getValidateListener(CommonInputDialog dialog) {
        return dialog.validateListener;
    }

    /**
     * Allots 30dp of height per line, so 3 lines give 90dp converted to pixels, and caps the
     * number of lines to match. It edits the existing layout params in place.
     */
    public void setDefaultInputLines(int lines) {
        inputView.getLayoutParams().height = UiKitUtils.dp2px(getContext(), 30 * lines);
        inputView.setMaxLines(lines);
    }

    /**
     * Null becomes an empty string, and the cursor goes after the last character, for example at
     * index 3 for "abc".
     */
    public void setInput(String input) {
        if (input == null) {
            input = "";
        }
        inputView.setText(input);
        inputView.setSelection(input.length());
    }

    /**
     * The value is an InputType flag set, passed straight to the EditText.
     */
    public void setInputType(int signed) {
        inputView.setInputType(signed);
    }

    public void setLeftButton(final String text) {
        leftButton.setText(text);
    }

    public void setRightButton(final String text) {
        rightButton.setText(text);
    }

    public void setRightButtonEnable(boolean enable) {
        rightButton.setEnabled(enable);
    }

    /**
     * Style 1 recolors both buttons; any other value is stored but leaves the colors unchanged.
     */
    public void setStyle(int style) {
        this.style = style;
        if (style == 1) {
            leftButton.setTextColor(getContext().getColor(R.color.text));
            rightButton.setTextColor(getContext().getColor(R.color.text_primary));
        }
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger.warning(null, e.getMessage());
        }
    }

    public abstract static class DialogListener {
        public void buttonRClick(String text) {
        }

        public void buttonLClick(String text) {
        }
    }

    public interface DialogValidateListener {
        boolean isInputValidate(String text);
    }

    /**
     * Reuses the given dialog when it is non-null and otherwise creates one with the NoFrameDialog
     * theme, then writes the views directly and replaces the listener. The style is not touched,
     * so a reused dialog keeps its colors.
     */
    public static CommonInputDialog create(Context context,
                                           CommonInputDialog commonDialog,
                                           final String title,
                                           final String input,
                                           final String hint,
                                           final String leftBtn,
                                           final String rightBtn,
                                           final DialogListener listener) {
        if (commonDialog == null) {
            commonDialog = new CommonInputDialog(context, R.style.NoFrameDialog);
        }
        commonDialog.titleView.setText(title);
        commonDialog.setInput(input);
        commonDialog.inputView.setHint(hint);
        commonDialog.leftButton.setText(leftBtn);
        commonDialog.rightButton.setText(rightBtn);
        commonDialog.listener = listener;
        return commonDialog;
    }

    public static CommonInputDialog create(Context context,
                                           CommonInputDialog commonDialog,
                                           final String title,
                                           final String content,
                                           final String input,
                                           final String hint,
                                           final String leftBtn,
                                           final String rightBtn,
                                           final DialogListener listener) {
        if (commonDialog == null) {
            commonDialog = new CommonInputDialog(context, R.style.NoFrameDialog);
        }
        // This overload always switches to style 1 and also fills the message view.
        commonDialog.setStyle(1);
        commonDialog.titleView.setText(title);
        commonDialog.contentView.setText(content);
        commonDialog.setInput(input);
        commonDialog.inputView.setHint(hint);
        commonDialog.leftButton.setText(leftBtn);
        commonDialog.rightButton.setText(rightBtn);
        commonDialog.listener = listener;
        return commonDialog;
    }


    /**
     * Builds the dialog through the eight-argument create, then sets the validator (null removes
     * an earlier one) and a LengthFilter capping the input at length characters. setFilters
     * replaces any filters already on the field.
     */
    public static CommonInputDialog create(Context context,
                                           CommonInputDialog commonDialog,
                                           final String title,
                                           final String input,
                                           final String hint,
                                           final String leftBtn,
                                           final String rightBtn,
                                           final DialogListener listener,
                                           final DialogValidateListener vlistener,
                                           int length) {
        commonDialog = create(context, commonDialog, title, input, hint, leftBtn, rightBtn, listener);
        commonDialog.validateListener = vlistener;
        commonDialog.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return commonDialog;
    }
}
