/*
 * Base fragment that inflates the layout a subclass names through getLayoutId, keeps the host
 * activity and root view in public fields, and on each start checks the shared AppRefreshState
 * flag: if set, it clears it and calls onBackRefreshData, which does nothing unless overridden.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.common.AppRefreshState;
import com.alibaba.aliyun.launcher.AppContext;

public abstract class FragmentBase extends Fragment {
    public  Activity mActivity;

    public View mView;
    private String mFragmentName;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public void setFragmentName(String fragmentName){
        this.mFragmentName = fragmentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }


    public boolean isLogin(){
        return AppContext.getInstance().isLogin();
    }


    protected abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();
        // The swap clears the flag, so only the first fragment to start after it is set gets the
        // refresh.
        if(AppRefreshState.isRefreshData.compareAndSet(true,false)){
            onBackRefreshData();
        }
    }

    protected void onBackRefreshData(){

    };
}
