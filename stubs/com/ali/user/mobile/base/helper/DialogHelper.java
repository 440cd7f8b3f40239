// Stand-in for the login SDK's dialog helper (com.ali.user.mobile.base.helper.DialogHelper): alerts, progress and short
// messages on one activity.
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

public class DialogHelper {
    private final Activity activity;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void alert(String title, String message, String button1Text, DialogInterface.OnClickListener button1Listener,
                      String button2Text, DialogInterface.OnClickListener button2Listener) {
        alert(title, message, button1Text, button1Listener, button2Text, button2Listener, true, false);
    }

    /** A null cancelable keeps the default (cancelable). */
    public void alert(String title, String message, String button1Text, DialogInterface.OnClickListener button1Listener,
                      String button2Text, DialogInterface.OnClickListener button2Listener, Boolean cancelable) {
        alert(title, message, button1Text, button1Listener, button2Text, button2Listener, cancelable, false);
    }

    public void alert(String title, String message, String button1Text, DialogInterface.OnClickListener button1Listener,
                      String button2Text, DialogInterface.OnClickListener button2Listener, Boolean cancelable,
                      Boolean canceledOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (button1Text != null) {
            builder.setPositiveButton(button1Text, button1Listener);
        }
        if (button2Text != null) {
            builder.setNegativeButton(button2Text, button2Listener);
        }
        builder.setCancelable(cancelable == null || cancelable);
        alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside != null && canceledOnTouchOutside);
    }

    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    public void toast(String content, int duration) {
        if (activity != null) {
            Toast.makeText(activity, content, duration).show();
        }
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true, null, false);
    }

    public void showProgressDialog(String message, boolean indeterminate, DialogInterface.OnCancelListener cancelListener,
                                   boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** A list of choices; a tap hands its index to the listener. */
    public void alertList(String[] items, DialogInterface.OnClickListener listener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAlertDialog();
        alertDialog = new AlertDialog.Builder(activity).setItems(items, listener).setCancelable(cancelable).show();
    }
}
