/*
 * Base fragment that inflates its layout through a RoboBinding ViewBinder bound to the model
 * returned by stepUpViewModel, then forwards each lifecycle callback to that model. onCreateView
 * must run first, because it stores the model and calls the initializeExtraView hook after
 * binding. It also implements ProgressDialogView with a single ProgressDialog that is created on
 * first use and reused until the view is destroyed.
 */
package com.alibaba.aliyun.uikit.databinding.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.databinding.BaseViewModel;
import com.alibaba.aliyun.uikit.databinding.ViewBinderUtil;
import com.alibaba.aliyun.uikit.databinding.view.ProgressDialogView;
import com.alibaba.android.utils.ui.DisplayUtils;

import org.robobinding.ViewBinder;

/**
 * Fragment 基类。
 */
public abstract class AbstractFragment extends AliyunBaseFragment implements ProgressDialogView {
    /**
     * Assigned only in initializeContentView. The lifecycle forwarders check it for null in case
     * onCreateView has not produced a model.
     */
    private AbstractFragmentModel mViewModel;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the bound root in the inherited mView field and also returns it.
        return mView = initializeContentView(getLayoutId(), stepUpViewModel(), container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewModel != null) {
            mViewModel.onFragmentViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mViewModel != null) {
            mViewModel.onFragmentStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewModel != null) {
            mViewModel.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mViewModel != null) {
            mViewModel.onFragmentPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mViewModel != null) {
            mViewModel.onFragmentStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialog and drops it before the view goes away, so the next startLoading
        // builds a new one.
        hideProgressDialog();
        mProgressDialog = null;
        super.onDestroyView();
        if (mViewModel != null) {
            mViewModel.onFragmentDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mViewModel != null) {
            mViewModel.onFragmentDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mViewModel != null) {
            mViewModel.onFragmentHiddenChanged(hidden);
        }
    }

    private View initializeContentView(int resourceId, AbstractFragmentModel viewModel, ViewGroup container) {
        mViewModel = viewModel;
        ViewBinder binder = createViewBinder();
        // The container is passed, but the inflated view is returned unattached; the fragment
        // framework attaches it.
        View view = binder.inflateAndBindWithoutAttachingToRoot(resourceId, viewModel, container);
        // Runs after binding, so subclasses can look up views that are already bound to the model.
        initializeExtraView(binder, view);
        return view;
    }

    protected void initializeExtraView(ViewBinder binder, View rootView) {
    }

    private ViewBinder createViewBinder() {
        // Uses the inherited mActivity field as the binder's context.
        return ViewBinderUtil.getBinderFactory().createViewBinder(mActivity);
    }

    public BaseViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * 这个方法只是创建 Model 实例
     *
     * @return
     */
    protected abstract AbstractFragmentModel stepUpViewModel();

    /**
     * The dialog is created once: indeterminate, closable with back, but not by touching outside
     * it. Title and message are replaced on every call.
     */
    private void showProgressDialog(CharSequence title, CharSequence message) {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        DisplayUtils.showDialogSafe(mProgressDialog);
    }

    private void hideProgressDialog() {
        DisplayUtils.dismissDialogSafe(mProgressDialog);
    }

    @Override
    public void startLoading(CharSequence title, CharSequence message) {
        showProgressDialog(title, message);
    }

    @Override
    public void overLoading() {
        hideProgressDialog();
    }
}
