/*
 * A test case that is itself a list of test cases. It inflates a labelled container, initialises
 * each child and appends the child's view. It forwards every lifecycle callback and activity
 * result to all children in list order. Its index and name drive the ordering and merging done by
 * TestCaseBox and TestCaseHelper. Null children are never stored, because add rejects them.
 */
package com.alibaba.android.testentry;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 测试组。
 * 
 */
public class TestGroup extends ArrayList<ITestCase> implements ITestCase {
	/**
	 * Name used when a group is built without one, including the box's group for cases put with an
	 * empty key.
	 */
	public static final String DEFAULT_NAME = "基本测试用例";
	private int index;
	private String name = DEFAULT_NAME;
	private View body;
	private ViewGroup container;
	protected HashMap<String, Object> sharedCache;

	@Override
	public View getCaseView() {
		return body;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public HashMap<String, Object> getSharedCache() {
		return sharedCache;
	}

	@Override
	public void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The label is looked up inside the inflated container, so the group layout must place it
		// there.
		body = inflater.inflate(R.layout.test_layout_group, null);
		container = (ViewGroup) body.findViewById(R.id.container);

		TextView label = (TextView) container.findViewById(R.id.label);
		if (!TextUtils.isEmpty(name)) {
			label.setText(name);
		}

		// Children are initialised before their views are read, because a case creates its view in
		// init; a child with no view is skipped.
		for (ITestCase tc : this) {
			tc.init(context);

			View view = tc.getCaseView();

			if (view != null) {
				container.addView(view);
			}
		}
	}

	@Override
	public void onActivityResultDelegate(int requestCode, int resultCode,
			Intent data) {
		for (ITestCase tc : this) {
			tc.onActivityResultDelegate(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		for (ITestCase tc : this) {
			tc.onDestroy();
		}
	}

	@Override
	public void onPause() {
		for (ITestCase tc : this) {
			tc.onPause();
		}
	}

	@Override
	public void onResume() {
		for (ITestCase tc : this) {
			tc.onResume();
		}
	}

	@Override
	public void onStart() {
		for (ITestCase tc : this) {
			tc.onStart();
		}
	}

	@Override
	public void onStop() {
		for (ITestCase tc : this) {
			tc.onStop();
		}
	}

	/**
	 * Read by TestBoxComparator, and lowered by TestCaseBox when a same-name group with a smaller
	 * index is merged in.
	 */
	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setSharedCache(HashMap<String, Object> cache) {
		// Stored only on the group and not pushed to children; TestCaseHelper sets each case's
		// cache directly.
		sharedCache = cache;
	}

	public TestGroup() {

	}

	public TestGroup(String name) {
		this.name = name;
	}

	/**
	 * Null cases are refused and reported as false instead of being stored.
	 */
	@Override
	public boolean add(ITestCase object) {
		if (object != null) {
			return super.add(object);
		}

		return false;
	}
}
