/*
 * Bridge-style dialog helpers bound to one Activity: alert shows a toast, confirm asks yes/no, and
 * prompt collects validated text, each reporting the outcome through a JsCallback. alert and
 * confirm post their work to a main-looper Handler, so they can be called from any thread. prompt
 * builds its views directly and so must run on the main thread. prompt's confirm button is enabled
 * only while the text fully matches the validator regex, checked through isCorrect.
 */
package com.alibaba.aliyun.deprecated;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.cchannel.webview.JsCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog相关的类
 */
public final class Dialog {

    public static final String DIALOG_BRIDGE = "dialog";

    /**
     * Host Activity that owns the dialogs; it must still be alive when a posted dialog is shown.
     */
    private Activity mContext;

    /**
     * 主线程的Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Dialog(Activity context) {
        this.mContext = context;
    }

    /**
     * 显示toast信息
     *
     * @param message
     */
    public final void alert(final String message) {
        // Posting keeps the toast on the UI thread even when the caller runs on a background
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                AliyunUI.showToast(message);
            }
        });
    }

    /**
     * Shows a two-button dialog and reports "1" for confirm or "0" for cancel through
     * callback.success; a failure callback is never used.
     */
    public final void confirm(final String text, final JsCallback callback) {

        mHandler.post(new Runnable() {
            @Override
            public final void run() {
                final android.app.Dialog dialog = new android.app.Dialog(mContext, R.style.NoFrameDialog);
                // Tapping outside does not close the dialog, so the user must press one of the two
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.confim_dialog);
                // The views are looked up after show() because setContentView and show have to
                // inflate the layout first.
                dialog.show();
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_description);
                tvTitle.setText(text);
                Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
                Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        callback.success("1");
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        callback.success("0");
                    }
                });

            }
        });

    }

    public final void prompt(String title, String desc, String validator, String content, final JsCallback callback) {

        // Runs on the calling thread, not through mHandler, so the caller must already be on the
        // main thread.
        final android.app.Dialog dialog = new android.app.Dialog(mContext, R.style.NoFrameDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog);
        dialog.show();
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        final TextView tvDes = (TextView) dialog.findViewById(R.id.dialog_desc);
        final EditText editText = (EditText) dialog.findViewById(R.id.tv_description);
        final Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final ImageButton imageButton = (ImageButton) dialog.findViewById(R.id.ib_cancle);
        // The clear button empties the field; the watcher then hides the button and re-runs
        // validation on the empty string.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                editText.setText("");
            }
        });
        tvTitle.setText(title);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                // Runs after every edit. For example, with validator "\\d+", the text "12" enables
                // confirm and hides the description, while "12a" disables confirm and shows the
                // description as a hint.
                if (isCorrect(text, validator)) {
                    tvDes.setVisibility(View.GONE);
                    btnConfirm.setEnabled(true);
                } else {
                    tvDes.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(false);
                }

                if (!TextUtils.isEmpty(text)) {
                    imageButton.setVisibility(View.VISIBLE);
                } else {
                    imageButton.setVisibility(View.GONE);
                }
            }
        });
        // Setting the initial text fires the watcher, so the button state and the clear icon match
        // the preset content before the user types.
        editText.setText(content);
        // The length is passed so the keyboard opens with the caret placed after the preset text.
        AppTools.showKeyboard(editText, content.length());
        tvDes.setText(desc);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
                String text = editText.getText().toString();
                callback.success(text);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
                // Cancel reports the original content rather than a failure, so the caller sees an
                // unchanged value.
                callback.success(content);
            }
        });
    }

    /**
     * matches() requires the whole input to fit the rule, not just a part of it. For example, rule
     * "[a-z]{3}" accepts "abc" but rejects "abcd". The pattern is recompiled on each call.
     */
    public static boolean isCorrect(String input, String rule) {
        Pattern p = Pattern.compile(rule);
        Matcher m = p.matcher(input);
        return m.matches();
    }
}
