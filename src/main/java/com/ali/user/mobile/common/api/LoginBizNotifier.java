/*
 * Turns each login stage into a call on OnLoginCaller, with AliUserLoginResultReceiver feeding it
 * from NOTIFYBIZ broadcasts. Once the caller reports completion through an AbsNotifyFinishCaller,
 * a NOTIFYLOGIN broadcast is sent through LocalBroadcastManager. Its "currentStep" extra names the
 * finished stage (preFinish, postFinish, failFinish or cancelFinish), and "bizRes" carries the
 * Parcelable the caller supplied.
 */
package com.ali.user.mobile.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.OnLoginCaller;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 *
 * 主要是将广播转换到本地登陆成功的对外传递
 *
 */
public class LoginBizNotifier {
	private OnLoginCaller mLoginCaller;
	private Context mContext;
	LocalBroadcastManager mLocalBroadcastManager;

	public LoginBizNotifier(Context context, OnLoginCaller lCaller) {
		mLoginCaller = lCaller;
		mContext = context;
		// LocalBroadcastManager delivers only to receivers registered with it in this process, so
		// listeners must register there, not with the Context.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	public void preNotify( final MtopMloginServiceLoginResponseData res) {
		// The broadcast goes out only when the caller invokes notifyPacelable. Its timing and
		// thread depend on OnLoginCaller, and no broadcast is sent if the caller never calls it.
		mLoginCaller.filterLogin(res, new AbsNotifyFinishCaller() {
			@Override
			public void notifyPacelable(Parcelable bundle) {
				Intent preBroadcastIntent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
				preBroadcastIntent.putExtra("currentStep" ,"preFinish");
				preBroadcastIntent.putExtra("bizRes",bundle);
				mLocalBroadcastManager.sendBroadcast(preBroadcastIntent);
			}
		});
	}

	public void postNotify( final MtopMloginServiceLoginResponseData res) {
		mLoginCaller.postFinishLogin(res,new AbsNotifyFinishCaller(){
			@Override
			public void notifyPacelable(Parcelable bundle) {
				Intent preBroadcastIntent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
				preBroadcastIntent.putExtra("currentStep" ,"postFinish");
				preBroadcastIntent.putExtra("bizRes",bundle);
				mLocalBroadcastManager.sendBroadcast(preBroadcastIntent);
			}
		});
	}


	public void failNotify( final String errorCode) {
		mLoginCaller.failLogin(errorCode,new AbsNotifyFinishCaller(){
			@Override
			public void notifyPacelable(Parcelable bundle) {
				Intent preBroadcastIntent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
				preBroadcastIntent.putExtra("currentStep" ,"failFinish");
				// The error code is repeated at the top level, so listeners can read it without
				// unpacking bizRes.
				preBroadcastIntent.putExtra("loginFailCode", errorCode);
				preBroadcastIntent.putExtra("bizRes",bundle);
				mLocalBroadcastManager.sendBroadcast(preBroadcastIntent);
			}
		});
	}
	
	public void cancelNotify() {
		mLoginCaller.cancelLogin(new AbsNotifyFinishCaller(){
			@Override
			public void notifyPacelable(Parcelable bundle) {
				// Unlike the other stages, the cancel intent drops the Parcelable passed in and
				// carries no bizRes.
				Intent preBroadcastIntent = new Intent("com.ali.user.login.biz.NOTIFYLOGIN");
				preBroadcastIntent.putExtra("currentStep" ,"cancelFinish");
				mLocalBroadcastManager.sendBroadcast(preBroadcastIntent);
			}
		});
	}
}
