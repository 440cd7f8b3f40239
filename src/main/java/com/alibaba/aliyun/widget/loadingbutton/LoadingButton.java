/*
 * Shows a text label with a spinner image and switches between an idle state and a loading state.
 * startLoading shows the image, asks the main thread to start the rotation 100 ms later, and makes
 * the view unclickable. stopLoading clears the rotation, hides the image and makes the view
 * clickable again. The mIsLoading flag links the two and the delayed task.
 */
package com.alibaba.aliyun.widget.loadingbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class LoadingButton extends RelativeLayout {
	TextView mContent;
	ImageView mLoadingImage;
	/**
	 * Bound to the main looper, so the delayed task runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Animation mRotateAnimation;
	private boolean mIsLoading;

	public LoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_button, this);
		mContent = (TextView) findViewById(R.id.text);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		init();
	}
	
	private void init(){
		mRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forever);
	}
	
	/**
	 * start loading
	 */
	public void startLoading(){
		mLoadingImage.setVisibility(View.VISIBLE);
		// If stopLoading runs within the 100 ms, mIsLoading is false by then and the hidden image
		// never starts rotating.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (mIsLoading) {
					mLoadingImage.startAnimation(mRotateAnimation);
				}
			}
			
		},100);
		mIsLoading = true;
		setClickable(false);
	}
	
	/**
	 * start loading, set the text message.
	 * @param text
	 */
	public void startLoading(CharSequence text){
		mContent.setText(text);
		startLoading();
	}
	
	public boolean isLoading(){
		return mIsLoading;
	}
	
	/**
	 * stop loading, clear all the animation and reset clickable true.
	 */
	public void stopLoading(){
		mLoadingImage.clearAnimation();
		// INVISIBLE keeps the image's layout space, so the text does not shift.
		mLoadingImage.setVisibility(View.INVISIBLE);
		mIsLoading = false;
		setClickable(true);
	}
	
	/**
	 * stop loading,  set the text message.
	 * @param text
	 */
	public void stopLoading(CharSequence text){
		mContent.setText(text);
		stopLoading();
	}
	
	public void setText(CharSequence text){
		mContent.setText(text);
	}
	
	public void setText(int resId){
		mContent.setText(resId);
	}
	
	public void setTextColor(int color){
		mContent.setTextColor(color);
	}
	
	public void setTextColor(ColorStateList colors){
		mContent.setTextColor(colors);
	}
	
	public void setTextSize(int unit, float size){
		mContent.setTextSize(unit,size);
	}
	
	public void setLoadingDrawable(int resId){
		mLoadingImage.setImageResource(resId);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
	    super.setEnabled(enabled);
	    // Every call ends loading and sets clickable to true, including setEnabled(false).
	    stopLoading();
	}
}
