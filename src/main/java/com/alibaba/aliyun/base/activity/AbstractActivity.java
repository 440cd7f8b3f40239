/*
 * Base activity that gets a view model and a layout id from its subclass, inflates and binds the
 * layout to that model through a RoboBinding ViewBinder, and forwards lifecycle and result
 * callbacks to the model. Every callback shares the model field, and the root view is kept for
 * subclasses. It also shows and hides one lazily created, reused ProgressDialog for the loading
 * view contract.
 */
package com.alibaba.aliyun.base.activity;

import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.uikit.databinding.BaseViewModel;
import com.alibaba.aliyun.base.ViewBinderUtil;
import com.alibaba.aliyun.view.ProgressDialogView;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.android.utils.ui.DialogUtils;

import org.robobinding.ViewBinder;

public abstract class AbstractActivity extends BaseActivity implements ProgressDialogView {

    private ActivityViewModel mViewModel;
    private ProgressDialog mProgressDialog;
    private View mRootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model is obtained before any inflation because inflateAndBind binds the views to it.
        // A null model finishes the activity with no content view, and the callbacks that check
        // for null then skip it.
        mViewModel = stepUpViewModel();
        if(mViewModel==null){
            finish();
        }else{
            int layoutId = getContentLayoutId();
            setContentView(initializeContentView(layoutId, mViewModel));
            // Runs after setContentView so subclass code can find the inflated views, and before
            // the model's onActivityCreate so those views exist when the model starts work.
            onCreateAfterSetContentView(savedInstanceState);

            mViewModel.onActivityCreate(this, savedInstanceState);
        }

    }

    protected void onCreateAfterSetContentView(Bundle savedInstanceState){

    }

    /**
     * Inflates and binds in one call, then lets subclasses bind more layouts with the same binder
     * before the root is handed to setContentView.
     */
    private View initializeContentView(int layoutId, ActivityViewModel viewModel) {
        mViewModel = viewModel;
        ViewBinder binder = createViewBinder();
        mRootView = binder.inflateAndBind(layoutId, viewModel);
        initializeExtraView(binder, mRootView);

        return mRootView;
    }
    /**
     * Runs before setContentView, so subclasses must search the given root rather than the
     * activity for views.
     */
    protected void initializeExtraView(ViewBinder viewInflater, View root) {}

    private ViewBinder createViewBinder() {
        return ViewBinderUtil.getBinderFactory().createViewBinder(this);
    }

    protected abstract int getContentLayoutId();
    protected abstract ActivityViewModel stepUpViewModel();

    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    protected View getContentView() {
        return mRootView;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mViewModel != null) {
            mViewModel.onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewModel.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewModel != null) {
            mViewModel.onActivityPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mViewModel != null) {
            mViewModel.onActivityStop(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewModel != null) {
            mViewModel.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mViewModel != null) {
            mViewModel.onActivityDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewModel != null) {
            mViewModel.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mViewModel != null) {
            mViewModel.onNewIntent(this, intent);
        }
    }

    /**
     * The dialog is built once and reused, and each call only updates its title and message. It is
     * indeterminate and can be cancelled with the back key but not by touching outside it.
     */
    private void showProgressDialog(CharSequence title, CharSequence message) {
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);

        DialogUtils.showDialogSafe(mProgressDialog);
    }

    private void hideProgressDialog() {
        DialogUtils.dismissDialogSafe(mProgressDialog);
    }

    @Override
    public void startLoading(CharSequence title,CharSequence message){
        showProgressDialog(title, message);
    }

    @Override
    public void overLoading(){
        hideProgressDialog();
    }


}
