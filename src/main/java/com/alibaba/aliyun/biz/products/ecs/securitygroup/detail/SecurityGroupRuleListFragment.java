/*
 * Lists the rules of one ECS security group, caching one list per network-type and direction
 * filter picked from a dropdown. setGroupId builds the filter options and starts doRefresh,
 * leading to requestRefreshData; RuleRefreshCallback hands the DescribeSecurityGroupAttribute
 * reply to applyRuleList, which fills the current filter's cache and binds it. The adapter's
 * action sheet offers edit, clone or delete for a rule; delete asks for confirmation, sends an
 * ingress or egress revoke request and on success drops the rule locally. filterType is first set
 * in setupFilterOptions, so setGroupId with a non-empty id must run before requestRefreshData or
 * applyRuleList switch on it.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.create.EcsAddPermissionActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSecurityGroupAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RevokeSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RevokeSecurityGroupEgress;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RevokeSecurityGroupEgressResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RevokeSecurityGroupResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全组规则属性
 */
public class SecurityGroupRuleListFragment
        extends AliyunListFragment<SecurityGroupRuleListAdapter>
        implements SecurityGroupRuleListAdapter.AdapterListener {

    /**
     * Filter keys: used as option types in the dropdown, to choose request parameters in
     * requestRefreshData and to pick the cache in applyRuleList.
     */
    public static final String PUBLIC_IN = "public_in";
    public static final String PUBLIC_OUT = "public_out";
    public static final String PRIVATE_IN = "private_in";
    public static final String PRIVATE_OUT = "private_out";
    /**
     * Key of the selected filter; stays null until setupFilterOptions runs.
     */
    private String filterType;
    /**
     * Created in onActivityCreated; receives every rule query reply.
     */
    private AliyunListFragment<SecurityGroupRuleListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeSecurityGroupAttributeResult>> refreshCallback;
    private String regionId;
    private String securityGroupId;
    /**
     * Built lazily in getAdapter; applyRuleList and removeFromAllLists rebind it to one of the
     * four caches.
     */
    private SecurityGroupRuleListAdapter adapter;
    private DropdownFilterView filterView;
    /**
     * One cache per filter key. Each is refilled in place only when fresh data for its own filter
     * arrives, so after a failed query the last good rules of that filter are shown again.
     */
    private List<DescribeSecurityGroupAttributeResult.Permission> privateInList = new ArrayList<DescribeSecurityGroupAttributeResult.Permission>();
    private List<DescribeSecurityGroupAttributeResult.Permission> privateOutList = new ArrayList<DescribeSecurityGroupAttributeResult.Permission>();
    private List<DescribeSecurityGroupAttributeResult.Permission> publicInList = new ArrayList<DescribeSecurityGroupAttributeResult.Permission>();
    private List<DescribeSecurityGroupAttributeResult.Permission> publicOutList = new ArrayList<DescribeSecurityGroupAttributeResult.Permission>();
    /**
     * Confirmation dialog, built once and handed back to CommonDialog.create on each delete.
     */
    private CommonDialog dialog = null;

    /**
     * When non-empty, the filter offers only in and out, both mapped to the intranet keys.
     */
    private String groupName;

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // no op
    }

    /**
     * Loading goes through requestRefreshData, started by doRefresh.
     */
    @Override
    public void requestData() {

    }

    /**
     * Nothing to prepare here; data is requested only after setGroupId.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_group_rule_list;
    }

    @Override
    public SecurityGroupRuleListAdapter getAdapter() {
        // The adapter is created once, but the list view is attached on every call.
        if (adapter == null) {
            adapter = new SecurityGroupRuleListAdapter(hostActivity, this);
        }
        adapter.setListView(listView);
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterView = (DropdownFilterView) rootView.findViewById(R.id.group_filterView);
        // The securityGroupId read here is replaced by whatever setGroupId later receives.
        regionId = getArguments().getString("regionId");
        securityGroupId = getArguments().getString("securityGroupId_");
        // The callback keeps this fragment to call applyRuleList and getRefreshView on it.
        refreshCallback = new RuleRefreshCallback(this);
        setNoResultsText(getString(R.string.monitor_no_data));
        setNoResultsDescText(getString(R.string.security_click_img_refresh));
    }

    /**
     * Package-private so RuleRefreshCallback can end the pull-to-refresh state.
     */
    PullToRefreshListView getRefreshView() {
        return pullToRefreshListView;
    }

    public void setGroupId(String securityGroupId, String groupName) {
        this.securityGroupId = securityGroupId;
        this.groupName = groupName;
        // An empty id still stores both values but builds no filter and starts no refresh.
        if (!TextUtils.isEmpty(securityGroupId)) {
            setupFilterOptions();
            doRefresh();
        }
    }

    /**
     * Fills the dropdown and sets filterType to match option 0. Example: an empty groupName gives
     * four options with PUBLIC_IN first; a non-empty groupName gives two, labelled in and out but
     * typed PRIVATE_IN and PRIVATE_OUT, with PRIVATE_IN first.
     */
    private void setupFilterOptions() {
        List<ListPopDownDialog.FilterOption> filterOptions = new ArrayList<ListPopDownDialog.FilterOption>();
        if (TextUtils.isEmpty(groupName)) {
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_public_net_in);
                    type = PUBLIC_IN;
                }
            });
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_public_net_out);
                    type = PUBLIC_OUT;
                }
            });
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_inner_net_in);
                    type = PRIVATE_IN;
                }
            });
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_inner_net_out);
                    type = PRIVATE_OUT;
                }
            });

            filterType = PUBLIC_IN;
        } else {
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_direction_in);
                    type = PRIVATE_IN;
                }
            });
            filterOptions.add(new ListPopDownDialog.FilterOption() {
                {
                    display = getString(R.string.security_direction_out);
                    type = PRIVATE_OUT;
                }
            });

            filterType = PRIVATE_IN;
        }
        filterView.setOptions(filterOptions);
        // Option 0 is selected by default, so it must stay the option whose type equals the
        // filterType set above; otherwise the dropdown would show one filter while queries use
        // another.
        filterView.setDefaultSelectedOption(0);
        filterView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener() {
            @Override
            public void onFilterChanged(int areaPos, ListPopDownDialog.FilterOption option) {
                // The new key decides both the next query and which cache the reply fills.
                filterType = option.type;
                doRefresh();
            }
        });
    }

    /**
     * Maps filterType to a direction and NIC type, e.g. PUBLIC_OUT gives egress with internet and
     * PRIVATE_IN gives ingress with intranet, and sends the query for the whole group in that
     * region.
     */
    @Override
    public void requestRefreshData() {
        DescribeSecurityGroupAttribute request = new DescribeSecurityGroupAttribute();
        request.regionId = regionId;
        request.securityGroupId = securityGroupId;
        // Any other filterType value leaves direction and NIC type unset.
        switch (filterType) {
            case PUBLIC_IN:
                request.direction = EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS.getDirection();
                request.nicType = EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTERNET.getType();
                break;
            case PUBLIC_OUT:
                request.direction = EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS.getDirection();
                request.nicType = EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTERNET.getType();
                break;
            case PRIVATE_IN:
                request.direction = EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS.getDirection();
                request.nicType = EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTRANET.getType();
                break;
            case PRIVATE_OUT:
                request.direction = EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS.getDirection();
                request.nicType = EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTRANET.getType();
                break;
        }

        // Wraps the typed request into the generic one-console request by its product, API name,
        // region and JSON parameters.
        CommonOneConsoleRequest securityGroupRuleListRequest = new CommonOneConsoleRequest(
                request.product(), request.apiName(), regionId, request.buildJsonParams());
        // refreshCallback, a RuleRefreshCallback, turns the reply into an applyRuleList call.
        Mercury.getInstance().fetchData(securityGroupRuleListRequest, Conditions.make(true,
                true, true), refreshCallback);
    }

    // forceUpdate == true keeps the cached list of the current filter and only rebinds it
    void applyRuleList(List<DescribeSecurityGroupAttributeResult.Permission> permissionList,
                       boolean forceUpdate){
        // Picks the cache belonging to the current filter.
        List<DescribeSecurityGroupAttributeResult.Permission> list = null;
        switch (filterType) {
            case PUBLIC_IN:
                list = publicInList;
                break;
            case PUBLIC_OUT:
                list = publicOutList;
                break;
            case PRIVATE_IN:
                list = privateInList;
                break;
            case PRIVATE_OUT:
                list = privateOutList;
                break;
        }
        // Fresh data replaces the cache's contents in place, keeping the same list object.
        // permissionList must be non-null here; RuleRefreshCallback passes null only with
        // forceUpdate true.
        if (!forceUpdate) {
            list.clear();
            list.addAll(permissionList);
        }
        // The cache is bound even on failure, so the last good rules for this filter, or an empty
        // list, are shown; onLoadComplete then ends loading.
        adapter.setList(list);
        onLoadComplete();
    }

    @Override
    public void showActionSheet(final DescribeSecurityGroupAttributeResult.Permission permission) {
        AliyunUI.makeExtendActionSheet(hostActivity, "", new ArrayList<UIActionSheet.ActionSheetItem>() {
            {
                add(new UIActionSheet.ActionSheetItem(getString(R.string.security_modify_security_group_rule), UIActionSheet.COLOR_NORMAL, 0));
                add(new UIActionSheet.ActionSheetItem(getString(R.string.security_clone_security_group_rule), UIActionSheet.COLOR_NORMAL, 1));
                add(new UIActionSheet.ActionSheetItem(getString(R.string.security_delete_security_group_rule), UIActionSheet.COLOR_WRAN, 2));
            }
        }, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int groupTitleItemIndex, int itemIndex) {
                switch (groupTitleItemIndex) {
                    case 0:
                        // Edit and clone open the same screen with identical arguments except the
                        // last, false here and true for clone.
                        EcsAddPermissionActivity.launch(hostActivity,
                                regionId,
                                securityGroupId,
                                groupName,
                                permission,
                                false);
                        TrackUtils.count("ECS_Con", "SecurityGroupRuleEdit");
                        break;
                    case 1:
                        EcsAddPermissionActivity.launch(hostActivity,
                                regionId,
                                securityGroupId,
                                groupName,
                                permission,
                                true);
                        TrackUtils.count("ECS_Con", "SecurityGroupRuleCopy");
                        break;
                    case 2:
                        // Delete is not sent yet; it waits for confirmation in the dialog.
                        showDeleteConfirm(permission);
                        TrackUtils.count("ECS_Con", "SecurityGroupRuleDelete");
                        break;
                }
            }
        }).showMenu();

    }

    /**
     * Builds the confirmation text from three strings joined together and colours only the middle
     * one. Example: if the first string has 6 characters and the second 4, the span covers indexes
     * 6 to 10.
     */
    private void showDeleteConfirm(final DescribeSecurityGroupAttributeResult.Permission permission) {
        // A placeholder dialog is built once with empty content; CommonDialog.create then receives
        // it with the title, buttons and confirm listener, and its result replaces the field.
        if (dialog == null) {
            CommonDialog.DialogBuildConfig cofig = new CommonDialog.DialogBuildConfig(hostActivity);
            cofig.content = "";
            dialog = CommonDialog.build(cofig);
        }

        dialog = CommonDialog.create(hostActivity,
                dialog,
                getString(R.string.security_delete_security_group_rule),
                "",
                getString(R.string.action_cancel),
                null,
                getString(R.string.confirm),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        revokeRule(permission);
                    }
                });

        String sb1Str = getString(R.string.security_your_choice);
        // Start of the coloured part: the length of the first string alone.
        final int str1_plus_2_len = sb1Str.length();
        sb1Str = sb1Str + getString(R.string.security_one_security_group_rule);

        // End of the coloured part, taken before the third string is appended.
        final int str1_plus_2_plus_3_len = sb1Str.length();

        sb1Str = sb1Str + getString(R.string.security_delete_security_group_rule1);

        // Any error while styling or showing is logged, and the dialog may then not appear.
        try {
            if (null != dialog) {
                SpannableStringBuilder styleStr
                        = new SpannableStringBuilder(sb1Str);
                styleStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity,R.color.text_primary)),
                        str1_plus_2_len,
                        str1_plus_2_plus_3_len,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                dialog.setContentStyle(styleStr);
                dialog.show();
            }

        } catch (Throwable e) {
            Logger.error(SecurityGroupRuleListFragment.class.getSimpleName(), "ex: " + e.getMessage());

        }
    }

    /**
     * A null rule, or one whose direction matches neither egress nor ingress when compared
     * ignoring case, sends nothing.
     */
    private void revokeRule(final DescribeSecurityGroupAttributeResult.Permission permission) {
        if (permission == null)
            return;
        // Egress rules are revoked by destination, ingress rules by source. Protocol and port are
        // always copied; other fields only when non-empty, so empty ones stay at the request's
        // defaults.
        if (EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS.getDirection().equalsIgnoreCase(permission.direction)) {
            RevokeSecurityGroupEgress revokeSecurityGroupEgress = new RevokeSecurityGroupEgress();
            revokeSecurityGroupEgress.regionId = regionId;
            revokeSecurityGroupEgress.securityGroupId = securityGroupId;
            revokeSecurityGroupEgress.ipProtocol = permission.ipProtocol;
            revokeSecurityGroupEgress.portRange = permission.portRange;
            if (!TextUtils.isEmpty(permission.nicType))
                revokeSecurityGroupEgress.nicType = permission.nicType;
            if (!TextUtils.isEmpty(permission.policy))
                revokeSecurityGroupEgress.policy = permission.policy;
            if (!TextUtils.isEmpty(permission.priority))
                revokeSecurityGroupEgress.priority = permission.priority;
            if (!TextUtils.isEmpty(permission.destCidrIp))
                revokeSecurityGroupEgress.destCidrIp = permission.destCidrIp;
            if (!TextUtils.isEmpty(permission.destGroupId))
                revokeSecurityGroupEgress.destGroupId = permission.destGroupId;
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                    revokeSecurityGroupEgress.product(),
                    revokeSecurityGroupEgress.apiName(), regionId,
                    revokeSecurityGroupEgress.buildJsonParams());
            Mercury.getInstance().fetchData(request,
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<CommonOneConsoleResult<RevokeSecurityGroupEgressResult>>(
                            hostActivity, "",
                            getString(R.string.security_group_delete_rule)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            String message = e.getMessage();
                            // An exception whose message is onRisk shows no failure toast;
                            // super.onException has already run.
                            if ("onRisk".equals(message)) {
                                return;
                            }
                            AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_fail), 2);
                        }

                        @Override
                        public void onSuccess(
                                CommonOneConsoleResult<RevokeSecurityGroupEgressResult> ret) {
                            super.onSuccess(ret);
                            // Success needs a non-empty requestId; a reply with no data but a
                            // message shows that message; anything else shows the generic failure.
                            // The rule list is not refetched, only edited locally.
                            if (ret != null && ret.data != null
                                    && !TextUtils.isEmpty(ret.data.requestId)) {
                                AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_success), 1);
                                removeFromAllLists(permission);
                            } else if (ret != null && ret.data == null && !TextUtils.isEmpty(ret.message)) {
                                AliyunUI.showNewToast(ret.message, 2);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_fail), 2);
                            }
                        }
                    });
        } else if (EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS.getDirection().equalsIgnoreCase(permission.direction)) {
            RevokeSecurityGroup revokeSecurityGroup = new RevokeSecurityGroup();
            revokeSecurityGroup.regionId = regionId;
            revokeSecurityGroup.securityGroupId = securityGroupId;
            revokeSecurityGroup.ipProtocol = permission.ipProtocol;
            revokeSecurityGroup.portRange = permission.portRange;
            if (!TextUtils.isEmpty(permission.nicType))
                revokeSecurityGroup.nicType = permission.nicType;
            if (!TextUtils.isEmpty(permission.policy))
                revokeSecurityGroup.policy = permission.policy;
            if (!TextUtils.isEmpty(permission.priority))
                revokeSecurityGroup.priority = permission.priority;
            if (!TextUtils.isEmpty(permission.sourceCidrIp))
                revokeSecurityGroup.sourceCidrIp = permission.sourceCidrIp;
            if (!TextUtils.isEmpty(permission.sourceGroupId))
                revokeSecurityGroup.sourceGroupId = permission.sourceGroupId;
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                    revokeSecurityGroup.product(),
                    revokeSecurityGroup.apiName(), regionId,
                    revokeSecurityGroup.buildJsonParams());
            Mercury.getInstance().fetchData(request,
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<CommonOneConsoleResult<RevokeSecurityGroupResult>>(
                            hostActivity, "",
                            getString(R.string.security_group_delete_rule)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            String message = e.getMessage();
                            if ("onRisk".equals(message)) {
                                return;
                            }
                            AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_fail), 2);
                        }

                        @Override
                        public void onSuccess(
                                CommonOneConsoleResult<RevokeSecurityGroupResult> ret) {
                            super.onSuccess(ret);
                            if (ret != null && ret.data != null
                                    && !TextUtils.isEmpty(ret.data.requestId)) {
                                AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_success), 1);
                                removeFromAllLists(permission);
                            } else if (ret != null && ret.data == null && !TextUtils.isEmpty(ret.message)) {
                                AliyunUI.showNewToast(ret.message, 2);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.security_group_delete_rule_fail), 2);
                            }
                        }
                    });
        }
    }

    /**
     * Removes the first element equal to the rule by equals. Returning right after the removal
     * ends the loop, so the iterator is not advanced over the changed list, which could throw
     * ConcurrentModificationException.
     */
    private boolean removeFromList(DescribeSecurityGroupAttributeResult.Permission permission,
                                   List<DescribeSecurityGroupAttributeResult.Permission> list) {
        for (DescribeSecurityGroupAttributeResult.Permission item : list) {
            if (item.equals(permission)) {
                list.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the caches in the fixed order private in, private out, public in, public out; only
     * the first one holding the rule loses it and is bound to the adapter, even if another filter
     * is selected. If none holds it, the adapter stays as it is.
     */
    private void removeFromAllLists(DescribeSecurityGroupAttributeResult.Permission permission) {
        if (removeFromList(permission, privateInList)) {
            adapter.setList(privateInList);
        } else if (removeFromList(permission, privateOutList)) {
            adapter.setList(privateOutList);
        } else if (removeFromList(permission, publicInList)) {
            adapter.setList(publicInList);
        } else if (removeFromList(permission, publicOutList)) {
            adapter.setList(publicOutList);
        }
    }

}
