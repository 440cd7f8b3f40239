/*
 * Hosts two tabs for one DNS monitoring task: a manager tab and a detail tab. launch passes the
 * domain, task id and instance id as extras through the router, and onCreate reads them back and
 * puts the domain in the header title. TabSlideView asks TabBuilder for each tab's fragment by
 * position, and TabBuilder calls initFragment, which copies the needed ids into that fragment's
 * arguments. Each tab change is counted for tracking.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

@Route(path = "/dns/monitor/manager", extras = -2147483647)
public class DnsMonitorManagerActivity extends AliyunBaseActivity {
    private String mDomain, mTaskId, mInstanceId;
    private AliyunHeader mHeader;
    private TabSlideView mTabSV;
    private String[] mTabTitleArray;

    public static void launch(Activity activity, String domainName, String taskId, String instanceId){
        ARouter.getInstance().build("/dns/monitor/manager").withString("domainName", domainName).
                withString("taskId", taskId).withString("instanceId", instanceId).navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_monitor_manager);
        mDomain = getIntent().getStringExtra("domainName");
        mTaskId = getIntent().getStringExtra("taskId");
        mInstanceId = getIntent().getStringExtra("instanceId");
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(mDomain);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });

        // Two titles mean two tabs, since getTabCount returns this array's length. Position 0 is
        // the manager tab and 1 the detail tab, matching initFragment.
        mTabTitleArray = new String[2];
        mTabTitleArray[0] = getString(R.string.dns_monitor_manager);
        mTabTitleArray[1] = getString(R.string.dns_monitor_detail);

        mTabSV = (TabSlideView) findViewById(R.id.tab_slide_view);
        mTabSV.setTabBuilder(this, new TabBuilder());
        mTabSV.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int fragmentPosition) {
                // Position 0 is counted as the manager tab and any other position as the detail
                // tab.
                TrackUtils.count("DNS_Con", fragmentPosition == 0 ? "Monitor_Manage" : "Monitor_Detail");
            }
        });

        mTabSV.setCurrentPage(0);
    }

    private Fragment initFragment(int position) {
        Fragment fragment = null;

        // Argument keys end in an underscore, unlike the intent extras, and the detail fragment
        // reads only "taskId_". Any position other than 0 or 1 returns null.
        if (position == 0) {
            fragment = new DnsMonitorManagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("domain_", mDomain);
            bundle.putString("taskId_", mTaskId);
            bundle.putString("instanceId_", mInstanceId);
            fragment.setArguments(bundle);
        } else if (position == 1) {
            fragment = new DnsMonitorDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("taskId_", mTaskId);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    private final class TabBuilder implements TabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return mTabTitleArray.length;
        }

        @Override
        public String getTabTitle(int position) {
            String title = null;
            if(position > mTabTitleArray.length){
                return title;
            }
            title = mTabTitleArray[position];
            return title;
        }

        @Override
        public Fragment buildFragment(int page) {
            // Each call builds a new fragment with fresh arguments through initFragment.
            return initFragment(page);
        }
    }
}
