/*
 * Inflates the fragment's layout through a RoboBinding ViewBinder bound to a view model that the
 * subclass supplies, then forwards each lifecycle callback to that model. In onCreateView,
 * stepUpViewModel creates the model, which is stored before the layout is inflated and bound. The
 * initializeExtraView hook then lets subclasses adjust the bound view before it is returned. Each
 * lifecycle forward runs after the super call and is skipped while no model is set. The
 * ProgressDialogView contract is met by one indeterminate dialog, created lazily and reused.
 */
package com.alibaba.aliyun.base.fragment;

import com.alibaba.aliyun.uikit.databinding.fragment.AbstractFragmentModel;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.uikit.databinding.BaseViewModel;
import com.alibaba.aliyun.base.ViewBinderUtil;
import com.alibaba.aliyun.view.ProgressDialogView;
import com.alibaba.aliyun.widget.FragmentBase;
import com.alibaba.android.utils.ui.DialogUtils;

import org.robobinding.ViewBinder;

public abstract class AbstractFragment extends FragmentBase implements ProgressDialogView {

	private AbstractFragmentModel mViewModel;
	private ProgressDialog mProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// stepUpViewModel runs on every view creation, so the subclass hands over a model each
		// time the view is rebuilt; the bound view is also kept in the inherited mView field.
		mView = initializeContentView(getLayoutId(), stepUpViewModel(), container);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mViewModel is only assigned in onCreateView, so each forward checks for null before
		// calling the model.
		if(mViewModel != null) mViewModel.onFragmentViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mViewModel != null) mViewModel.onFragmentStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mViewModel != null) mViewModel.onFragmentResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mViewModel != null) mViewModel.onFragmentPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mViewModel != null) mViewModel.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mViewModel != null) mViewModel.onFragmentDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mViewModel != null) mViewModel.onFragmentDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(mViewModel != null) mViewModel.onFragmentHiddenChanged(hidden);
	}

	private View initializeContentView(int layoutId, AbstractFragmentModel viewModel, ViewGroup container) {
		// Assigned before inflating so getViewModel already returns this model inside
		// initializeExtraView, which AbstractListFragment relies on to bind its inner list.
		mViewModel = viewModel;
		ViewBinder binder = createViewBinder();
		// The view is not added to container here, because the fragment framework attaches
		// whatever onCreateView returns.
		View view = binder.inflateAndBindWithoutAttachingToRoot(layoutId, viewModel, container);
		initializeExtraView(binder, view);
		return view;
	}

	/**
	 * Called after binding and before the view is returned from onCreateView; the default does
	 * nothing.
	 */
	protected void initializeExtraView(ViewBinder binder, View view) {

	}

	private ViewBinder createViewBinder() {
		return ViewBinderUtil.getBinderFactory().createViewBinder(mActivity);
	}

	protected abstract AbstractFragmentModel stepUpViewModel();

	public BaseViewModel getViewModel() {
		return mViewModel;
	}

	private void showProgressDialog(CharSequence title, CharSequence message) {
		// The dialog is built once and reused, and only the title and message change on later
		// calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setIndeterminate(true);
			// The back key can dismiss it, but a touch outside cannot.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);

		DialogUtils.showDialogSafe(mProgressDialog);
	}

	private void hideProgressDialog() {
		// Reached even if no dialog has been shown, so mProgressDialog can still be null here.
		DialogUtils.dismissDialogSafe(mProgressDialog);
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
