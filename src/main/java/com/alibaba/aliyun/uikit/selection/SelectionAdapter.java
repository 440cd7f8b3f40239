/*
 * Base adapter that only adds a settable reference to the ListView it serves, for subclasses to
 * use.
 */
package com.alibaba.aliyun.uikit.selection;

import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 自定义adapter基类
 */
public abstract class SelectionAdapter extends BaseAdapter {

	public ListView mListView;

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}
}
