/*
 * Bottom-anchored comment dialog with a title, an edit box, and send and cancel buttons, all wired
 * in the constructor. Send hands the text to the listener but leaves the dialog open. Cancel,
 * background taps and dismiss() close it. Send is disabled while the box is empty. The keyboard is
 * raised shortly after show() and hidden before closing.
 */
package com.alibaba.aliyun.widget;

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

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.Logger;

public class CommentDialog extends Dialog {
    public static final String TAG = "CommentDialog";

    public static interface OnSendCommentListener {
        void onSendComment(CharSequence comment);
    }

    public OnSendCommentListener listener;
    public Handler handler = new Handler();
    public TextView titleView;
    public EditText contentEdit;
    public TextView sendView;
    public TextView cancelView;

    public CommentDialog(Activity activity) {
        super(activity, R.style.Theme_Top_PopDown);
        Window window = getWindow();
        // requestFeature must run before setContentView, or the platform throws. Removing the
        // title bar is why setTitle writes the custom view.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setGravity(Gravity.BOTTOM);
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Widens the window to the full display width so the bottom sheet spans the screen.
        lp.width = d.getWidth();
        window.setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.comment_dialog, null);
        // Receives taps on the root that no child consumed and treats them as outside taps.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        titleView = (TextView) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        sendView = (TextView) findViewById(R.id.send);
        cancelView = (TextView) findViewById(R.id.cancel);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Editable is passed as is, not as a String copy. The dialog stays open, so
                // the listener decides when to clear or dismiss it.
                if (getSendCommentListener() != null)
                    getSendCommentListener().onSendComment(contentEdit.getText());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty only checks length, so a single space enables send.
                sendView.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        // The watcher fires only on changes, so the empty starting state must be set by hand.
        sendView.setEnabled(false);
    }

    private OnSendCommentListener getSendCommentListener() {
        return listener;
    }

    /**
     * Overloads Dialog.setTitle with a String version that writes the custom title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void clearMessage() {
        // Clearing the text also disables send through the text watcher.
        contentEdit.setText("");
    }

    public void setMessage(String message) {
        // A null or empty message clears the box the same way clearMessage does.
        if (TextUtils.isEmpty(message)) {
            contentEdit.setText("");
        } else {
            contentEdit.setText(message);
            try {
                // Puts the cursor after the text. If the stored text ends up shorter than message,
                // setSelection throws and the cursor falls back to 0.
                contentEdit.setSelection(message.length());
            } catch (Exception e) {
                contentEdit.setSelection(0);
            }
        }
    }

    public void setOnSendCommentListener(OnSendCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        try {
            // Hides the keyboard before the window goes. Any failure is only logged, so the dialog
            // still closes.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        } catch (Exception e) {
            Logger.warning(TAG, e.getMessage());
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The request runs 100 ms after show returns, on the handler's thread, once the window has
        // appeared. It still runs if the dialog was dismissed in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(contentEdit, 0);
                } catch (Exception e) {
                    Logger.warning(TAG, e.getMessage());
                }
            }
        }, 100);
    }
}
