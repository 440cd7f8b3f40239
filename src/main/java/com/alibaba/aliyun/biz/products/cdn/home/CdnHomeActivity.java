/*
 * Hosts the CDN home screen with two tabs: the instance list at index 0 and the follow list at
 * index 1. The base activity asks initFragment for each tab's fragment and reports switches
 * through onTabChanged, which records the shown fragment. onBackPressed reads that fragment to
 * decide whether the follow tab handles the back key. On create, a user who is not logged in is
 * sent to login with the intent extras tagged for the console tab.
 */
package com.alibaba.aliyun.biz.products.cdn.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.cdn.follow.CdnFollowFragment;
import com.alibaba.aliyun.biz.products.cdn.instance.list.CdnInstanceListFragment;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.activity.AliyunPluginBaseActivity;
import com.alibaba.android.utils.app.TrackUtils;

public class CdnHomeActivity extends AliyunPluginBaseActivity {

    /** The tab shown, as the tab change reports it (read by the back press). */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("CDN");
        TrackUtils.count("Console", "CDNHome");

        if (!isLogin()) {
            // Falls back to an empty Bundle when the intent carries no extras, so putString always
            // has a target.
            Bundle data = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            data.putString("tab_", "console");
            AppContext.login(this, new CdnHomeLoginCallback(this, data));
        }
    }

    @Override
    public Fragment initFragment(int switchToFragment) {
        // Any index other than 0 or 1 leaves this null, so only two tabs get a fragment.
        AliyunListFragment fragment = null;
        if (switchToFragment == 0) {
            fragment = new CdnInstanceListFragment();
        } else if (switchToFragment == 1) {
            fragment = new CdnFollowFragment();
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plugin_home;
    }

    /**
     * Reaches the base back handling directly, skipping the override below that would hand the key
     * back to the follow fragment.
     */
    public void superOnBackPressed(){
        super.onBackPressed();
    }

    /**
     * Before the first tab change mCurrentFragment is null, the instanceof check fails, and the
     * base handling runs.
     */
    @Override
    public void onBackPressed() {
        //当前是关注页面时，由该页面处理返回键
        if(mCurrentFragment instanceof CdnFollowFragment){
            ((CdnFollowFragment)mCurrentFragment).onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onTabChanged(int switchToFragment){
        // mTabSV comes from the base activity; the stored fragment is what onBackPressed checks.
        mCurrentFragment = mTabSV.getFragment(switchToFragment);
        if(switchToFragment == 0){
            TrackUtils.count("SDN_Con", "InstanceList");
        }else if(switchToFragment == 1){
            TrackUtils.count("SDN_Con", "MyFollow");
        }
    }
}
