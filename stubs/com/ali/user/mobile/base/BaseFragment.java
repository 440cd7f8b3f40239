// Stand-in for the login SDK's page base (com.ali.user.mobile.base.BaseFragment): an AndroidX fragment that hands
// progress, alerts and the soft keyboard to its host screen (the older SDK's fragment-screen base).
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    protected BaseFragmentActivity mAttachedActivity;
    protected com.ali.user.mobile.base.helper.ActivityHelper mActivityHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentActivity) {
            mAttachedActivity = (BaseFragmentActivity) activity;
        }
        mActivityHelper = new com.ali.user.mobile.base.helper.ActivityHelper(activity);
    }

    /** Page hooks of the SDK's pages: setting up the page's views, and the page shown (for tracking). */
    protected void initPageViews() {
    }

    protected void onPage(String activity, String fragment, String id) {
    }

    protected void showProgress(String message) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(message);
        }
    }

    protected void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgressDialog();
        }
    }

    protected void alert(String title, String message, String positive, DialogInterface.OnClickListener onPositive,
                         String negative, DialogInterface.OnClickListener onNegative) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(title, message, positive, onPositive, negative, onNegative);
        }
    }

    /** Focuses the field (an account box's own text field) and opens the soft keyboard for it. */
    protected void showInputMethodPannel(View view) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showInputMethodPannel(view instanceof com.ali.user.mobile.ui.widget.AUAutoCompleteTextView
                    ? ((com.ali.user.mobile.ui.widget.AUAutoCompleteTextView) view).getInputView() : view);
        }
    }

    protected void closeInputMethod(View view) {
        if (mAttachedActivity != null) {
            mAttachedActivity.closeInputMethod(view);
        }
    }

    protected void dismissAlertDialog() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissAlertDialog();
        }
    }
}
