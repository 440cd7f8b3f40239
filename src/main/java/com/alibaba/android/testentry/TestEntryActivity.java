/*
 * Activity that hosts the test list. It inflates its layout, asks TestCaseHelper for sorted groups
 * from the test package, and initialises each group. It adds each group's view to the case
 * container and forwards every lifecycle callback and activity result to all groups. The groups
 * pass these on to their cases.
 */
package com.alibaba.android.testentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class TestEntryActivity extends Activity {
	public static final String TEST_SUFFIX = ".test";
	public TestCaseBox cases;
	public LinearLayout caseContainer;
	public HashMap<String, Object> sharedCache;

	public int getLayoutId() {
		return R.layout.test_layout_main;
	}

	/**
	 * 需要扫描的包名，默认扫描当前包名下的子包名test
	 */
	public String getTestPackage() {
		// For package com.example.app this scans com.example.app.test.
		return getPackageName() + TEST_SUFFIX;
	}

	public final void initCases() {
		sharedCache = new HashMap<String, Object>();
		// The layout from getLayoutId must contain caseContainer, so initCases only works after
		// setContentView, as onCreate orders it.
		caseContainer = (LinearLayout) findViewById(R.id.caseContainer);

		cases = TestCaseHelper.createTestCases(this, getTestPackage(),
				sharedCache);

		// Only the top-level groups are initialised here; each group initialises its own cases and
		// nests their views.
		for (ITestCase tc : cases.values()) {
			tc.init(this);

			View view = tc.getCaseView();

			if (view != null) {
				caseContainer.addView(view);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		for (ITestCase tc : cases.values()) {
			tc.onActivityResultDelegate(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		initCases();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		for (ITestCase tc : cases.values()) {
			tc.onDestroy();
		}

		// References are cleared only after every group has received onDestroy.
		sharedCache = null;
		caseContainer = null;
		cases = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		for (ITestCase tc : cases.values()) {
			tc.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		for (ITestCase tc : cases.values()) {
			tc.onResume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		for (ITestCase tc : cases.values()) {
			tc.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		for (ITestCase tc : cases.values()) {
			tc.onStop();
		}
	}
}
