/*
 * Shows and edits the settings of one site monitoring task, identified by the task id, domain and
 * instance id passed in the fragment arguments. After the activity is created it fetches the
 * instance detail first and only then the task (DescribeSiteMonitor), so that updateView knows the
 * instance's MonitorFrequency when it builds the frequency selector. Each choice in the rule,
 * frequency or notify selector sends an UpdateSiteMonitor request carrying TaskId plus the one
 * changed field. A bus receiver re-fetches the task when a modify-sync event arrives. The
 * selectors keep their current index in the action view tags and in mNotifyModeCheckedArray, while
 * mEntity holds the last task loaded.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DescribeDnsProductInstanceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsMonitorNodeEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsSiteMonitorEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.DnsCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.ListMultiSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.selection.SingleSelectionListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控管理的主界面
 */
public class DnsMonitorManagerFragment extends AliyunBaseFragment implements View.OnClickListener {
    /**
     * Argument keys read in onCreate; the caller must put all three as strings under these exact
     * keys.
     */
    public static final String PARAM_DOMAIN = "domain_";
    public static final String PARAM_INSTANCEID = "instanceId_";
    public static final String PARAM_TASK = "taskId_";
    /**
     * 业务自己的属性
     */
    private String mDomainName, mTaskId;
    private String mInstanceId;
    private TextView mNodeCountTV;
    private ImageView mEditIV;
    private TextView mPathTV;
    private TextView mPortTV;
    private TextView mNodeSettingTV;
    private ActionItemView mFrequencyAV;
    private ActionItemView mRuleAV;
    private ActionItemView mNotifyAV;

    /**
     * Stays null until the instance detail request returns a non-null entity; while null, the full
     * frequency list is offered.
     */
    private DescribeDnsProductInstanceEntity mDnsProductInstanceEntity;
    /**
     * Loaded in onCreateView; indexes stored from it in updateView refer to the full array, not to
     * the possibly shortened list that is displayed.
     */
    private int[] mTaskFrenquencyArray;
    /**
     * Runs parallel to the dns_monitor_manager_rule display strings, so a selected display index
     * picks the server value at the same position.
     */
    private String[] mRuleValueArray;
    /**
     * Checked flag per notify-setting index; created empty in initNotifySettingSelectionView,
     * rebuilt from each fetched task, and replaced only after an update succeeds.
     */
    private SparseBooleanArray mNotifyModeCheckedArray;
    public static final String ACTION_SITE_MONITOR_UPDATE = "UpdateSiteMonitor";
    private static final String ACTION_SITE_MONITOR_DESC = "DescribeSiteMonitor";
    /**
     * Null until the first describe call succeeds; onClick dereferences it, which is why the edit
     * and node-setting views stay disabled until updateView enables them.
     */
    private DnsSiteMonitorEntity mEntity;

    public DnsMonitorManagerFragment() {
        setFragmentName(DnsMonitorManagerFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three ids stay null and are sent as null in the requests.
        if (getArguments() != null) {
            mDomainName = getArguments().getString(PARAM_DOMAIN);
            mTaskId = getArguments().getString(PARAM_TASK);
            mInstanceId = getArguments().getString(PARAM_INSTANCEID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData starts the instance-then-task request chain; the receiver registered next only
        // re-runs the task request.
        initData();
        initBus();
    }

    private void initBus() {
        // The receiver tag is the class name, and onDestroyView unregisters with that same string,
        // so the two must stay identical.
        Bus.getInstance().regist(mActivity, "DNS_MONITOR_MODIFY_SYNC", new Receiver(DnsMonitorManagerFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                getMonitorEntity();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops later sync events from fetching into a fragment whose views are
        // gone.
        Bus.getInstance().unregist(mActivity, DnsMonitorManagerFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Read before any selector exists; the frequency selector itself is built later in
        // updateView, once the instance detail is known.
        mTaskFrenquencyArray = mActivity.getResources().getIntArray(R.array.dns_monitor_manager_frequency);
        mRuleValueArray = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_rule_value);

        mEditIV = (ImageView) rootView.findViewById(R.id.task_edit_imageView);
        // Disabled until updateView runs, because the click handler reads mEntity.
        mEditIV.setEnabled(false);
        mEditIV.setOnClickListener(this);
        mNodeCountTV = (TextView) rootView.findViewById(R.id.node_count_textView);
        mPathTV = (TextView) rootView.findViewById(R.id.node_path_textView);
        mPortTV = (TextView) rootView.findViewById(R.id.node_port_textView);
        mNodeSettingTV = (TextView) rootView.findViewById(R.id.node_setting_textView);
        mNodeSettingTV.setOnClickListener(this);
        mNodeSettingTV.setEnabled(false);
        mFrequencyAV = (ActionItemView) rootView.findViewById(R.id.monitor_frequency_type);
        mRuleAV = (ActionItemView) rootView.findViewById(R.id.monitor_rule_type);
        mNotifyAV = (ActionItemView) rootView.findViewById(R.id.monitor_notify_type);
        String[] strings = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_rule);

        // The wrapper in initSimpleSelectionView updates the label and tag at once, then this
        // listener sends mRuleValueArray[value] as AlertSwitchPolicy with no callback, so a null
        // response shows a toast but leaves the new label in place.
        initSimpleSelectionView(mActivity, mRuleAV, getString(R.string.dns_monitor_rule),
                getString(R.string.dns_monitor_rule_tip), Arrays.asList(strings), new ListSelectionView.SelectionListener() {
                    @Override
                    public void onItemSelect(int value) {
                        updateSiteMonitorInfoToServer("AlertSwitchPolicy",
                                mRuleValueArray[value], null);
                    }
                });

        initNotifySettingSelectionView();
        return rootView;
    }

    /**
     * The tag stores the chosen index, which is read back as the default selection when the
     * selector reopens.
     */
    private void setActionItemViewOption(ActionItemView actionItemView, String option, int optionTag) {
        actionItemView.setOptionTextView(option);
        actionItemView.setTag(optionTag);
    }

    private void initNotifySettingSelectionView() {
        String[] notifySettingStrings = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_notify_setting);
        // A new SparseBooleanArray reports false for every index, so nothing shows as checked
        // until a task is loaded.
        mNotifyModeCheckedArray = new SparseBooleanArray(notifySettingStrings.length);
        final SingleSelectionListAdapter<String> adapter = new SingleSelectionListAdapter<String>(mActivity, Arrays.asList(notifySettingStrings), true);
        final ListMultiSelectionView selectionView = new ListMultiSelectionView(mActivity, adapter);
        selectionView.setTitle(getString(R.string.dns_monitor_notify_setting));
        ListMultiSelectionView.MultiSelectionListener selectionListener =
                new ListMultiSelectionView.MultiSelectionListener() {
                    @Override
                    public void onItemsSelect(final SparseBooleanArray selectedItems) {
                        // Unlike the rule selector, the checked state and label change only in the
                        // success callback, so they follow what the server accepted.
                        updateSiteMonitorInfoToServer("AlertNotifyChannels",
                                getNotifyModeValue(selectedItems), new GenericsCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        mNotifyModeCheckedArray = selectedItems;
                                        mNotifyAV.setOptionTextView(getNotifyModeStr());
                                    }
                                });
                    }
                };
        selectionView.setMultiSelectionListener(selectionListener);
        selectionView.setTipsText(getString(R.string.dns_monitor_notify_tip));
        mNotifyAV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each open starts from the current checked state, not from whatever was last
                // ticked and not saved.
                selectionView.setDefaultSelect(mNotifyModeCheckedArray);
                selectionView.show();
            }
        });
    }

    /**
     * 处理频次二级选择框
     */
    private void initFrequenceView() {
        // One label per entry of the frequency array, in the same order.
        List<String> frequenceStrings = new ArrayList<String>();
        for (int i = 0; i < mTaskFrenquencyArray.length; i++) {
            frequenceStrings.add(mActivity.getString(R.string.dns_monitor_frequency_format, mTaskFrenquencyArray[i]));
        }
        // When the instance's MonitorFrequency is 5, the first option is dropped from the
        // displayed list only; the value array keeps it.
        if (null != mDnsProductInstanceEntity && mDnsProductInstanceEntity.MonitorFrequency == 5) {
            frequenceStrings.remove(0);
        }
        // 去掉首项后，选中下标需要偏移才能对应频率数组
        final int frequencyOffset = mTaskFrenquencyArray.length - frequenceStrings.size();
        // Called from every updateView, so each refresh replaces the selector and its click
        // listener; for example, with the first option dropped the offset is 1, and picking
        // display index 0 sends mTaskFrenquencyArray[1] as TaskInterval.
        initSimpleSelectionView(mActivity, mFrequencyAV, getString(R.string.dns_monitor_frequency), null,
                frequenceStrings, new ListSelectionView.SelectionListener() {
                    @Override
                    public void onItemSelect(int value) {
                        updateSiteMonitorInfoToServer("TaskInterval",
                                mTaskFrenquencyArray[value + frequencyOffset], null);
                    }
                });
    }

    private void initSimpleSelectionView(Context ctx, final ActionItemView actionView, String title, String tips,
                                         final List<String> list, final ListSelectionView.SelectionListener listener) {
        // With a null or empty list no click listener is set, so tapping the action view does
        // nothing.
        if (null == list || 0 == list.size()) {
            return;
        }
        final SingleSelectionListAdapter<String> adapter = new SingleSelectionListAdapter<String>(ctx, list);
        final ListSelectionView selectionView = new ListSelectionView(ctx, adapter);
        selectionView.setTitle(title);
        ListSelectionView.SelectionListener selectionListener = new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int value) {
                // Label and tag are set before the caller's listener runs, so the view changes
                // even if the later request fails.
                setActionItemViewOption(actionView, list.get(value), value);
                if (null != listener) {
                    listener.onItemSelect(value);
                }
            }
        };
        selectionView.setSelectionListener(selectionListener);
        if (!TextUtils.isEmpty(tips)) {
            selectionView.setTipsText(tips);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object selected = actionView.getTag();
                // A missing or non-Integer tag falls back to index 0.
                int defaultIndex = (null != selected && selected instanceof Integer) ? (Integer) selected : 0;
                selectionView.setDefaultSelect(defaultIndex);
                selectionView.show();
            }
        });
    }

    private void initData() {
        // Only the instance request starts here; the task request is chained from its success
        // callback.
        getInstanceDetail();
    }

    /**
     * 获取实例信息，实例详情,为了得到频率信息
     */
    private void getInstanceDetail() {
        Mercury.getInstance().fetchData(new DnsCommonRequest("DescribeDnsProductInstance",
                DnsResolvingManager.getDescribeProductInstanceParam(mInstanceId)),
                new DefaultCallback<DescribeDnsProductInstanceEntity>(mActivity, mActivity.getString(R.string.api_waiting)) {
                    @Override
                    public void onSuccess(final DescribeDnsProductInstanceEntity object) {
                        DescribeDnsProductInstanceEntity entity = object;
                        super.onSuccess(entity);
                        // A null response keeps any earlier instance entity, and the task is still
                        // fetched afterwards.
                        if (null != entity) {
                            mDnsProductInstanceEntity = entity;
                        }
                        getMonitorEntity();
                    }

                });
    }

    /**
     * Used both by the initial chain and by the bus receiver to reload the task.
     */
    private void getMonitorEntity() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TaskId", mTaskId);
        Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_SITE_MONITOR_DESC, map),
                new DefaultCallback<DnsSiteMonitorEntity>(mActivity, mActivity.getString(R.string.api_waiting)) {
                    @Override
                    public void onSuccess(final DnsSiteMonitorEntity object) {
                        DnsSiteMonitorEntity siteMonitorEntity = object;
                        super.onSuccess(siteMonitorEntity);
                        // A null response leaves every view as it was and the edit controls
                        // disabled.
                        if (null != siteMonitorEntity) {
                            updateView(siteMonitorEntity);
                        }
                    }

                });
    }

    /**
     * Each update carries just TaskId and the single changed field; callback runs only for a
     * non-null response.
     */
    private void updateSiteMonitorInfoToServer(String param, Object value, final GenericsCallback<Object> callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TaskId", mTaskId);
        map.put(param, value);
        Mercury.getInstance().fetchData(new DnsCommonRequest(ACTION_SITE_MONITOR_UPDATE,
                map), new DefaultCallback<Object>(mActivity, mActivity.getString(R.string.api_waiting)) {
            @Override
            public void onSuccess(final Object object) {
                super.onSuccess(object);
                // A null response counts as failure here: a toast is shown and the caller's
                // callback is skipped.
                if (null == object) {
                    AliyunUI.showNewToast(getString(R.string.api_common_fail), 2);
                    return;
                }
                if (null != callback) {
                    callback.onSuccess(object);
                }
            }
        });
    }

    private void updateNotifyModeCheckedState(DnsSiteMonitorEntity entity) {
        List<String> notifyChannels = null;
        if (null != entity && !TextUtils.isEmpty(entity.AlertNotifyChannels)) {
            try {
                // A parse error leaves notifyChannels null, so every notify option ends up
                // unchecked.
                notifyChannels = JSONArray.parseArray(entity.AlertNotifyChannels, String.class);
            } catch (Exception e) {
                // 解析失败时视为未选择任何通知方式
            }
        }
        // These server values run parallel to the dns_monitor_manager_notify_setting labels, so
        // index i names the same channel in both.
        String[] notifyValues = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_notify_setting_value);
        for (int i = 0; i < notifyValues.length; i++) {
            // Each index is first cleared and then set when any returned channel equals its value
            // ignoring case; for example a list holding only the value at index 2 leaves index 2
            // true and all others false.
            mNotifyModeCheckedArray.put(i, false);
            if (null != notifyChannels) {
                for (String value : notifyChannels) {
                    if (notifyValues[i].equalsIgnoreCase(value)) {
                        mNotifyModeCheckedArray.put(i, true);
                    }
                }
            }
        }
    }

    private void updateView(DnsSiteMonitorEntity entity) {
        mEntity = entity;
        // Rebuilt here because only now is the instance's MonitorFrequency known.
        initFrequenceView();
        updateNotifyModeCheckedState(entity);
        int optionIndex = 0;
        List<DnsMonitorNodeEntity> nodeEntities = getTaskNodesList(entity);
        // A null node list, from empty or unparsable TaskNodes, shows a count of 0.
        mNodeCountTV.setText(mActivity.getString(R.string.dns_monitor_node_count_info,
                null != nodeEntities ? nodeEntities.size() : 0));
        mNodeSettingTV.setText(getNodeSettingStr(nodeEntities));
        mNodeSettingTV.setEnabled(true);
        mEditIV.setEnabled(true);
        mPathTV.setText(entity.TaskPath);
        mPortTV.setText(String.valueOf(entity.TaskPort));
        String[] ruleStringArray = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_rule);
        // The first case-insensitive match wins; with no match the rule label and tag keep their
        // previous values.
        for (int i = 0; i < mRuleValueArray.length; i++) {
            if (mRuleValueArray[i].equalsIgnoreCase(entity.AlertSwitchPolicy)) {
                setActionItemViewOption(mRuleAV, ruleStringArray[i], i);
                break;
            }
        }
        // There is no break, so the last matching interval wins. With no match, optionIndex stays
        // 0 and the first frequency is shown. The index refers to the full array; the tag set below
        // is shifted onto the possibly shortened displayed list.
        for (int i = 0; i < mTaskFrenquencyArray.length; i++) {
            if (mTaskFrenquencyArray[i] == entity.TaskInterval) {
                optionIndex = i;
            }
        }
        // Must match the removal in initFrequenceView: 1 exactly when the first option was
        // dropped.
        int frequencyOffset = (null != mDnsProductInstanceEntity && mDnsProductInstanceEntity.MonitorFrequency == 5) ? 1 : 0;
        // Example: TaskInterval equals mTaskFrenquencyArray[2] with offset 1, so the label shows
        // array entry 2 and the tag is 1, its position in the shortened list; Math.max keeps the
        // tag at 0 instead of -1 when optionIndex is 0 and that option was dropped.
        setActionItemViewOption(mFrequencyAV,
                mActivity.getString(R.string.dns_monitor_frequency_format, mTaskFrenquencyArray[optionIndex]),
                Math.max(0, optionIndex - frequencyOffset));
        // Uses the checked array rebuilt earlier in this method.
        mNotifyAV.setOptionTextView(getNotifyModeStr());
    }

    /**
     * Returns null both for empty TaskNodes and for text that fails to parse, so callers see no
     * nodes in either case.
     */
    private List<DnsMonitorNodeEntity> getTaskNodesList(DnsSiteMonitorEntity entity) {
        try {
            if (null != entity && !TextUtils.isEmpty(entity.TaskNodes)) {
                return JSONArray.parseArray(entity.TaskNodes, DnsMonitorNodeEntity.class);
            }
        } catch (Exception e) {
            // 解析失败时返回空
        }
        return null;
    }

    /**
     * Returns the display label whose server value equals AlertSwitchPolicy ignoring case, or an
     * empty string when none does; entity must be non-null.
     */
    private String getRuleStr(DnsSiteMonitorEntity entity) {
        String rulesStr = "";
        String[] ruleStringArray = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_rule);
        String[] ruleValueArray = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_rule_value);
        for (int i = 0; i < ruleValueArray.length; i++) {
            if (ruleValueArray[i].equalsIgnoreCase(entity.AlertSwitchPolicy)) {
                rulesStr = ruleStringArray[i];
                break;
            }
        }
        return rulesStr;
    }

    /**
     * Joins the labels of checked indexes with a full-width comma and drops the trailing one; with
     * indexes 0 and 2 checked the result is label0，label2, and with none checked it is empty.
     */
    private String getNotifyModeStr() {
        StringBuilder sb = new StringBuilder();
        String[] notifyValues = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_notify_setting);
        for (int i = 0; i < notifyValues.length; i++) {
            if (mNotifyModeCheckedArray.get(i)) {
                sb.append(notifyValues[i] + "，");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Builds the JSON array text by hand: indexes 0 and 2 selected give ["v0","v2"] from the value
     * array, and no selection gives [].
     */
    private String getNotifyModeValue(SparseBooleanArray selectedItems) {
        StringBuilder sb = new StringBuilder();
        String[] notifyValues = mActivity.getResources().getStringArray(R.array.dns_monitor_manager_notify_setting_value);
        sb.append("[");
        if (null != selectedItems && selectedItems.size() > 0) {
            for (int i = 0; i < notifyValues.length; i++) {
                if (selectedItems.get(i)) {
                    sb.append("\"" + notifyValues[i] + "\",");
                }
            }
            // A length of 1 means only the opening bracket was written, so there is no trailing
            // comma to remove.
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Joins each node's toString with a full-width comma; a null or empty list gives an empty
     * string.
     */
    private String getNodeSettingStr(List<DnsMonitorNodeEntity> nodeEntities) {
        if (null == nodeEntities || 0 == nodeEntities.size()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (DnsMonitorNodeEntity entity : nodeEntities) {
            sb.append(entity.toString() + "，");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dns_monitor_manager;
    }

    @Override
    public void onClick(final View view) {
        // Passes the full host name built as RecordRr plus a dot plus the domain; mEntity is
        // non-null here because this view is enabled only in updateView.
        if (view.getId() == R.id.task_edit_imageView) {
            DnsModifyMonitorTaskActivity.launch(mActivity, mEntity.RecordRr + "." + mDomainName, mTaskId,
                    mEntity.TaskPath, String.valueOf(mEntity.TaskPort));
        } else if (view.getId() == R.id.node_setting_textView) {
            // Hands over the raw TaskNodes JSON text, not the parsed list.
            DnsNodeSettingActivity.launch(mActivity, mTaskId, mEntity.TaskNodes);
        }
    }
}
