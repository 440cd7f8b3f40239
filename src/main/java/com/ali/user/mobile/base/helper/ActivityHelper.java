/*
 * Wraps one Activity and forwards alert, list, toast and progress requests to a DialogHelper built
 * for that same Activity, so a screen deals with one object. Each method passes its arguments
 * straight through and keeps no state beyond the two fields. finish only dismisses the progress
 * dialog; it does not close the Activity.
 */
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

import com.taobao.verify.Verifier;

public class ActivityHelper  {
    final static String TAG = ActivityHelper.class.getSimpleName();

    
    private Activity mActivity;
    private DialogHelper mDialogHelper;
    
    
    /**
     * The DialogHelper is built here from the given Activity, so both objects refer to the same
     * screen for the wrapper's whole life.
     */
    public ActivityHelper(Activity activity) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        mActivity = activity;
        mDialogHelper = new DialogHelper(mActivity);
    }
    
    /**
     * Call this while the screen is finishing, so an open progress dialog is dismissed before the
     * Activity goes away.
     */
    public void finish() {
        mDialogHelper.dismissProgressDialog();
    }

    public void alert(String title, String message,
            String button1Text, OnClickListener button1Listener,
            String button2Text, OnClickListener button2Listener) {
        
        mDialogHelper.alert(title, message, button1Text, button1Listener, button2Text, button2Listener);
    }

    /**
     * Same as the six-argument alert, but also passes cancelable, which is a boxed Boolean, so a
     * null value reaches DialogHelper unchanged.
     */
    public void alert(String title, String message,
            String button1Text, OnClickListener button1Listener,
            String button2Text, OnClickListener button2Listener,
            Boolean cancelable) {
        
        mDialogHelper.alert(title, message, button1Text, button1Listener, button2Text,
                button2Listener, cancelable);
    }
    
    public void toast(String content, int duration) {
        mDialogHelper.toast(content, duration);
    }

    public void showProgressDialog(String message) {
        mDialogHelper.showProgressDialog(message);
    }

    /**
     * Always passes true as the last argument to DialogHelper, so callers of this overload cannot
     * choose that value.
     */
    public void showProgressDialog(String message, boolean indeterminate,
            DialogInterface.OnCancelListener cancelListener) {

        mDialogHelper.showProgressDialog(message, indeterminate, cancelListener, true);
    }

    public void dismissProgressDialog() {
        mDialogHelper.dismissProgressDialog();
    }

    public void alertList(String[] items, OnClickListener listener, boolean cancelable) {
        mDialogHelper.alertList(items, listener, cancelable);
    }

    public void dismissAlertDialog() {
        mDialogHelper.dismissAlertDialog();
    }
}
