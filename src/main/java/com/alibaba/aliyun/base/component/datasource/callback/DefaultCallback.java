/*
 * Request callback that can show a cancelable progress dialog while a call runs and closes it on
 * success, failure or exception. The dialog is built and shown in the constructor, so it appears
 * as soon as the callback is created, and a bus receiver for "message_verification_cancel" is
 * registered at the same time to close it on that event. Closing through hide also unregisters
 * that receiver, and errors while showing or hiding are swallowed so the callback flow continues.
 */
package com.alibaba.aliyun.base.component.datasource.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.aliyun.base.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.utils.app.Logger;

import java.util.Map;

public abstract class DefaultCallback<T> extends GenericsCallback<T> {
    private static final String TAG = "DefaultCallback";
    private AlertDialog mProgressDialog;
    private int mDialogTheme = 0;
    /**
     * Starts true so the message constructors show a dialog; only the Context-only constructor
     * turns it off, which also makes hide do nothing.
     */
    private boolean showDialog = true;
    private Context context;

    /**
     * Disables the dialog, so show and hide both do nothing for this callback.
     */
    public DefaultCallback(Context context) {
        showDialog = false;
    }

    /**
     * No title is passed, so the dialog's title view is hidden.
     */
    public DefaultCallback(Context context, String message) {
        this.context = context;
        show(context, null, message);
    }

    public DefaultCallback(Context context, String title, String message) {
        this.context = context;
        show(context, title, message);
    }

    public DefaultCallback(Context context, String title, String message, int theme) {
        this.context = context;
        mDialogTheme = theme;
        show(context, title, message);
    }


    /**
     * Inflates the progress layout; an empty or null title hides the title view, and an empty or
     * null message leaves the content view as inflated. Cancelling the dialog runs the same
     * dismissal path as a finished request.
     */
    private AlertDialog buildProgressDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View progressView = LayoutInflater.from(context).inflate(R.layout.view_progress_bar, null);
        if (TextUtils.isEmpty(title)) {
            progressView.findViewById(R.id.title).setVisibility(View.GONE);
        } else {
            TextView titleView = (TextView) progressView.findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView viewMessage = (TextView) progressView.findViewById(R.id.content);
            viewMessage.setVisibility(View.VISIBLE);
            viewMessage.setText(message);
        }
        builder.setView(progressView).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissCallbackDialog(DefaultCallback.this);
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Acts only when a dialog was requested and built; the receiver is removed by the class-name
     * key it was registered with, and only after a dismiss that did not throw.
     */
    private void hide() {
        try {
            if (showDialog) {
                AppCompatDialog progressDialog = mProgressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Bus.getInstance().unregist(context, DefaultCallback.class.getName());
                }
            }
        } catch (Throwable t) {
            //可能有异常
        }
    }

    /**
     * Builds, shows, then registers, in that order; if building or showing throws, no receiver is
     * registered and mProgressDialog may be null or unshown, which hide handles.
     */
    private void show(Context context, String title, String message) {
        if (!showDialog) {
            return;
        }
        try {
            mProgressDialog = buildProgressDialog(context, title, message);
            mProgressDialog.show();
            // The receiver key is the class name, shared by every instance, and hide unregisters
            // by that same key.
            Bus.getInstance().regist(context, "message_verification_cancel", new Receiver(DefaultCallback.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> data, Bundle bundle) {
                    dismissCallbackDialog(DefaultCallback.this);
                }
            });
        } catch (Throwable t) {
            //可能有异常
        }
    }

    @Override
    public void onException(HandlerException exception) {
        // The superclass handles the exception first, then the dialog is closed.
        super.onException(exception);
        hide();
    }

    @Override
    public void onFail(Object result) {
        super.onFail(result);
        hide();
        Logger.error(TAG, "onFail: ");
    }

    /**
     * Closes the dialog without calling super; a subclass overriding this must call
     * super.onSuccess or dismissCallbackDialog for the dialog to close.
     */
    @Override
    public void onSuccess(T data) {
        hide();
    }

    /**
     * Static entry used by the cancel listener and the bus receiver, and open to subclasses, to
     * run hide on a given callback.
     */
    public static void dismissCallbackDialog(DefaultCallback defaultCallback) {
        defaultCallback.hide();
    }

}
