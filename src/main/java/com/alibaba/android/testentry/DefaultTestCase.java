/*
 * Base test case that inflates a one-button layout, labels the button with getName when that is
 * non-empty, and routes clicks to the abstract onClickDelegate. Lifecycle hooks are empty here,
 * except onDestroy, which drops the context. The index and shared cache are plain fields set by
 * the helper that builds the case list, and the index is what the sorting comparators read.
 */
package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

/**
 * 默认测试用例，会自动生成一个按钮
 * 
 */
public abstract class DefaultTestCase implements ITestCase {
	public View caseView;
	public Button button;
	public Context context;
	public int index = 0;
	public HashMap<String, Object> sharedCache;

	@Override
	public View getCaseView() {
		return caseView;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public HashMap<String, Object> getSharedCache() {
		return sharedCache;
	}

	@Override
	public void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent; the enclosing group attaches the view to its own container
		// afterwards.
		caseView = inflater.inflate(R.layout.test_layou_defaultcase, null);
		button = (Button) caseView.findViewById(R.id.button);
		// 设置按钮名称
		if (!TextUtils.isEmpty(getName())) {
			button.setText(getName());
		}
		// 设置按钮事件
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are forwarded so subclasses implement only onClickDelegate.
				onClickDelegate(v);
			}
		});
	}

	@Override
	public void onActivityResultDelegate(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public void onDestroy() {
		// Releases the activity reference so the case does not keep a destroyed activity alive.
		context = null;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Only valid after init, because the button field is assigned there.
	 */
	public void setName(String name) {
		this.button.setText(name);
	}

	@Override
	public void setSharedCache(HashMap<String, Object> cache) {
		this.sharedCache = cache;
	}

	/**
	 * 设置点击事件
	 * 
	 * @param view
	 */
	public abstract void onClickDelegate(View view);
}
