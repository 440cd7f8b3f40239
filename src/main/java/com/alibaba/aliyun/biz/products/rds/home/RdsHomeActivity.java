/*
 * Hosts the RDS module's two tabs: tab 0 is the instance list, and tab 1 is a
 * SubscribeMonitorFragment given the plugin id and module name. The header's right slot switches
 * between a batch icon and a cancel text that turn batch mode on and off in tab 0's fragment.
 * showBatch shows that slot only while tab 0 is current. onTabChanged records the current tab and
 * fragment and sends a tracking count. While the monitor fragment is current, the back press goes
 * to it.
 */
package com.alibaba.aliyun.biz.products.rds.home;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.base.monitor.SubscribeMonitorFragment;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.rds.instance.list.RdsInstanceListFragment;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.uikit.activity.AliyunPluginBaseActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * @Description 云数据库RDS模块入口
 */
@SPM("a2c3c.10418678")
@Route(path = "/rds/home", extras = -2147483647)
public class RdsHomeActivity extends AliyunPluginBaseActivity {

    /**
     * The RDS product id as a string, handed to the monitor tab through its arguments.
     */
    private String pluginId;

    private int currentFragment; //0: 实例列表 1: 我的关注
    /**
     * Stays null until onTabChanged first runs, so until then onBackPressed takes the default
     * path.
     */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("云数据库RDS");
        pluginId = String.valueOf(Products.RDS.getId());
        currentFragment = 0;
        // The right side starts as the batch icon. The "取消" text, in the same header slot, stays
        // hidden until batch mode is entered.
        // Enters batch mode on tab 0, which initFragment always fills with an
        // RdsInstanceListFragment. Tab swiping and the back button are locked and the batch icon
        // gives way to the text, so batch mode can only be left through the cancel text.
        mHeader.setRightImage(1, R.drawable.ic_product_batch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RdsInstanceListFragment) mTabSV.getFragment(0)).setBatch(true);
                mTabSV.setScrollable(false);
                mHeader.setBackEnabled(false);
                mHeader.showRightText(1);
            }
        });

        // Undoes each step of entering batch mode, in the same order, and brings the icon back.
        mHeader.setRightText(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RdsInstanceListFragment) mTabSV.getFragment(0)).setBatch(false);
                mTabSV.setScrollable(true);
                mHeader.setBackEnabled(true);
                mHeader.showRightImage(1);
            }
        });
        // Starts with the icon. currentFragment is 0 at this point, so showBatch shows the right
        // side.
        mHeader.showRightImage(1);
        showBatch();
    }

    @Override
    public Fragment initFragment(int idx) {
        // Indices other than 0 and 1 return null.
        Fragment fragment = null;
        if (idx == 0) {
            fragment = new RdsInstanceListFragment();
        } else if (idx == 1) { //我的关注面板
            Bundle data = new Bundle();
            // The monitor fragment gets the plugin id and module name under these keys.
            data.putString("pluginId_", pluginId);
            data.putString("module_name", "RDS_Con");
            fragment = new SubscribeMonitorFragment();
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void onTabChanged(int index) {
        if (index == 0) {
            mCurrentFragment = mTabSV.getFragment(0);
            TrackUtils.count("RDS_Con", "InstanceList");
        } else if (index == 1) {
            mCurrentFragment = mTabSV.getFragment(1);
            // The show event goes only to a fragment that implements TabSlideChangeEventListener.
            if (mCurrentFragment instanceof TabSlideChangeEventListener) {
                ((TabSlideChangeEventListener) mCurrentFragment).onEvent("show", null);
            }
            TrackUtils.count("RDS_Con", "MyFollow");
        }
        // Stored before showBatch, which reads it.
        currentFragment = index;
        showBatch();
    }

    private void showBatch() {
        if (currentFragment == 0) {
            mHeader.showRight();
        } else {
            mHeader.hideRight();
        }
    }

    @Override
    public void onBackPressed() {
        // instanceof is false for null, so the default handling runs when no tab has been recorded
        // yet.
        if (mCurrentFragment instanceof SubscribeMonitorFragment) {
            ((SubscribeMonitorFragment) mCurrentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gives other code the default back handling, which onBackPressed skips while the monitor tab
     * is current.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

}
