package com.alibaba.aliyun.biz.products.slb.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.slb.follow.SlbFollowFragment;
import com.alibaba.aliyun.biz.products.slb.instance.list.SlbInstanceListFragment;
import com.alibaba.aliyun.uikit.activity.AliyunPluginBaseActivity;

/**
 * The SLB home, built as its sibling plugin homes of the same generation (the CDN home): tab 0 is
 * the SLB instance list, tab 1 the followed monitor charts. The follow tab handles the back press
 * while it shows and hands it back through superOnBackPressed once its own menu is closed.
 */
public class SlbHomeActivity extends AliyunPluginBaseActivity {

    /** The tab shown, as the tab change reports it (read by the back press). */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("SLB");
    }

    @Override
    public Fragment initFragment(int position) {
        // Any index other than 0 or 1 returns null.
        if (position == 0) {
            return new SlbInstanceListFragment();
        } else if (position == 1) {
            return new SlbFollowFragment();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.plugin_home;
    }

    @Override
    public void onTabChanged(int position) {
        mCurrentFragment = mTabSV.getFragment(position);
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment instanceof SlbFollowFragment) {
            ((SlbFollowFragment) mCurrentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The default back handling, for the follow tab to call.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }
}
