/*
 * Dialog bridge for web pages: alert, confirm and prompt may be called off the UI thread, so each
 * posts its work to a main-looper Handler before touching any view. alert shows a toast rather
 * than a dialog. confirm and prompt build a dialog that ignores outside touches and report through
 * the JsCallback's success method: "1" or "0" for confirm, and for prompt the typed text on
 * confirm or the initial content on cancel. prompt checks the input against a regex after every
 * edit and enables confirm only on a full match.
 */
package com.alibaba.aliyun.bridge;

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
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.cchannel.webview.JsCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dialog {
    Activity mContext;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the
     * caller is on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String DIALOG_BRIDGE = "dialog";
    private String str;

    public Dialog(Activity context) {
        this.mContext = context;
    }

    public void alert(final String title) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dialogAlert(title);
            }
        });
    }

    public void confirm(final String title, final JsCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final android.app.Dialog dialog = new android.app.Dialog(mContext, R.style.NoFrameDialog);
                dialog.setCanceledOnTouchOutside(false);
                // Window features must be requested before content is set, so this line has to
                // stay ahead of setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.confim_dialog);
                dialog.show();
                TextView tv_description = (TextView) dialog.findViewById(R.id.tv_description);
                tv_description.setText(title);
                Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Both buttons report through success; the page tells confirm from cancel
                        // by the value "1" or "0", not by an error path.
                        callback.success("1");
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.success("0");
                    }
                });
            }
        });
    }

    /**
     * Like alert and confirm, this posts to the main thread to build the dialog.
     */
    public void prompt(final String title, final String desc, final String check, final String content,final JsCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dialogPrompt(title,desc,check,content,callback);
            }
        });
    }


    /**
     * Package-private and final; it is the body alert posts, showing the text as a toast with no
     * buttons or callback.
     */
    final void dialogAlert(String s) {
        AliyunUI.showToast(s);
    }

    /**
     * @param title       标题
     * @param desc        描述
     * @param check       验证规则
     * @param content     输入框默认显示信息
     */
    private void dialogPrompt(String title, String desc, String check, final String content, final JsCallback callback) {
        final android.app.Dialog dialog = new android.app.Dialog(mContext, R.style.NoFrameDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_dialog);
        dialog.show();

        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialog_desc = (TextView) dialog.findViewById(R.id.dialog_desc);
        final EditText tv_description = (EditText) dialog.findViewById(R.id.tv_description);
        final Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        final ImageButton ib_cancle = (ImageButton) dialog.findViewById(R.id.ib_cancle);

        // Clearing the field fires afterTextChanged, which re-validates the empty text and hides
        // this clear button again.
        ib_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_description.setText("");
            }
        });

        dialog_title.setText(title);

        tv_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = tv_description.getText().toString();
                // A full match is required, e.g. with check [0-9]+ the text 12a fails, so the
                // description is shown as the error hint and confirm is disabled.
                if (isCorrect(str, check)) {
                    dialog_desc.setVisibility(View.GONE);
                    btn_confirm.setEnabled(true);
                } else {
                    dialog_desc.setVisibility(View.VISIBLE);
                    btn_confirm.setEnabled(false);
                }

                if (!TextUtils.isEmpty(str)) {
                    ib_cancle.setVisibility(View.VISIBLE);
                } else {
                    ib_cancle.setVisibility(View.GONE);
                }
            }
        });

        // Set only after the watcher is attached so the initial content is validated at once and
        // the confirm button starts in the matching state; content must not be null, since its
        // length is read next.
        tv_description.setText(content);
        AppTools.showKeyboard(tv_description, content.length());
        dialog_desc.setText(desc);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str = tv_description.getText().toString();
                callback.success(str);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel returns the initial content, not whatever was typed, so the page gets its
                // default back when the user backs out.
                callback.success(content);
            }
        });
    }

    /**
     * Compiles regs on every call and requires the whole string to match, e.g. regs [a-z]+ against
     * abc1 gives false even though abc is found; a malformed regs throws PatternSyntaxException.
     */
    public static boolean isCorrect(String str, String regs) {
        Pattern pattern=Pattern.compile(regs);
        Matcher m= pattern.matcher(str);
        return m.matches();
    }
}
