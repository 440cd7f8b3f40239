/*
 * A full-width dialog anchored to the bottom of the screen for typing a comment. The constructor
 * sets up the window, inflates the layout and wires the controls. Send passes the current text to
 * an OnSendCommentListener without closing the dialog. Cancel, and taps on the root view, dismiss
 * it. A TextWatcher keeps send disabled while the input is empty. show opens the soft keyboard
 * shortly after the window appears, and dismiss hides it first, so the keyboard follows the
 * dialog.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;

public class CommentDialog extends Dialog {

    public static final String TAG = "CommentDialog";

    public TextView titleView;
    public EditText contentInput;
    public TextView sendButton;
    public TextView cancelButton;

    public OnSendCommentListener sendListener;

    /**
     * Bound to the looper of the thread that builds the dialog; used only to delay the keyboard
     * request in show.
     */
    public Handler handler = new Handler();

    /**
     * Takes an Activity because the display width is read from its window manager.
     */
    public CommentDialog(Activity context) {
        super(context, R.style.Theme_Top_PopDown);

        Window window = getWindow();
        // The no-title feature must be requested before setContentView below, which Android
        // requires for window features.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard hidden when the window first appears, and resizes the window when the
        // keyboard opens so the input stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setGravity(Gravity.BOTTOM);

        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog across the whole display width.
        lp.width = d.getWidth();
        window.setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        // Taps on the layout's root, outside any child that handles its own clicks, close the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);

        titleView = findViewById(R.id.title);
        contentInput = findViewById(R.id.content);
        sendButton = findViewById(R.id.send);
        cancelButton = findViewById(R.id.cancel);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // Passes the input's live Editable and leaves the dialog open; the listener
                    // decides whether to call clearMessage or dismiss.
                    sendListener.onSendComment(contentInput.getText());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, including text set through setMessage or
                // clearMessage, so empty text always disables send.
                sendButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        // Starts disabled because the input begins empty and no text change has fired yet.
        sendButton.setEnabled(false);

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnSendCommentListener(OnSendCommentListener listener) {
        sendListener = listener;
    }

    public void setMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            contentInput.setText("");
        } else {
            contentInput.setText(text);
            // Moves the cursor to the end of the new text. If that position is rejected, it falls
            // back to the start.
            try {
                contentInput.setSelection(text.length());
            } catch (Exception e) {
                contentInput.setSelection(0);
            }
        }
    }

    public void clearMessage() {
        contentInput.setText("");
    }

    @Override
    public void show() {
        super.show();
        // The 100 ms delay makes the keyboard request after the window is on screen. Failures are
        // only logged.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(contentInput, 0);
                } catch (Exception e) {
                    Logger.warning(TAG, e.getMessage());
                }
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        try {
            // Hides the keyboard while the input still has its window token, before the window is
            // removed.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.warning(TAG, e.getMessage());
        }

        super.dismiss();
    }

    /**
     * Receives the input's text each time send is tapped.
     */
    public interface OnSendCommentListener {
        void onSendComment(CharSequence comment);
    }
}
