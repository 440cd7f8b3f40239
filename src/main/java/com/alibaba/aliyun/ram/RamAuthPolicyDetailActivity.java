/*
 * Shows one policy from the launch intent under three tabs, each a fragment built on demand that
 * receives the policy and its default version as arguments. onCreate reads the policy, then wires
 * the header and tabs. It also registers a bus receiver that finishes the screen when a deletion
 * message names this same policy, and onDestroy removes that receiver. Without a policy, only the
 * back button is set up.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;

import java.util.Map;

/**
 * One policy: its document (RamAuthPolicyDetailFragment), its versions and the users, groups and
 * roles it is attached to. A custom policy can be deleted from the header.
 */
public class RamAuthPolicyDetailActivity extends AliyunBaseActivity {

    /**
     * Tab positions; each must equal the index of its title in TAB_TITLES, because titles are
     * looked up by position.
     */
    public static final int TAB_DETAIL = 0;
    public static final int TAB_VERSIONS = 1;
    public static final int TAB_REFERENCES = 2;
    public static final int[] TAB_TITLES = new int[]{
            R.string.ram_policy_tab_detail,
            R.string.ram_policy_tab_versions,
            R.string.ram_policy_tab_references
    };

    public AliyunHeader header;
    public TabSlideView tabSlide;
    public RamAuthPolicy policy;

    public static void launch(Context context, RamAuthPolicy policy) {
        Intent intent = new Intent(context, RamAuthPolicyDetailActivity.class);
        intent.putExtra(RamConsts.PARAM_POLICY, policy);
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when there is no intent or the intent has no policy extra, and the check
        // below depends on that.
        policy = getIntent() == null ? null : (RamAuthPolicy) getIntent().getParcelableExtra(RamConsts.PARAM_POLICY);
        setContentView(R.layout.activity_ram_home);
        header = (AliyunHeader) findViewById(R.id.header);
        tabSlide = (TabSlideView) findViewById(R.id.tab_slide);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With no policy, no title is set, no tabs are built and no delete receiver is registered,
        // so the page stays empty apart from the back button.
        if (policy == null) {
            return;
        }
        header.setTitle(policy.policyName);
        // Only policies whose type equals TYPE_CUSTOM get the more button, which calls
        // RamUtils.deletePolicy.
        if (RamAuthPolicy.TYPE_CUSTOM.equals(policy.policyType)) {
            header.setRightViewRes(R.drawable.ic_more_horiz_black);
            header.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RamUtils.deletePolicy(RamAuthPolicyDetailActivity.this, policy);
                }
            });
        }
        tabSlide.setVisibility(View.VISIBLE);
        tabSlide.setTabBuilder(this, new TabSlideView.TabBuilder() {
            @Override
            public Fragment buildFragment(int position) {
                // Any position other than versions and references, including TAB_DETAIL, falls
                // through to the detail fragment.
                Fragment fragment;
                switch (position) {
                    case TAB_VERSIONS:
                        fragment = new RamAuthPolicyVersionFragment();
                        break;
                    case TAB_REFERENCES:
                        fragment = new RamAuthPolicyReferenceFragment();
                        break;
                    default:
                        fragment = new RamAuthPolicyDetailFragment();
                        break;
                }
                Bundle args = new Bundle();
                args.putParcelable(RamConsts.PARAM_POLICY, policy);
                // Every tab is handed the default version, not only the versions tab.
                args.putString(RamConsts.PARAM_VERSION, policy.defaultVersion);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getTabCount() {
                // The tab count comes from TAB_TITLES, so adding a tab means adding both a title
                // and a case above.
                return TAB_TITLES.length;
            }

            @Override
            public String getTabTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        tabSlide.setCurrentPage(TAB_DETAIL);

        // A deleted policy closes its page.
        Bus.getInstance().regist(this, RamConsts.MESSAGE_RAM_DELETE_POLICY_SUCCESS, new Receiver(RamAuthPolicyDetailActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // A missing bundle yields null, which does not equal the shown policy, so the
                // screen stays open; messages about other policies are ignored in the same way.
                RamAuthPolicy deleted = bundle == null ? null : (RamAuthPolicy) bundle.getParcelable(RamConsts.PARAM_POLICY);
                if (policy.equals(deleted)) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters by the class name, the same name the receiver was created with; this runs
        // even when nothing was registered because the policy was missing.
        Bus.getInstance().unregist(this, RamAuthPolicyDetailActivity.class.getName());
        super.onDestroy();
    }
}
