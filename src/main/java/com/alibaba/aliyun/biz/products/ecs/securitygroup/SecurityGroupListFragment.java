/*
 * Shows one region's ECS security groups in a paged pull-to-refresh list and lets the user open,
 * edit or delete them, one at a time from a row menu or in bulk in a check-box edit mode. Deleting
 * runs in two stages. InstanceCheckQueue asks, one group at a time, whether any instance still
 * uses each chosen group, and buildDeleteDialog then offers to delete only the unused ones.
 * DeleteTaskQueue deletes those one request at a time, and removeDeletedGroups drops them from the
 * adapter. Region changes, edit toggles and add requests arrive through onEvent, and a bus message
 * triggers a refresh.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.ecs.home.TabEventListener;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsCreateSecurityGroupActivity;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.detail.EcsSecurityGroupDetailActivity;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DeleteSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeInstances;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSecurityGroups;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DeleteSecurityGroupResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeInstancesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.FixedViewFlipper;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SPM("a2c3c.10426910")
public class SecurityGroupListFragment extends AliyunListFragment<SecurityGroupListAdapter> implements TabEventListener,
        SecurityGroupListAdapter.AdapterListener {
    public static final String LOG_TAG = "SecurityGroupListFragme";
    /**
     * Created lazily in getAdapter and shared with the two page callbacks through
     * getSecurityGroupAdapter.
     */
    public SecurityGroupListAdapter securityGroupAdapter;
    public String pluginId;
    public String regionId;
    public RelativeLayout panelLayout;
    public CheckBox checkAllBox;
    public TextView summaryView, deleteView;
    /**
     * Both callbacks are built in initView and passed to fetchData by requestData and
     * requestRefreshData, so those methods need initView to have run first.
     */
    public GetMoreCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>> moreCallback;
    public RefreshCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>> refreshCallback;
    /**
     * The first-page list that requestRefreshData takes from fetchData's return value on first
     * entry; SecurityGroupRefreshCallback puts it back into the adapter when a refresh fails.
     */
    public List<DescribeSecurityGroupsResult.SecurityGroup> cachedGroups = null;
    /**
     * Stored in onDestroyView and applied again in initView, so edit mode survives the view being
     * rebuilt.
     */
    public int savedChoiceMode = ListView.CHOICE_MODE_NONE;

    /**
     * Both queues are created on first use and then reused; each start call clears their lists, so
     * one instance serves every later run.
     */
    public InstanceCheckQueue instanceCheckQueue = null;
    public DeleteTaskQueue deleteTaskQueue = null;
    /**
     * Holds the last dialog built and is passed back into CommonDialog.create each time a new one
     * is made.
     */
    public CommonDialog confirmDialog = null;

    /**
     * Binds the edit panel views and the page callbacks, and wires the check-all and delete
     * buttons; the choice mode is restored before any rows are checked.
     */
    private void initView() {
        listView.setChoiceMode(savedChoiceMode);

        panelLayout = (RelativeLayout) rootView.findViewById(R.id.panel_relativeLayout);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.checkall_checkBox);
        summaryView = (TextView) rootView.findViewById(R.id.summary_textView);
        deleteView = (TextView) rootView.findViewById(R.id.delete_textView);

        // The callbacks keep a reference to this fragment and reach its state through the static
        // accessors at the end of the class.
        refreshCallback = new SecurityGroupRefreshCallback(this);
        moreCallback = new SecurityGroupMoreCallback(this);

        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adapter index i is list row i + 1, so rows are checked from 1 to count;
                // getCheckedPositions undoes this offset.
                int count = getSecurityGroupAdapter(SecurityGroupListFragment.this).getCount();
                boolean isChecked = ((CheckBox) view).isChecked();
                if (isChecked) {
                    for (int i = 0; i < count; i++) {
                        getCheckedListView(SecurityGroupListFragment.this).setItemChecked(i + 1, true);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        getUncheckedListView(SecurityGroupListFragment.this).setItemChecked(i + 1, false);
                    }
                }
                // The adapter is redrawn so each row's check box reflects the new check state, and
                // then the summary and delete button are updated.
                getSecurityGroupAdapter(SecurityGroupListFragment.this).notifyDataSetChanged();
                refreshSelectionUi(SecurityGroupListFragment.this);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete only acts in bulk edit mode; in single mode there are no checked rows to
                // read.
                if (getListView(SecurityGroupListFragment.this).getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
                    return;
                }

                // Positions here are already adapter indices. With rows 1 and 3 checked, this list
                // is [0, 2] and maps to adapter items 0 and 2.
                List<Integer> positions = getCheckedPositionList(SecurityGroupListFragment.this);
                if (positions != null && positions.size() > 0) {
                    List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups = new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>();
                    int count = getSecurityGroupAdapter(SecurityGroupListFragment.this).getCount();
                    for (int position : positions) {
                        // 跳过超出列表数量的位置
                        if (position >= count) {
                            continue;
                        }
                        checkedGroups.add((DescribeSecurityGroupsResult.SecurityGroup) getSecurityGroupAdapter(SecurityGroupListFragment.this)
                                .getItem(position));
                    }
                    // Nothing is deleted yet; the chosen groups first go through the instance
                    // check, which ends in a confirmation dialog.
                    checkGroupsInUse(checkedGroups);
                }
            }
        });
        setNoResultsText(getString(R.string.monitor_no_data));
        setNoResultsDescText(getString(R.string.security_click_img_refresh));
    }

    private List<Integer> getCheckedPositions() {
        // The array may also hold rows whose value is false because they were unchecked, so only
        // true entries are kept; each key is shifted down by one to turn a list row into an
        // adapter index.
        SparseBooleanArray checkedArray = listView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        if (checkedArray != null) {
            for (int i = 0; i < checkedArray.size(); i++) {
                int key = checkedArray.keyAt(i) - 1;
                boolean isChecked = checkedArray.valueAt(i);
                if (isChecked) {
                    positions.add(Integer.valueOf(key));
                }
            }
        }
        return positions;
    }

    private void updateSelectionUi() {
        // The delete button is enabled only when at least one row is checked. The summary shows
        // the checked count, and check-all is enabled only when the adapter has rows.
        int size = getCheckedPositions().size();
        if (size > 0) {
            deleteView.setEnabled(true);
        } else {
            deleteView.setEnabled(false);
        }
        summaryView.setText(getString(R.string.security_selected_security_group, Integer.valueOf(size)));
        if (securityGroupAdapter.getCount() > 0) {
            checkAllBox.setEnabled(true);
        } else {
            checkAllBox.setEnabled(false);
        }
    }

    @Override
    public void onContentItemClick(final AdapterView<?> adapterView, final View view, final int position) {
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(listView.isItemChecked(position));
            securityGroupAdapter.notifyDataSetChanged();
            updateSelectionUi();
        } else {
            DescribeSecurityGroupsResult.SecurityGroup securityGroup = (DescribeSecurityGroupsResult.SecurityGroup) adapterView
                    .getItemAtPosition(position);
            // The detail screen gets the plugin and region together with the group's id, VPC id
            // and name.
            EcsSecurityGroupDetailActivity.launch(hostActivity, pluginId,
                    regionId, securityGroup.securityGroupId, securityGroup.vpcId, securityGroup.securityGroupName);
            TrackUtils.count("ECS_Con", "SecurityGroupActivity");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_group_list;
    }


    /**
     * Keeps only the id and name of each group as a DeleteItem. Null or empty input does nothing.
     * startDeletes returns false and drops the new list while an earlier run is still going; that
     * return value is ignored here.
     */
    public final void enqueueDeletes(final List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups) {
        if ((checkedGroups == null) || (checkedGroups.size() == 0)) {
            return;
        }
        if (deleteTaskQueue == null) {
            deleteTaskQueue = new DeleteTaskQueue();
        }
        List<DeleteTaskQueue.DeleteItem> items = new ArrayList<DeleteTaskQueue.DeleteItem>();
        for (DescribeSecurityGroupsResult.SecurityGroup item : checkedGroups) {
            DeleteTaskQueue.DeleteItem one = deleteTaskQueue.new DeleteItem();
            one.groupId = item.securityGroupId;
            one.groupName = item.securityGroupName;
            items.add(one);
        }
        deleteTaskQueue.startDeletes(items);
    }


    public final void showDeleteDialogs(final List<DescribeSecurityGroupsResult.SecurityGroup> unusedGroups, final List<DescribeSecurityGroupsResult.SecurityGroup> usedGroups) {
        buildDeleteDialog(unusedGroups, usedGroups);
    }

    /**
     * Called by DeleteTaskQueue when its pending list is empty. Each deleted id removes the first
     * group with the same securityGroupId from the adapter's list. The break right after remove
     * stops the loop over the list it just changed. A toast reports the count only when at least
     * one group was deleted.
     */
    public final void removeDeletedGroups(final List<DeleteTaskQueue.DeleteItem> successedGroups, List<DeleteTaskQueue.DeleteItem> failedGroups) {
        List<DescribeSecurityGroupsResult.SecurityGroup> groupList = securityGroupAdapter.getList();
        for (DeleteTaskQueue.DeleteItem topGroup : successedGroups) {
            for (DescribeSecurityGroupsResult.SecurityGroup group : groupList) {
                if (group == null || topGroup == null) {
                    continue;
                }

                String deletedGroupId = topGroup.groupId;

                if ((deletedGroupId != null) && (deletedGroupId.equals(group.securityGroupId))) {
                    groupList.remove(group);
                    break;
                }
            }
        }
        //删除成功
        if (successedGroups.size() > 0) {
            AliyunUI.showNewToast(getString(R.string.security_delete_security_group_succ, successedGroups.size()), 1);
        }
        securityGroupAdapter.notifyDataSetChanged();

        // Rows have shifted after the removals, so the old checked positions would point at the
        // wrong groups; they are cleared and the panel is reset.
        if (listView != null && listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            listView.clearChoices();
            deleteView.setEnabled(false);
            checkAllBox.setChecked(false);
            updateSelectionUi();
        }
    }


    @Override
    public SecurityGroupListAdapter getAdapter() {
        if (securityGroupAdapter == null) {
            securityGroupAdapter = new SecurityGroupListAdapter(hostActivity, regionId, this);
        }
        securityGroupAdapter.setListView(listView);
        return securityGroupAdapter;
    }

    /**
     * Even a single group goes through the in-use check, so one used by an instance is never
     * deleted without the dialog.
     */
    public final void deleteOneGroup(DescribeSecurityGroupsResult.SecurityGroup securityGroup) {
        List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups = new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>();
        checkedGroups.add(securityGroup);
        checkGroupsInUse(checkedGroups);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These are read before super.onActivityCreated, so any getAdapter call made during it
        // already sees regionId.
        pluginId = getArguments().getString("pluginId_");
        regionId = getArguments().getString("regionId");

        super.onActivityCreated(savedInstanceState);
        resetFirstIn();
        initView();

        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh is only started once a region is known; without one, a toast asks the
                // user to pick an area.
                if (TextUtils.isEmpty(getRegionId(SecurityGroupListFragment.this))) {
                    AliyunUI.showToast(getString(R.string.ecs_please_select_area));
                    return;
                }
                doRefresh();
                getViewFlipper(SecurityGroupListFragment.this).setDisplayedChild(2);
            }
        });

        // The receiver is keyed by this class's name, and onDestroyView unregisters it with the
        // same key.
        Bus.getInstance().regist(hostActivity, "message_ecs_scurity_group_refresh", new Receiver(SecurityGroupListFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                doRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The choice mode is kept before the view goes away so initView can restore it.
        savedChoiceMode = listView.getChoiceMode();
        Bus.getInstance().unregist(hostActivity, SecurityGroupListFragment.class.getName());
    }

    @Override
    public void onEvent(final String eventId, final Map<String, Object> data) {
        // showRegion and tabSwitch both read regionId from data and skip a null map. The edit
        // event unboxes editStatus from data, and add opens the create screen for the current
        // region; its id is matched ignoring case.
        if ("showRegion".equals(eventId) || "tabSwitch".equals(eventId)) {
            if (null != data) {
                showRegion((String) data.get("regionId"));
            }
        }
        if ("edit".equals(eventId)) {
            setEditStatus((Boolean) data.get("editStatus"));
        }
        if ("add".equalsIgnoreCase(eventId)) {
            EcsCreateSecurityGroupActivity.launch(hostActivity, regionId);
            TrackUtils.count("ECS_Con", "SecurityGroupAdd");
        }
    }

    public final void checkGroupsInUse(List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups) {
        // startCheck clears the queue and issues a new token, so a call made while a check is
        // still running leaves the earlier run's responses unused.
        if (instanceCheckQueue == null) {
            instanceCheckQueue = new InstanceCheckQueue();
        }
        instanceCheckQueue.startCheck(checkedGroups);
    }

    public final void buildDeleteDialog(final List<DescribeSecurityGroupsResult.SecurityGroup> unusedGroups, final List<DescribeSecurityGroupsResult.SecurityGroup> inUseGroups) {
        // Picks a dialog from the two lists. A total of 0 shows nothing. A single in-use group
        // gets a cannot-delete dialog whose right button opens its detail screen, and a single
        // unused group gets a confirmation. For several groups, the dialog depends on whether all
        // are unused, all are in use, or they are mixed.
        int total = unusedGroups.size() + inUseGroups.size();
        if (total == 0) {
            return;
        }

        if (total == 1) {
            if (inUseGroups.size() > 0) {
                confirmDialog = CommonDialog.create(hostActivity, confirmDialog, getString(R.string.security_canot_del),
                        getString(R.string.security_group_contain_instance_tip), getString(R.string.action_cancel), null, getString(R.string.security_go_setting), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                // inUseGroups holds exactly one group here, since the total is 1
                                // and this list is not empty.
                                EcsSecurityGroupDetailActivity.launch(getActivityForDialog(SecurityGroupListFragment.this), getPluginId(SecurityGroupListFragment.this), getRegionId(SecurityGroupListFragment.this), inUseGroups.get(0).securityGroupId, inUseGroups.get(0).vpcId, inUseGroups.get(0).securityGroupName);
                            }
                        });
            } else {
                confirmDialog = CommonDialog.create(hostActivity, confirmDialog, getString(R.string.security_delete_security_group), "",
                        getString(R.string.action_cancel), null, getString(R.string.confirm), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                deleteGroupsList(SecurityGroupListFragment.this, unusedGroups);
                            }
                        });

                StringBuilder sb = new StringBuilder();
                // The message is the lead text, then the one-group text, then " ?". The span
                // colors only the middle part: with a 10-character lead and a 4-character middle,
                // it covers offsets 10 to 14.
                String beforeText = getString(R.string.security_confirm_del_selected);
                int length1 = beforeText.length();
                sb.append(beforeText);
                String newString = getString(R.string.security_one_security_group);
                int length2 = newString.length();
                sb.append(newString);
                sb.append(" ?");
                String strContent = sb.toString();

                try {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strContent);
                    ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.text_primary));
                    stringBuilder.setSpan(blueSpan, length1, length2 + length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (confirmDialog != null) {
                        confirmDialog.setContentStyle(stringBuilder);
                    }
                } catch (Throwable ex) {
                    Logger.error(SecurityGroupListFragment.class.getSimpleName(), "ex: " + ex.getMessage());
                }
            }
        } else {
            // Every selected group is unused, so confirming deletes all of them.
            if (total == unusedGroups.size()) {
                confirmDialog = CommonDialog.create(hostActivity, confirmDialog, getString(R.string.security_del_security_group), "",
                        getString(R.string.action_cancel), null, getString(R.string.confirm), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                deleteGroupsList(SecurityGroupListFragment.this, unusedGroups);
                            }
                        });

                // The count goes between the lead text and the group word. With total 3, the span
                // runs from the end of the lead text to just past the group word, so it colors "3"
                // and the word but not " ?".
                StringBuilder sb = new StringBuilder();
                String beforeText = getString(R.string.security_confirm_del_selected);
                int length1 = beforeText.length();
                sb.append(beforeText);
                sb.append(total);
                String newString = getString(R.string.security_one_security_group);
                sb.append(newString);
                int spanEnd = sb.length();
                sb.append(" ?");
                String strContent = sb.toString();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strContent);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.text_primary));
                stringBuilder.setSpan(blueSpan, length1, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (confirmDialog != null) {
                    confirmDialog.setContentStyle(stringBuilder);
                }
            } else if (total == inUseGroups.size()) {
                // Every selected group is in use. This dialog has a single acknowledge button and
                // no listener, so nothing is deleted.
                confirmDialog = CommonDialog.create(hostActivity, confirmDialog, getString(R.string.security_del_security_group),
                        getString(R.string.security_group_delete_tip), null, getString(R.string.oss_known), null, null);

            } else {
                // 部分删除提示
                confirmDialog = CommonDialog.create(hostActivity, confirmDialog, getString(R.string.security_del_security_group), "",
                        getString(R.string.action_cancel), null, getString(R.string.confirm), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                deleteGroupsList(SecurityGroupListFragment.this, unusedGroups);
                            }
                        });

                // Mixed case: only the unused groups are deleted on confirm. With 2 in use and 3
                // unused, the text is lead + "2" + word + removal text + "3" + word + "?". The two
                // spans color "2" + word and "3" + word.
                StringBuilder sb = new StringBuilder();
                String firstText = getString(R.string.security_selected_group_contains);
                int firstLength = firstText.length();
                sb.append(firstText);
                sb.append(inUseGroups.size());
                String nText = getString(R.string.security_n_security_group);
                sb.append(nText);
                int firstEnd = sb.length();
                String remText = getString(R.string.security_need_remove_then_del);
                sb.append(remText);
                int secondStart = sb.length();
                sb.append(unusedGroups.size());
                String n2Text = getString(R.string.security_n_security_group);
                sb.append(n2Text);
                int secondEnd = sb.length();
                sb.append("?");
                String strContent = sb.toString();
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(strContent);
                ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.bg_primary));
                stringBuilder.setSpan(blueSpan1, firstLength, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(ContextCompat.getColor(hostActivity, R.color.bg_primary));
                stringBuilder.setSpan(blueSpan2, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (confirmDialog != null) {
                    confirmDialog.setContentStyle(stringBuilder);
                }
            }
        }

        // Any Throwable from show is caught and ignored.
        try {
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 请求分页数据
     */
    @Override
    public void requestData() {
        // The request asks for the page after the base class's current page. The same page size is
        // used as on refresh, which SecurityGroupMoreCallback.isLastPage compares against.
        DescribeSecurityGroups request = new DescribeSecurityGroups();
        request.regionId = regionId;
        request.pageNumber = page.getCurrentPage() + 1;
        request.pageSize = pageSize;

        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams()), Consts.USECACHE_NEEDCACHE_NOSERCURY, moreCallback);
    }

    public void setEditStatus(boolean isEdit) {
        // Switching mode in either direction drops all checks and resets the delete button,
        // check-all box and summary. The adapter is then redrawn so rows show or hide their check
        // boxes.
        listView.clearChoices();
        if (isEdit) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            panelLayout.setVisibility(View.GONE);
        }


        deleteView.setEnabled(false);
        checkAllBox.setChecked(false);
        updateSelectionUi();
        securityGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMenu(final DescribeSecurityGroupsResult.SecurityGroup securityGroup) {

        AliyunUI.makeExtendActionSheet(hostActivity, "", new ArrayList<UIActionSheet.ActionSheetItem>() {
            {
                add(new UIActionSheet.ActionSheetItem(getString(R.string.security_modify_security_group), UIActionSheet.COLOR_NORMAL, 0));
                add(new UIActionSheet.ActionSheetItem(getString(R.string.security_del_security_group), UIActionSheet.COLOR_WRAN, 1));
            }
        }, new UIActionSheet.ExtendMenuItemClickListener() {

            @Override
            public void onItemClick(int itemIndex, int menuID) {
                //编辑
                if (itemIndex == 0) {
                    EcsCreateSecurityGroupActivity.launch(getActivityForMenu(SecurityGroupListFragment.this), getRegionId(SecurityGroupListFragment.this), securityGroup);
                    TrackUtils.count("ECS_Con", "SecurityGroupEdit");
                }
                //删除
                else if (itemIndex == 1) {
                    deleteSingleGroup(SecurityGroupListFragment.this, securityGroup);
                    TrackUtils.count("ECS_Con", "SecurityGroupDelete");
                }
            }
        }).showMenu();
    }


    public void showRegion(final String regionId) {
        // testFirstIn is read before the region comparison. A repeated region only reloads when
        // this is the first entry; a new region is stored, passed to the adapter and always
        // reloaded.
        boolean isFirstIn = testFirstIn();
        if (this.regionId == null || !this.regionId.equals(regionId)) {
            this.regionId = regionId;
        } else {
            //如果和上一次的regionid相同,就不刷数据了
            //如果是第一次进去就不return
            if (!isFirstIn) {
                return;
            }
        }
        securityGroupAdapter.setRegion(regionId);
        doRefresh();
    }

    /**
     * 刷新数据
     */
    @Override
    public void requestRefreshData() {
        // Always asks for page 1. Only on first entry is fetchData's return value used: when it
        // carries a group list, that list is shown at once through initList and kept in
        // cachedGroups. The network result then arrives through refreshCallback.
        DescribeSecurityGroups request = new DescribeSecurityGroups();
        request.regionId = regionId;
        request.pageNumber = 1;
        request.pageSize = pageSize;
        CommonOneConsoleResult<DescribeSecurityGroupsResult> result = Mercury
                .getInstance().fetchData(new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams()), Consts.USECACHE_NEEDCACHE_NOSERCURY, refreshCallback);
        if (isFirstIn()) {
            if (result == null || result.data == null
                    || result.data.securityGroups == null
                    || result.data.securityGroups.securityGroup == null) {

            } else {
                securityGroupAdapter.setList(result.data.securityGroups.securityGroup);
                cachedGroups = result.data.securityGroups.securityGroup;
                initList();
            }
        }
    }

    /**
     * Checks the chosen groups one at a time. Each check's callback moves its group from
     * pendingGroups into inUseGroups or unusedGroups and then starts the next one. Once
     * pendingGroups is empty, the delete dialog is shown with both lists.
     */
    public class InstanceCheckQueue {
        public List<DescribeSecurityGroupsResult.SecurityGroup> unusedGroups = new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>();
        public List<DescribeSecurityGroupsResult.SecurityGroup> inUseGroups = new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>();
        public List<DescribeSecurityGroupsResult.SecurityGroup> pendingGroups = new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>();

        /**
         * A fresh UUID is set by each startCheck. A callback whose token no longer matches belongs
         * to an abandoned run and returns without touching the lists.
         */
        public String requestToken;

        /**
         * Static bridges used by InstanceCheckCallback to reach this queue's state.
         */
        public static String getRequestToken(InstanceCheckQueue queue) {
            return queue.requestToken;
        }

        public static DescribeSecurityGroupsResult.SecurityGroup takePending(InstanceCheckQueue queue, DescribeSecurityGroupsResult.SecurityGroup group) {
            return queue.takePending(group);
        }

        public static List<DescribeSecurityGroupsResult.SecurityGroup> getInUseGroups(InstanceCheckQueue queue) {
            return queue.inUseGroups;
        }

        public static List<DescribeSecurityGroupsResult.SecurityGroup> getUnusedGroups(InstanceCheckQueue queue) {
            return queue.unusedGroups;
        }

        public static DescribeSecurityGroupsResult.SecurityGroup peekPending(InstanceCheckQueue queue) {
            return queue.peekPending();
        }

        public static void checkNext(InstanceCheckQueue queue, DescribeSecurityGroupsResult.SecurityGroup group) {
            queue.checkInstances(group);
        }

        /**
         * 从待检查队列中取出指定的项
         */
        public final DescribeSecurityGroupsResult.SecurityGroup takePending(final DescribeSecurityGroupsResult.SecurityGroup group) {
            // Removes and returns the first pending group with the same securityGroupId, or null
            // when none matches. The break right after remove stops the loop over the list it just
            // changed.
            DescribeSecurityGroupsResult.SecurityGroup result = null;

            for (DescribeSecurityGroupsResult.SecurityGroup item : pendingGroups) {
                if (item.securityGroupId.equals(group.securityGroupId)) {
                    pendingGroups.remove(item);
                    result = item;
                    break;
                }
            }

            return result;
        }

        /**
         * 查找待检查队列中的第一项，但不删除
         */
        public final DescribeSecurityGroupsResult.SecurityGroup peekPending() {
            // The next group to check stays at index 0 until its callback removes it with
            // takePending.
            DescribeSecurityGroupsResult.SecurityGroup result = null;

            if (pendingGroups.size() > 0) {
                result = pendingGroups.get(0);
            }

            return result;
        }

        public final void checkInstances(DescribeSecurityGroupsResult.SecurityGroup groupToCheck) {
            if (null == groupToCheck) {
                return;
            }

            // confirmTitle, built from the group's name, is passed to DefaultCallback as its
            // content text. The request asks for only one instance, because all that matters is
            // whether the group has any, and it neither reads nor writes the cache.
            String confirmTitle = String.format(getString(R.string.security_group_check_ecs), groupToCheck.securityGroupName);
            DescribeInstances describeInstances = new DescribeInstances();
            describeInstances.regionId = getRegionId(SecurityGroupListFragment.this);
            describeInstances.region = RegionUtil.getRegionByRegionId(describeInstances.regionId);
            describeInstances.securityGroupId = groupToCheck.securityGroupId;
            describeInstances.pageNumber = 1;
            describeInstances.pageSize = 1;
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeInstances.product(), describeInstances.apiName(), describeInstances.regionId, describeInstances.buildJsonParams());
            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new InstanceCheckCallback(getActivityForCheck(SecurityGroupListFragment.this), "", confirmTitle, requestToken, groupToCheck));
        }

        /**
         * A null or empty list leaves the queue as it is and returns false. Otherwise the three
         * lists are reset, a new token is issued, and only the first group's check is sent; the
         * callbacks chain through the rest.
         */
        public boolean startCheck(List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups) {
            boolean started = false;

            if ((checkedGroups == null) || (checkedGroups.size() == 0)) {

            } else {
                requestToken = UUID.randomUUID().toString();

                pendingGroups.clear();
                unusedGroups.clear();
                inUseGroups.clear();
                pendingGroups.addAll(checkedGroups);
                checkInstances(checkedGroups.get(0));
                started = true;
            }

            return started;
        }

        /**
         * Holds the token and the group of the request that created it, so a response can be
         * matched to its own run and group.
         */
        public class InstanceCheckCallback extends DefaultCallback<CommonOneConsoleResult<DescribeInstancesResult>> {
            public String token;
            public DescribeSecurityGroupsResult.SecurityGroup group;

            public InstanceCheckCallback(Context context, String key, String content, String thisToken, DescribeSecurityGroupsResult.SecurityGroup targetGroup) {
                super(context, key, content);
                token = thisToken;
                group = targetGroup;
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                if (!token.equals(requestToken)) {
                    return;
                }

                // A failed check counts the group as in use, so it is never offered for deletion.
                DescribeSecurityGroupsResult.SecurityGroup topGroup = takePending(group);
                getInUseGroups(InstanceCheckQueue.this).add(topGroup);

                DescribeSecurityGroupsResult.SecurityGroup nextGroup = peekPending();
                if (nextGroup == null) { // 检查完毕
                    showDeleteDialogs(getFragment(), getUnusedGroups(InstanceCheckQueue.this), getInUseGroups(InstanceCheckQueue.this));
                } else {
                    checkNext(InstanceCheckQueue.this, nextGroup);
                }
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeInstancesResult> result) {
                super.onSuccess(result);
                if (!token.equals(requestToken)) {
                    return;
                }
                DescribeSecurityGroupsResult.SecurityGroup topGroup = takePending(group);

                // The group is in use when at least one instance comes back; an empty or missing
                // instance list counts it as unused.
                if (result != null && result.data != null
                        && result.data.instances != null
                        && result.data.instances.instance != null
                        && result.data.instances.instance.size() > 0) {
                    getInUseGroups(InstanceCheckQueue.this).add(topGroup);
                } else {
                    getUnusedGroups(InstanceCheckQueue.this).add(topGroup);
                }

                DescribeSecurityGroupsResult.SecurityGroup nextGroup = peekPending();
                if (nextGroup == null) { // 检查完毕
                    showDeleteDialogs(getFragment(), getUnusedGroups(InstanceCheckQueue.this), getInUseGroups(InstanceCheckQueue.this));
                } else {
                    checkNext(InstanceCheckQueue.this, nextGroup);
                }
            }
        }

        final SecurityGroupListFragment getFragment() {
            return SecurityGroupListFragment.this;
        }
    }


    /**
     * Deletes groups one request at a time. Each callback moves its item from pendingItems into
     * succeededItems or failedItems and then calls deleteNext. When nothing is left,
     * removeDeletedGroups gets the results and running is cleared.
     */
    public class DeleteTaskQueue {
        public List<DeleteItem> pendingItems = new ArrayList<DeleteItem>();
        public List<DeleteItem> succeededItems = new ArrayList<DeleteItem>();
        public List<DeleteItem> failedItems = new ArrayList<DeleteItem>();
        /**
         * Set while a run is in progress, so startDeletes refuses a second run.
         */
        public boolean running = false;


        public final DeleteItem removeItem(DeleteItem item) {
            // Removes and returns the first pending item with the same groupId, or null when none
            // matches.
            DeleteItem result = null;
            for (DeleteItem oldItem : pendingItems) {
                if (oldItem.groupId.equals(item.groupId)) {
                    pendingItems.remove(oldItem);
                    result = oldItem;
                    break;
                }
            }
            return result;
        }

        public final void deleteNext() {

            if ((pendingItems == null) || pendingItems.size() == 0) {
                removeDeletedGroups(succeededItems, failedItems);
                running = false;
                return;
            }

            // The head item stays in pendingItems while its request is in flight; its callback
            // removes it.
            final DeleteItem item = pendingItems.get(0);


            DeleteSecurityGroup request = new DeleteSecurityGroup();
            request.regionId = getRegionId(SecurityGroupListFragment.this);
            request.securityGroupId = item.groupId;
            CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), getRegionId(SecurityGroupListFragment.this), request.buildJsonParams());
            Mercury.getInstance().fetchData(dataRequest,
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<DeleteSecurityGroupResult>>(getActivityForDelete(SecurityGroupListFragment.this),
                            "", String.format(getString(R.string.security_group_delete_title), item.groupName)) {
                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            // running is cleared so a later startDeletes can run. The items not
                            // yet handled stay in pendingItems until that call clears them, and
                            // removeDeletedGroups is not called for this run.
                            if ("onRisk".equals(exception.getMessage())) {
                                // onRisk 时不提示，也不继续删除
                                DeleteTaskQueue.this.running = false;
                            } else {
                                AliyunUI.showNewToast(exception.getMessage(), 2);
                                DeleteItem topItem = takeItemFrom(DeleteTaskQueue.this, item);
                                getFailedItems(DeleteTaskQueue.this).add(topItem);
                                advanceQueue(DeleteTaskQueue.this);
                            }
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<DeleteSecurityGroupResult> result) {
                            super.onSuccess(result);
                            // A delete counts as done only when the response carries a non-empty
                            // requestId. Otherwise the item is marked failed, and the server
                            // message is shown if there is one.
                            if ((result != null) && (result.data != null) && !TextUtils.isEmpty(result.data.requestId)) {
                                DeleteItem topItem = takeItemFrom(DeleteTaskQueue.this, item);
                                getSucceededItems(DeleteTaskQueue.this).add(topItem);
                            } else {
                                DeleteItem topItem = takeItemFrom(DeleteTaskQueue.this, item);
                                getFailedItems(DeleteTaskQueue.this).add(topItem);
                                if ((result != null) && (!TextUtils.isEmpty(result.message))) {
                                    AliyunUI.showNewToast(result.message, 2);
                                }
                            }
                            advanceQueue(DeleteTaskQueue.this);
                        }
                    });
        }

        public boolean startDeletes(final List<DeleteItem> checkedGroups) {
            // Returns false and ignores the list while a run is going. Otherwise it resets all
            // three lists and starts with the first item.
            if (running) {
                return false;
            }

            pendingItems.clear();
            succeededItems.clear();
            failedItems.clear();
            pendingItems.addAll(checkedGroups);
            running = true;
            deleteNext();

            return true;
        }

        /**
         * Keeps just the id used for the request and matching, and the name shown in the progress
         * text.
         */
        public class DeleteItem {
            public String groupId;
            public String groupName;
        }

        /**
         * Static bridges through which the anonymous delete callback reaches this queue.
         */
        public static DeleteItem takeItemFrom(final DeleteTaskQueue queue, final DeleteItem item) {
            return queue.removeItem(item);
        }

        public static List<DeleteItem> getSucceededItems(DeleteTaskQueue queue) {
            return queue.succeededItems;
        }

        public static List<DeleteItem> getFailedItems(DeleteTaskQueue queue) {
            return queue.failedItems;
        }

        public static void advanceQueue(DeleteTaskQueue queue) {
            queue.deleteNext();
        }
    }

    /**
     * Static accessors through which listeners, inner queues and the two page callbacks read and
     * drive fragment state.
     */
    public static Activity getActivityForCheck(SecurityGroupListFragment fragment) {
        return fragment.hostActivity;
    }

    public static FixedViewFlipper getViewFlipper(SecurityGroupListFragment fragment) {
        return fragment.viewFlipper;
    }

    public static String getRegionId(SecurityGroupListFragment fragment) {
        return fragment.regionId;
    }

    public static Activity getActivityForDialog(SecurityGroupListFragment fragment) {
        return fragment.hostActivity;
    }

    public static Activity getActivityForMenu(SecurityGroupListFragment fragment) {
        return fragment.hostActivity;
    }

    public static PullToRefreshListView getRefreshListView(SecurityGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static Activity getActivityForDelete(SecurityGroupListFragment fragment) {
        return fragment.hostActivity;
    }

    public static ListView getListView(SecurityGroupListFragment fragment) {
        return fragment.listView;
    }

    public static ListView getCheckedListView(SecurityGroupListFragment fragment) {
        return fragment.listView;
    }

    public static ListView getUncheckedListView(SecurityGroupListFragment fragment) {
        return fragment.listView;
    }

    public static SecurityGroupListAdapter getSecurityGroupAdapter(SecurityGroupListFragment fragment) {
        return fragment.securityGroupAdapter;
    }

    public static List<DescribeSecurityGroupsResult.SecurityGroup> getCachedGroups(SecurityGroupListFragment fragment) {
        return fragment.cachedGroups;
    }

    /**
     * Returns adapter indices, with the one-row list offset already removed.
     */
    public static List<Integer> getCheckedPositionList(SecurityGroupListFragment fragment) {
        return fragment.getCheckedPositions();
    }

    public static int getRefreshPageSize(SecurityGroupListFragment fragment) {
        return fragment.pageSize;
    }

    public static int getMorePageSize(SecurityGroupListFragment fragment) {
        return fragment.pageSize;
    }

    public static PullToRefreshListView getMoreListView(SecurityGroupListFragment fragment) {
        return fragment.pullToRefreshListView;
    }

    public static String getPluginId(SecurityGroupListFragment fragment) {
        return fragment.pluginId;
    }

    /**
     * Recomputes the delete button, the summary count and the check-all state from the current
     * checks.
     */
    public static void refreshSelectionUi(final SecurityGroupListFragment fragment) {
        fragment.updateSelectionUi();
    }

    public static void showDeleteDialogs(SecurityGroupListFragment fragment, List<DescribeSecurityGroupsResult.SecurityGroup> unusedGroups, List<DescribeSecurityGroupsResult.SecurityGroup> inUseGroups) {
        fragment.showDeleteDialogs(unusedGroups, inUseGroups);
    }

    public static void removeDeletedGroups(SecurityGroupListFragment fragment, List<DeleteTaskQueue.DeleteItem> successedItems, List<DeleteTaskQueue.DeleteItem> failedItems) {
        fragment.removeDeletedGroups(successedItems, failedItems);
    }

    public static void deleteSingleGroup(SecurityGroupListFragment fragment, DescribeSecurityGroupsResult.SecurityGroup group) {
        fragment.deleteOneGroup(group);
    }

    /**
     * Deletes the given groups without another in-use check; the dialogs call it only with the
     * unused list.
     */
    public static void deleteGroupsList(SecurityGroupListFragment fragment, List<DescribeSecurityGroupsResult.SecurityGroup> unusedGroups) {
        fragment.enqueueDeletes(unusedGroups);
    }

    public static void checkGroupsInUse(SecurityGroupListFragment fragment, List<DescribeSecurityGroupsResult.SecurityGroup> checkedGroups) {
        fragment.checkGroupsInUse(checkedGroups);
    }
}
