// Stand-in for the login SDK's older fragment-screen base (com.ali.user.mobile.base.BaseFragmentActivity): a progress
// dialog, one alert at a time, the soft keyboard and short messages for its screens. The newer screen base
// (base.ui.BaseActivity) builds on it, as the SDK's screens share one base.
package com.ali.user.mobile.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {
    /** Set by screens that watch the sign-in outcome. */
    protected boolean isLoginObserver;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                      String negative, DialogInterface.OnClickListener onNegative) {
        if (isFinishing()) {
            return;
        }
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, onNegative);
        }
        alertDialog = builder.show();
    }

    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void showInputMethodPannel(View editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void toast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        dismissAlertDialog();
        super.onDestroy();
    }
}
