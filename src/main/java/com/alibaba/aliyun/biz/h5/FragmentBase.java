/*
 * A base support Fragment that inflates the layout id given by getLayoutId and keeps the result in
 * mView. On attach it stores the host Activity and records mBaseStartTime in wall-clock
 * milliseconds for subclasses.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment {
    protected View mView;
    private String mFragmentName;
    protected Activity mActivity;

    protected long mBaseStartTime;
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        mBaseStartTime = System.currentTimeMillis();
    }

    public void setFragmentName(String fragmentName) {
        this.mFragmentName = fragmentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false leaves adding the view to container to the fragment manager.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    protected abstract int getLayoutId();
}
