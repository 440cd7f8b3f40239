/*
 * Base activity that ties a presentation model to the activity lifecycle. onCreate asks the
 * subclass for an ActivityViewModel, inflates getContentLayoutId with RoboBinding bound to that
 * model and sets it as content. It then runs the subclass hook and only after that calls
 * onActivityCreate on the model. Later lifecycle callbacks, activity results and new intents go to
 * the same model, and ProgressDialogView requests are served by one lazily created progress
 * dialog.
 */
package com.alibaba.aliyun.uikit.databinding.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.BaseViewModel;
import com.alibaba.aliyun.uikit.databinding.ViewBinderUtil;
import com.alibaba.aliyun.uikit.databinding.view.ProgressDialogView;
import com.alibaba.android.utils.ui.DisplayUtils;

import org.robobinding.ViewBinder;

public abstract class AbstractActivity extends AliyunBaseActivity implements ProgressDialogView {
	/**
	 * 遮罩
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * viewmode
	 */
	private ActivityViewModel mViewModel;

	private View mRootView;
	
	/**
	 * 初始化内容
	 * @param contentId
	 * @param model
	 */
	private View initializeContentView(int contentId, ActivityViewModel model){
		mViewModel = model;
		ViewBinder binder = createViewBinder();
		mRootView = binder.inflateAndBind(contentId, model);
		initializeExtraView(binder, mRootView);
		return mRootView;
	}
	
	/**
	 * 暴露给子类扩展的，一些子类view初始化的时候视图 
	 * @param binder
	 * @param rootView
	 */
	protected void initializeExtraView(ViewBinder binder,View rootView){}
	
	private ViewBinder createViewBinder(){
		return ViewBinderUtil.getBinderFactory().createViewBinder(this );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityViewModel activityViewModel = stepUpViewModel();
		// A null model ends the activity; mViewModel then stays null, which is why most of the
		// callbacks below test it.
		if(null == activityViewModel){
			finish();
			return;
		}
		
		setContentView( initializeContentView(getContentLayoutId(),  activityViewModel));
		// Runs after the content view is set but before the model receives onActivityCreate, so
		// subclasses can look up and wire views first.
		onCreateAfterSetContentView(savedInstanceState);
		mViewModel.onActivityCreate(this, savedInstanceState);
	}
	
	
	protected void onCreateAfterSetContentView(Bundle savedInstanceState){ };
	
	protected abstract int getContentLayoutId();
	
	protected View getContentView(){
		return mRootView;
	}
	
	public BaseViewModel getViewModel(){
		return mViewModel;
	}
	
	protected abstract ActivityViewModel stepUpViewModel();
	
	@Override
	protected void onStart() {
		super.onStart();
		if(null != mViewModel){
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
		if(null != mViewModel){
			mViewModel.onActivityPause(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(null != mViewModel){
			mViewModel.onActivityStop(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(null != mViewModel){
			mViewModel.onActivitySaveInstanceState(this,outState);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy and before the model's own destroy
		// callback.
		hideProgressDialog();
		super.onDestroy();
		if(null != mViewModel){
			mViewModel.onActivityDestroy(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(null != mViewModel){
			mViewModel.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(null != mViewModel){
			mViewModel.onNewIntent(this, intent);
		}
	}
	
	/**
	 * The dialog is built once and reused, and later calls only replace its title and message. It
	 * can be cancelled with the back key but not by touching outside it.
	 */
	private void showProgressDialog(CharSequence title, CharSequence message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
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
