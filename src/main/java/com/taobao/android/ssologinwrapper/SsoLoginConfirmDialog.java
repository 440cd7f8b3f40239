/*
 * Shows a login confirmation view in a dialog window of type TYPE_SYSTEM_ALERT, sized to the
 * screen width and the screen height minus the status bar, and reports dismissal to one caller-set
 * cancel listener. The constructor builds and configures the dialog. Show attaches the view, shows
 * it and installs a cancel hook. dismiss and the key handler remove the hook or pass the event on
 * to that listener.
 */
package com.taobao.android.ssologinwrapper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.taobao.android.ssologinwrapper.utils.Utils;

public class SsoLoginConfirmDialog {
    private Dialog mDialog;
    private DialogInterface.OnCancelListener mCancelListener;
    /**
     * Set by Show even when show() throws, and cleared only by dismiss; it keeps dismiss from
     * acting on a dialog this wrapper never showed.
     */
    private boolean isShowing;
    private SsoLoginConfirmView mContentView;
    private Context applicationContext;
    private int mWidth;
    private int mHeight;

    public SsoLoginConfirmDialog(Context mContext, SsoLoginConfirmView contentView) {
        applicationContext = mContext.getApplicationContext();
        mDialog = new Dialog(mContext,
                applicationContext.getResources().getIdentifier("SsoDialog", "style", applicationContext.getPackageName()));
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home or an unknown key closes the dialog, is reported as a cancel and is
                // consumed. Other keys return false, so the Dialog handles them itself.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    dismiss();
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(dialog);
                    }
                    return true;
                }
                return false;
            }

        });
        // A null view gets a default view built on the application context rather than the passed
        // context.
        if (contentView == null) {
            mContentView = new SsoLoginConfirmView(applicationContext);
        } else {
            mContentView = contentView;
        }
        mContentView.setPadding(0, 0, 0, 0);
        mWidth = DisplayMetrics.getwidthPixels(applicationContext.getResources().getDisplayMetrics());
        int statusBarHeight = Utils.getStatusBarHeight(mContext);
        // For example, a 1920-pixel-high screen with a 60-pixel status bar gives mHeight = 1860.
        mHeight = DisplayMetrics.getheightPixels(applicationContext.getResources().getDisplayMetrics()) - statusBarHeight;
    }

    public void Show() {
        if (mDialog != null && mContentView != null) {
            // Layout params already on the view take priority. Without them, the view fills mWidth
            // by mHeight.
            if (mContentView.getLayoutParams() == null) {
                mDialog.setContentView(mContentView,
                        new RelativeLayout.LayoutParams(mWidth, mHeight));
            } else {
                mDialog.setContentView(mContentView, mContentView.getLayoutParams());
            }
            try {
                mDialog.show();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            isShowing = true;
            // Installed after each show. The hook removes itself after its first call, so one Show
            // gives at most one cancel through this path.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(dialog);
                    }
                    mDialog.setOnCancelListener(null);
                }
            });
        }
    }

    public void dismiss() {
        if (mDialog != null && isShowing) {
            // Removes the cancel hook first, and the next Show installs a new one.
            mDialog.setOnCancelListener(null);
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            isShowing = false;
        }
    }

    public SsoLoginConfirmView getContentView() {
        return mContentView;
    }

    public void setCancelable(boolean flag) {
        if (mDialog != null) {
            mDialog.setCancelable(flag);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The stored listener is read only when a cancel happens. Passing null also detaches the
        // hook on the dialog.
        mCancelListener = listener;
        if (listener == null && mDialog != null) {
            mDialog.setOnCancelListener(null);
        }
    }

}
