/*
 * Shows one RAM group, read from the intent's "group_" extra. The header is titled with the group
 * name and sits over two swipeable tabs, a detail fragment and a policy fragment, each built
 * lazily with the same group. The header's more button opens an action sheet whose single delete
 * entry leads through a confirmation dialog to deleteGroup. deleteGroup calls DeleteGroupOnCatalog
 * and, on success, broadcasts "ram_delete_group" and finishes. A bus receiver for
 * "ram_update_group" keeps the title in step with edits made on the create/edit screen.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteGroupOnCatalog;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Map;

public class RamGroupDetailActivity extends AliyunBaseActivity {
    public AliyunHeader header;
    public TabSlideView tabSlide;
    /**
     * Order must match detailTabIndex and policyTabIndex, and the array length sets the tab count.
     */
    public final static int tabTitles[] = new int[]{
        R.string.ram_group_detail,
        R.string.ram_group_auth_policy_manage
    };
    public RamGroupDetailFragment detailFragment;
    public RamGroupPolicyFragment policyFragment;
    /**
     * These must stay final with constant initializers because buildFragment uses them as case
     * labels, which must be compile-time constants.
     */
    public final int detailTabIndex = 0;
    public final int policyTabIndex = 1;
    /**
     * Updated by the tab change listener; onCreate starts on the detail tab.
     */
    public int currentTab = 0;
    public RamGroup group;
    public CommonDialog dialog;

    private void initView() {
        tabSlide.setTabBuilder(this, new TabSlideView.TabBuilder() {

            @Override
            public Fragment buildFragment(int position) {
                Bundle bd = new Bundle();
                // The bundle holds the group as it is when a fragment is first built; later calls
                // return the cached fragment with its original arguments.
                bd.putParcelable("group_", group);
                Fragment fragment = null;
                switch (position) {
                    case detailTabIndex:
                        if(detailFragment == null) {
                            detailFragment = new RamGroupDetailFragment();
                            detailFragment.setArguments(bd);
                        }
                        fragment = detailFragment;
                        break;
                    case policyTabIndex:
                        if(policyFragment == null) {
                            policyFragment = new RamGroupPolicyFragment();
                            policyFragment.setArguments(bd);
                        }
                        fragment = policyFragment;
                        break;
                    default:
                        fragment = null;
                }

                return fragment;
            }

            @Override
            public int getTabCount() {
                return RamGroupDetailActivity.tabTitles.length;
            }

            @Override
            public String getTabTitle(int position) {
                // Position indexes tabTitles directly, so it must be below getTabCount().
                return RamGroupDetailActivity.this.getString(RamGroupDetailActivity.tabTitles[position]);
            }
        });

        tabSlide.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int index) {
                if(index == detailTabIndex) {
                    TrackUtils.count("RAM_Con", "GroupDetail");
                }
                else if(index == policyTabIndex) {
                    TrackUtils.count("RAM_Con", "GroupPolicy");
                }

                currentTab = index;
            }
        });

        // Called last so the builder and listener are in place before a page is selected.
        tabSlide.setCurrentPage(currentTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent == null) {
            return;
        }

        group = intent.getParcelableExtra("group_");
        // Without a named group the method returns before setContentView, leaving header and
        // tabSlide null and no bus receiver registered; onDestroy still calls unregist.
        if(group == null || TextUtils.isEmpty(group.groupName)) {
            return;
        }

        setContentView(R.layout.activity_ram_group_detail);
        header = (AliyunHeader) findViewById(R.id.header);
        tabSlide = (TabSlideView) findViewById(R.id.tab_slide);

        header.setTitle(group.groupName);
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        header.showRightAll();
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliyunUI.makeExtendActionSheet(RamGroupDetailActivity.this,
                    null, new ArrayList<UIActionSheet.ActionSheetItem>(){{
                        add(new UIActionSheet.ActionSheetItem(getString(R.string.ram_delete_group),
                            UIActionSheet.COLOR_WRAN, 0));
                    }},
                    new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int which, int tag) {
                            if(tag == 0) {
                                showDeleteDialog();
                            }
                        }
                    }).showMenu();
            }
        });
        initView();

        // Registered under this class's name so onDestroy can remove it.
        Bus.getInstance().regist(this, "ram_update_group", new Receiver(RamGroupDetailActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if(bundle == null) {
                    return;
                }

                RamGroup g = bundle.getParcelable("src_group_");
                // Ignores updates to other groups; matching relies on RamGroup.equals between the
                // sent src_group_ and this screen's group.
                if(g == null || !g.equals(group)) {
                    return;
                }

                // Replaces group for later actions such as delete, while fragments already built
                // keep the group from their arguments.
                group = bundle.getParcelable("dst_group_");
                if(group == null) {
                    return;
                }

                header.setTitle(group.groupName);
            }
        });
    }

    @Override public void onDestroy() {
        Bus.getInstance().unregist(this, RamGroupDetailActivity.class.getName());
        super.onDestroy();
    }

    public final void deleteGroup() {
        // Deletion is keyed by groupPrincipalName, not groupName.
        DeleteGroupOnCatalog request = new DeleteGroupOnCatalog(group.groupPrincipalName, true);
        CommonOneConsoleRequest r = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(r, new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, null, getString(R.string.ram_delete_group_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(getString(R.string.ram_delete_group_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                AliyunUI.showNewToast(getString(R.string.ram_delete_group_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> cooResult) {
                super.onSuccess(cooResult);
                // Success needs a non-empty requestId in the response; anything else shows the
                // failure toast and keeps the screen open.
                if(cooResult == null || cooResult.data == null || TextUtils.isEmpty(cooResult.data.requestId)) {
                    AliyunUI.showNewToast(getString(R.string.ram_delete_group_fail), 2);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_delete_group_success), 1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("group_", group);
                    // Any subscriber to "ram_delete_group" receives the deleted group before this
                    // screen closes.
                    Bus.getInstance().send(RamGroupDetailActivity.this, new Message("ram_delete_group", null, bundle));
                    finish();
                }
            }
        });
    }

    public final void showDeleteDialog() {
        // group.groupName fills the placeholder in the confirmation text; only the right button
        // goes on to deleteGroup.
        dialog = CommonDialog.create(this, dialog, getString(R.string.ram_delete_group),
            String.format(getString(R.string.ram_delete_group_confirm), group.groupName),
            getString(R.string.action_cancel), null, getString(R.string.action_ok),
            new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    super.buttonRClick();
                    deleteGroup();
                }
        });

        dialog.show();
    }

    public static void launch(Activity activity, RamGroup group)
    {
        Intent i = new Intent(activity, RamGroupDetailActivity.class);
        // "group_" is the key onCreate reads back; a null or nameless group leaves the activity
        // without a layout.
        i.putExtra("group_", group);
        activity.startActivity(i);
    }
}
