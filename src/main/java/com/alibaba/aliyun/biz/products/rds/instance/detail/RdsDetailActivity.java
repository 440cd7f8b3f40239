/*
 * Shows one RDS instance as four swipeable tabs for monitor charts, instance detail, alarm rules
 * and backup list, plus a header menu that restarts or backs up the instance. The router entry
 * point packs plugin, region, instance id, name and type into intent extras. onCreate reads them
 * back, picks the opening tab from an optional tab_ extra, builds the menu and then wires the tab
 * view. TabBuilder builds each tab fragment on request, and every fragment gets the same argument
 * bundle. TabChangeEventListener toggles the header's more button as the user switches tabs, and
 * each menu action asks for confirmation, sends a request through Mercury and shows a toast on
 * success.
 */
package com.alibaba.aliyun.biz.products.rds.instance.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.products.base.monitor.CommonChartFragment;
import com.alibaba.aliyun.biz.products.rds.instance.backup.RdsBackupListFragment;
import com.alibaba.aliyun.biz.profile.AlarmRuleFragment;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsBackupRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.rds.RdsRebootRequest;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;

@Route(path = "/rds/detail",extras = -2147483647)
public class RdsDetailActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Tab titles by index. Their order must match the FRAGMENT_* constants below, because
     * getTabTitle and buildFragment both index by position.
     */
    private static final String[] TITLES = new String[]{"监控图表","实例详情","报警规则","备份列表"};
    /**
     * Values accepted in the tab_ intent extra to choose the opening tab. onCreate maps each one
     * to a FRAGMENT_* index.
     */
    private static final String TAG_FRAGMENT_DETAIL = "detail";
    private static final String TAG_FRAGMENT_MONITOR = "monitor";
    private static final String TAG_FRAGMENT_ALARM = "alarm";
    private static final String TAG_FRAGMENT_BACKUP = "backup";
    /**
     * Intent extra key that holds one of the TAG_FRAGMENT_* values.
     */
    private static final String TAB_SHOW = "tab_";

    /**
     * Tab positions 0 to 3, shared by TabBuilder, the change listener and startTab.
     */
    private final int FRAGMENT_MONITOR = 0;
    private final int FRAGMENT_DETAIL = 1;
    private final int FRAGMENT_ALARM_RULE = 2;
    private final int FRAGMENT_BACKUP_LIST = 3;

    /**
     * Filled from intent extras in onCreate and passed to every tab fragment and to the reboot and
     * backup requests.
     */
    private String currentInstanceId;
    private String currentPluginId;
    private String instanceName;
    private String regionId;
    /**
     * Index of the tab shown first. It falls back to FRAGMENT_MONITOR.
     */
    private int startTab;
    /**
     * Set when the instanceType_ extra equals ReadOnly ignoring case. It must be set before
     * initHeaderMoreMenu runs, because that method drops the backup item for read-only instances.
     */
    private boolean isReadonly = false;
    /**
     * Header menu, built once in initHeaderMoreMenu and shown from onClick.
     */
    private UIActionSheet mUIActionSheet;

    TabSlideView tabSV;
    ImageView more;
    TextView instanceNameTitle;
    RelativeLayout header;
    RelativeLayout backClickArea;

    /**
     * Gives the tab view a title count, titles and one fragment per position.
     */
    private final class TabBuilder implements TabSlideView.TabBuilder {
        @Override
        public int getTabCount() {
            return TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            return position > TITLES.length ? null : TITLES[position];
        }

        @Override
        public Fragment buildFragment(int position) {
            // Every fragment gets the same bundle, whose keys match the activity's intent extras,
            // plus a fixed module name.
            Bundle args = new Bundle();
            args.putString("pluginId_", currentPluginId);
            args.putString("regionId_", regionId);
            args.putString("instanceId_", currentInstanceId);
            args.putString("param_module", "RDS_Con");
            Fragment fragment = null;
            // A position outside 0 to 3 matches no case, so null is returned.
            switch (position) {
                case FRAGMENT_MONITOR:
                    fragment = new CommonChartFragment();
                    fragment.setArguments(args);
                    break;
                case FRAGMENT_DETAIL:
                    fragment = new RdsInstanceDetailFragment();
                    fragment.setArguments(args);
                    break;
                case FRAGMENT_ALARM_RULE:
                    fragment = new AlarmRuleFragment();
                    fragment.setArguments(args);
                    break;
                case FRAGMENT_BACKUP_LIST:
                    fragment = new RdsBackupListFragment();
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }
    }

    private final class TabChangeEventListener implements TabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int currentIndex) {
            // The more button is hidden only on the alarm-rule tab and shown on the other three.
            // Switching to the backup list or to the alarm rules also records a tracking count.
            if (currentIndex == FRAGMENT_MONITOR) {
                more.setVisibility(View.VISIBLE);
            } else if (currentIndex == FRAGMENT_BACKUP_LIST) {
                more.setVisibility(View.VISIBLE);
                TrackUtils.count("RDS_Con", "BackupList");
            } else if (currentIndex == FRAGMENT_ALARM_RULE) {
                more.setVisibility(View.GONE);
                TrackUtils.count("RDS_Con", "InstanceAlarmRule");
            }else if(currentIndex == FRAGMENT_DETAIL){
                more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These extra keys must match the ones read in onCreate. An instanceType of ReadOnly removes
     * the backup action from the menu.
     */
    public static void startActivity(Activity invoker, String pluginId, String regionId, String instanceId,
                                     String instanceName, String instanceType) {
        ARouter.getInstance().build("/rds/detail", "rds")
                .withString("pluginId_", pluginId)
                .withString("regionId_", regionId)
                .withString("instanceId_", instanceId)
                .withString("instanceName_", instanceName)
                .withString("instanceType_", instanceType)
                .navigation(invoker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rds_detail);
        backClickArea = (RelativeLayout) findViewById(R.id.backClickArea);
        more = (ImageView) findViewById(R.id.more);
        instanceNameTitle = (TextView) findViewById(R.id.instanceName);
        header = (RelativeLayout) findViewById(R.id.header);
        tabSV = (TabSlideView) findViewById(R.id.tab_slide_view);

        Intent intent = getIntent();
        // All setup sits inside this check. With no intent the menu is never created, and the null
        // check in onClick covers that case.
        if (intent != null) {
            currentInstanceId = intent.getStringExtra("instanceId_");
            currentPluginId = intent.getStringExtra("pluginId_");
            instanceName = intent.getStringExtra("instanceName_");
            regionId = intent.getStringExtra("regionId_");
            // Example: "readonly" and "ReadOnly" both mark the instance read-only, while a null or
            // empty type leaves it false.
            if (!TextUtils.isEmpty(intent.getStringExtra("instanceType_")) && intent.getStringExtra("instanceType_")
                    .equalsIgnoreCase("ReadOnly")) {
                isReadonly = true;
            }
            String tab = intent.getStringExtra(TAB_SHOW);

            // Mapping: "detail" gives 1, "alarm" gives 2 and "backup" gives 3. "monitor", an empty
            // or missing value, or any other string such as "foo" gives 0.
            if (!TextUtils.isEmpty(tab) && !tab.equals(TAG_FRAGMENT_MONITOR)) {
                if (tab.equals(TAG_FRAGMENT_DETAIL)) {
                    startTab = FRAGMENT_DETAIL;
                } else if (tab.equals(TAG_FRAGMENT_ALARM)) {
                    startTab = FRAGMENT_ALARM_RULE;
                } else if (tab.equals(TAG_FRAGMENT_BACKUP)) {
                    startTab = FRAGMENT_BACKUP_LIST;
                } else {
                    startTab = FRAGMENT_MONITOR;
                }
            } else {
                startTab = FRAGMENT_MONITOR;
            }
            // Order matters here. The menu reads isReadonly, which is set above, and initView
            // reads startTab and instanceName.
            initHeaderMoreMenu();
            initView();
            initData();
        }
    }

    private void initData() {

    }

    private void initView() {
        backClickArea.setOnClickListener(this);
        // Shows the instance id when no name was passed.
        if (TextUtils.isEmpty(instanceName)) {
            instanceNameTitle.setText(currentInstanceId);
        } else {
            instanceNameTitle.setText(instanceName);
        }
        tabSV.setTabBuilder(this, new TabBuilder());
        // The listener is registered before setCurrentPage, so any change event raised while
        // selecting the start tab reaches it.
        tabSV.setTabChangeEventListener(new TabChangeEventListener());
        tabSV.setCurrentPage(startTab);
    }

    /**
     * Builds the header action sheet. Each item carries a tag for dispatch: 0 means restart and 1
     * means backup, and the backup item is left out for read-only instances.
     */
    private void initHeaderMoreMenu() {
        // Starts visible. The tab listener later hides it on the alarm-rule tab.
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        mUIActionSheet = AliyunUI.makeExtendActionSheet(this, "",
                new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        add(new UIActionSheet.ActionSheetItem("重启", UIActionSheet.COLOR_NORMAL, 0));
                        if (!isReadonly) {
                            add(new UIActionSheet.ActionSheetItem("备份", UIActionSheet.COLOR_NORMAL, 1));
                        }
                    }
                },
                new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, int tag) {
                        TrackUtils.count("RDS_Con", "Function");

                        // Dispatch uses the item tag rather than the list position, so the mapping
                        // holds whether or not the backup item is present.
                        switch (tag) {
                            case 0:
                                // Opens a confirmation sheet with a single button. The request is
                                // sent only when that button is tapped.
                                AliyunUI.makeActionSheet(RdsDetailActivity.this,
                                        "确定要重启当前实例?",
                                        Collections.singletonList("确定重启"),
                                        new UIActionSheet.MenuItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                TrackUtils.count("RDS_Con", "RestartInstance");
                                                // Sends the reboot request without using the cache.
                                                // The toast appears only when result is non-null and
                                                // booleanValue is true; otherwise this callback
                                                // shows nothing.
                                                Mercury.getInstance().fetchData(new RdsRebootRequest(regionId, currentInstanceId), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<PlainResult>() {
                                                    @Override
                                                    public void onSuccess(PlainResult result) {
                                                        if (result != null && result.booleanValue) {
                                                            AliyunUI.showToast("开始重启，稍后请刷新查看");
                                                        }
                                                    }
                                                });
                                            }
                                        }).showMenu();
                                break;
                            case 1:
                                AliyunUI.makeActionSheet(RdsDetailActivity.this,
                                        "确定要对当前实例进行物理备份?",
                                        Collections.singletonList("开始备份"),
                                        new UIActionSheet.MenuItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                TrackUtils.count("RDS_Con", "BackupInstance");
                                                // Follows the same confirm, request and toast flow
                                                // as restart, but sends a backup request.
                                                Mercury.getInstance().fetchData(
                                                        new RdsBackupRequest(regionId, currentInstanceId),
                                                        Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                                                        new GenericsCallback<PlainResult>() {
                                                            @Override
                                                            public void onSuccess(PlainResult result) {
                                                                if (result != null && result.booleanValue) {
                                                                    AliyunUI.showToast("开始备份，备份列表中可以查看状态");
                                                                }
                                                            }
                                                        });
                                            }
                                        }).showMenu();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes the activity, and more opens the action sheet if it was built.
        if (id == R.id.backClickArea) {
            finish();
        } else if (id == R.id.more) {
            if (mUIActionSheet != null) {
                mUIActionSheet.showMenu();
            }
        }
    }



}
