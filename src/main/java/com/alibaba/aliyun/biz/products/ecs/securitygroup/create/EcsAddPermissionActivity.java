/*
 * Runs one form screen that adds, clones or edits a single security group rule and sends the
 * result to the console API. onCreate reads the region, group id, VPC id, optional existing rule
 * and clone flag from the Intent, binds the views and pickers, then fills the form from defaults
 * or from that rule. Picker and focus listeners write into shared state: the display-label fields
 * direction, permission and protocol, and the EcsPermissionParam holder. On submit the inputs are
 * validated, copied into the holder and compared with the original rule. That comparison decides
 * between adding a new rule, modifying the existing one in place, or closing without a request;
 * after an add in edit mode the original rule is revoked before the screen closes.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.AuthorizeSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.AuthorizeSecurityGroupEgress;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSecurityGroups;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifySecurityGroupEgressRule;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifySecurityGroupRule;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RevokeSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.RevokeSecurityGroupEgress;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.AuthorizeSecurityGroupEgressResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.AuthorizeSecurityGroupResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RevokeSecurityGroupEgressResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.RevokeSecurityGroupResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增、编辑或克隆安全组规则
 */
public class EcsAddPermissionActivity extends AliyunBaseActivity implements View.OnClickListener {

    public static final String LOG_TAG = "AddPermissionUI";
    /**
     * Built-in label arrays; onCreate replaces all five with string-array resources before any
     * view uses them. Other code picks entries by position. In these defaults, index 0 of
     * directions is inbound, index 0 of permissions is an address range and index 1 a security
     * group, and protocol indexes 1 and 2 are the two entries with an editable port range (TCP and
     * UDP).
     */
    public String[] nicTypes = new String[]{"内网", "公网"};
    public String[] directions = new String[]{"入方向", "出方向"};
    public String[] policies = new String[]{"允许", "拒绝"};
    public String[] protocols = new String[]{"全部", "TCP", "UDP", "ICMP", "GRE"};
    public String[] permissions = new String[]{"地址段访问", "安全组访问"};

    /**
     * Id of the security group the rule belongs to, read from the SECURITY_GROUP extra. It is sent
     * as securityGroupId on revoke calls, and its own entry is removed from the group picker list.
     */
    public String secirityRuleID;
    public String regionId;
    public String vpcId;

    /**
     * These three hold display labels, not API values. direction is compared with directions[0] to
     * choose inbound or outbound calls, permission picks address-range or group mode, and protocol
     * decides whether the port range can be edited.
     */
    public String direction = directions[0];
    public String permission = permissions[0];
    public String protocol = protocols[0];
    public EditText descriptionEdit;
    public KAliyunHeader header;
    public TextView addrTipsView;
    public ActionItemView nicTypeView;
    public ActionItemView directionView;
    public ActionItemView policyView;
    public ActionItemView protocolView;
    public ActionItemView portRangeView;
    public ActionItemView permissionTypeView;
    public ActionItemView securityGroupView;
    public ActionItemView addrView;
    public ActionItemView priorityView;
    public OptionsPickerView groupPicker;
    /**
     * Holds the API-ready values that every request builder reads. It is created in onCreate after
     * initViews, so no listener may write to it before that point.
     */
    public EcsPermissionParam permissionParam;
    /**
     * nicTypeMap maps a display label to its lowercase API value for nic type, direction, policy
     * and the all-protocols choice; labelMap is its inverse. Picker listeners look up picker
     * entries here, so those entries must equal the string resources used as keys, or get returns
     * null.
     */
    public HashMap<String, String> nicTypeMap = new HashMap<>(10);
    public HashMap<String, String> labelMap = new HashMap<>(10);

    /**
     * 如果不为空,则是修改或克隆
     */
    public DescribeSecurityGroupAttributeResult.Permission rule = null;
    /**
     * getBooleanExtra falls back to true when CLONE is absent, and the four-argument launch never
     * sets it. A new rule therefore runs with rule null and isClone true, and the screen closes
     * right after a successful add.
     */
    public boolean isClone = true;

    public static final String CLONE = "is_clone";

    public static final String SECURITY_GROUP = "security_group";
    public static final String VPC_ID = "vpcId";
    public static final String RULE = "rule_vo";
    public static final String DIRECTION = "direction";
    public static final String PORT_RANGE = "port_range";
    public static final String POLICY = "policy";
    public static final String NIC_TYPE = "nic_type";

    /**
     * Each side of the slash must be an unsigned number from 0 to 65535: one to four digits, or
     * five digits bounded by the staged alternatives up to 65535. For example 65535 matches and
     * 65536 does not. The lower bound of 1 is enforced afterwards in isPortRangeValidInput.
     */
    public static String PORT_PATTERN = "^((\\d{1,4})|([1-5]\\d{1,4})|(6[0-4]\\d{1,3})|(65[0-4]\\d{1,2})|(655[0-2]\\d)|(6553[0-5]))\\/((\\d{1,4})|([1-5]\\d{1,4})|(6[0-4]\\d{1,3})|(65[0-4]\\d{1,2})|(655[0-2]\\d)|(6553[0-5]))$";
    public static String IP_PATTERN = "^((25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|[0-9])(|\\/([0-9]|[1-2][0-9]|3[0-2]))$";

    /**
     * Page size for DescribeSecurityGroups. A first page holding at least this many groups
     * triggers a fetch of page 2, and no further pages are requested. lastPage records whether
     * page 1 was the final one.
     */
    public int pageSize = 50;
    public boolean lastPage = true;
    /**
     * Backing list for the group picker. The picker gets a copy in the same order, so a selected
     * index maps straight back to an entry here.
     */
    public List<DescribeSecurityGroupsResult.SecurityGroup> securityGroups = new ArrayList<>();

    /**
     * Returns true as soon as any character of source falls in one of the three listed ranges (two
     * surrogate-pair ranges and one BMP range). find scans the whole string, not just its start.
     * Both authorize methods call it on the description before any write request.
     */
    public static boolean containsEmoji(String source) {
        return Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]").matcher(source).find();
    }

    /**
     * Previous cancel dialog, passed back to CommonDialog.create on each cancel request.
     */
    public CommonDialog dialog = null;

    /**
     * Only edit mode (not clone) gets the change-rule title. Both header buttons are routed to
     * onClick, which tells them apart by view id. The submit text starts enabled, and the focus
     * listeners toggle it afterwards.
     */
    private void initHeader() {
        if (!isClone) {
            header.setTitle(getString(R.string.security_group_change_rule));
        }
        header.setLeftButtonClickListener(this);
        header.setRightTextOnClickListener(this);
        header.setRightTextEnable(true);
    }

    /**
     * Keys of labelMap are lowercased, which is why translateLabel lowercases its argument. This
     * must run before fillFromRule, which translates rule values through labelMap.
     */
    private void initLabelMaps() {
        nicTypeMap.put(getString(R.string.ecs_public_net), EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTERNET.getType().toLowerCase());
        nicTypeMap.put(getString(R.string.ecs_inner_net), EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTRANET.getType().toLowerCase());
        nicTypeMap.put(getString(R.string.ecs_in_direction), EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS.getDirection().toLowerCase());
        nicTypeMap.put(getString(R.string.ecs_out_direction), EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS.getDirection().toLowerCase());
        nicTypeMap.put(getString(R.string.ecs_allow), EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_ACCEPT.getType().toLowerCase());
        nicTypeMap.put(getString(R.string.security_reject), EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_DROP.getType().toLowerCase());
        nicTypeMap.put(getString(R.string.text_all), EcsCommonConst.SecurityGroupDirection.DIRECTION_ALL.getDirection().toLowerCase());

        labelMap.put(EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTERNET.getType().toLowerCase(), getString(R.string.ecs_public_net));
        labelMap.put(EcsCommonConst.SecurityGroupNicType.NIC_TYPE_INTRANET.getType().toLowerCase(), getString(R.string.ecs_inner_net));
        labelMap.put(EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS.getDirection().toLowerCase(), getString(R.string.ecs_in_direction));
        labelMap.put(EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS.getDirection().toLowerCase(), getString(R.string.ecs_out_direction));
        labelMap.put(EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_ACCEPT.getType().toLowerCase(), getString(R.string.ecs_allow));
        labelMap.put(EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_DROP.getType().toLowerCase(), getString(R.string.security_reject));
        labelMap.put(EcsCommonConst.SecurityGroupDirection.DIRECTION_ALL.getDirection().toLowerCase(), getString(R.string.text_all));
    }

    /**
     * The message depends on the mode: no rule means adding, a rule with isClone means cloning,
     * and anything else means editing. Only the confirm button has a listener, and it closes the
     * screen. Any throwable from show is swallowed, so the screen simply stays open.
     */
    private void showCancelDialog() {
        String msg = rule == null ? getString(R.string.security_group_cancel_add) : isClone ? getString(R.string.security_group_cancel_clone) : getString(R.string.security_group_cancel_edit);
        dialog = CommonDialog.create(this, dialog, null,
                msg,
                getString(R.string.action_cancel), null,
                getString(R.string.action_ok), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        exit();
                    }
                });
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable e) {

            }

        }
    }

    /**
     * Wires five fixed pickers, the group picker and four focus listeners. The nic type and policy
     * pickers write API values into permissionParam through nicTypeMap. The direction, protocol
     * and permission pickers store the display label in a field, and the last two then refresh the
     * views that depend on it.
     */
    private void initViews() {
        OptionsPickerView nicTypesPicker = nicTypeView.getPickerView();
        nicTypesPicker.setPicker(new ArrayList<String>(Arrays.asList(nicTypes)));
        nicTypesPicker.setCyclic(false);
        nicTypesPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                nicTypeView.setOptionTextView(nicTypes[options1]);
                permissionParam.setNicType(nicTypeMap.get(nicTypes[options1]));
            }
        });

        OptionsPickerView directionsPicker = directionView.getPickerView();
        directionsPicker.setPicker(new ArrayList<String>(Arrays.asList(directions)));
        directionsPicker.setCyclic(false);
        directionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                directionView.setOptionTextView(directions[options1]);
                // Only the label is stored. submit and revokeOldRule compare it with directions[0]
                // to pick the inbound or outbound API.
                direction = directions[options1];
            }
        });

        OptionsPickerView policyPicker = policyView.getPickerView();
        policyPicker.setPicker(new ArrayList<String>(Arrays.asList(policies)));
        policyPicker.setCyclic(false);
        policyPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                policyView.setOptionTextView(policies[options1]);
                permissionParam.setPolicy(nicTypeMap.get(policies[options1]));
            }
        });

        OptionsPickerView protocolsPicker = protocolView.getPickerView();
        protocolsPicker.setPicker(new ArrayList<String>(Arrays.asList(protocols)));
        protocolsPicker.setCyclic(false);
        protocolsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                protocolView.setOptionTextView(protocols[options1]);
                protocol = protocols[options1];
                // refreshProtocolState resets the port text to a fixed value for the new protocol,
                // so a range typed earlier is discarded on every protocol change.
                refreshProtocolState();
            }
        });

        OptionsPickerView permissionPicker = permissionTypeView.getPickerView();
        permissionPicker.setPicker(new ArrayList<String>(Arrays.asList(permissions)));
        permissionPicker.setCyclic(false);
        permissionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                permissionTypeView.setOptionTextView(permissions[options1]);
                permission = permissions[options1];
                // Switching to group mode also calls loadFirstPage, so each switch fetches the
                // group list again.
                refreshGroupVisibility();
            }
        });

        groupPicker = securityGroupView.getPickerView();
        groupPicker.setOptionTextSize(15);
        // Starts empty; loadFirstPage or loadSecondPage fills it once the group list arrives.
        groupPicker.setPicker(new ArrayList<String>());
        groupPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // Guards against a selection made before any groups have arrived. The index is
                // only meaningful because the picker was given a copy of securityGroups in the
                // same order.
                if (securityGroups != null && securityGroups.size() > 0) {
                    securityGroupView.setOptionTextView(securityGroups.get(options1).securityGroupId);
                    permissionParam.setGroupId(securityGroups.get(options1).securityGroupId);
                }
            }
        });

        // Runs when the field loses focus. For protocols without ports the field is disabled again
        // and submit is re-enabled. For the two port protocols the range is validated and the
        // submit text is enabled or disabled to match. Each focus listener sets the submit state
        // from its own field only, so the last field left decides it.
        portRangeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!protocols[1].equalsIgnoreCase(protocol) && !protocols[2].equalsIgnoreCase(protocol)) {
                        portRangeView.setEnabled(false);
                        portRangeView.setEditTextActivated(false);
                        header.setRightTextEnable(true);
                    } else {
                        String portRange = portRangeView.getEditableText();
                        if (isPortRangeValidInput(portRange)) {
                            portRangeView.setEditTextActivated(false);
                            header.setRightTextEnable(true);
                        } else {
                            portRangeView.setEditTextActivated(true);
                            header.setRightTextEnable(false);
                        }
                    }
                }
            }
        });

        addrView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String addr = addrView.getEditableText();
                    if (isAddrValidInput(addr)) {
                        addrView.setEditTextActivated(false);
                        header.setRightTextEnable(true);
                    } else {
                        addrView.setEditTextActivated(true);
                        header.setRightTextEnable(false);
                    }
                }
            }
        });

        // Valid priorities are 1 to 100. For example, 0 or an empty field disables submit until a
        // valid value is entered and the field loses focus again.
        priorityView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isPriorityValidInput()) {
                        priorityView.setEditTextActivated(false);
                        header.setRightTextEnable(true);
                    } else {
                        priorityView.setEditTextActivated(true);
                        header.setRightTextEnable(false);
                    }
                }
            }
        });

        //on focus
        descriptionEdit.setOnFocusChangeListener((view, hasFocus) -> {
            // A trimmed description that is empty or 512 characters or longer disables submit.
            // submit itself does not check the length; the authorize methods only check for emoji.
            if (!hasFocus) {
                if (isDescriptionValid()) {
                    header.setRightTextEnable(true);
                } else {
                    header.setRightTextEnable(false);
                }
            }
        });
    }

    /**
     * Entry point for editing or cloning. The rule travels as a Parcelable under RULE. isClone
     * false means the original is revoked after the new rule is added; true means the original is
     * kept. The region goes under the literal key regionId, which onCreate requires.
     */
    public static void launch(Activity activity, String regionId, String securityGroupId, String vpcId, DescribeSecurityGroupAttributeResult.Permission permission, boolean isClone) {
        Intent intent = new Intent(activity, EcsAddPermissionActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra(VPC_ID, vpcId);
        intent.putExtra(SECURITY_GROUP, securityGroupId);
        intent.putExtra(RULE, permission);
        intent.putExtra(CLONE, isClone);
        activity.startActivity(intent);
    }

    /**
     * Entry point for adding. No RULE or CLONE extra is set, so onCreate sees rule null and
     * isClone true and fills in defaults.
     */
    public static void launch(Activity activity, String regionId, String securityGroupId, String vpcId) {
        Intent intent = new Intent(activity, EcsAddPermissionActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra(SECURITY_GROUP, securityGroupId);
        intent.putExtra(VPC_ID, vpcId);
        activity.startActivity(intent);
    }

    /**
     * In address mode the raw, untrimmed text must pass isAddrValidInput, so a leading space makes
     * it fail. In group mode a group must have been picked, shown as non-empty option text. Every
     * failure shows the same permission error toast.
     */
    public final boolean validateTarget() {
        if (permissions[0].equalsIgnoreCase(permission)) {
            String addr = addrView.getEditableText();
            if (TextUtils.isEmpty(addr)) {
                AliyunUI.showToast(getString(R.string.security_group_permission_error));
                return false;
            }
            if (isAddrValidInput(addr)) {
                addrView.setEditTextActivated(false);
                return true;
            } else {
                addrView.setEditTextActivated(true);
                AliyunUI.showToast(getString(R.string.security_group_permission_error));
                return false;
            }
        } else {
            String group = securityGroupView.getOptionText();
            if (TextUtils.isEmpty(group)) {
                AliyunUI.showToast(getString(R.string.security_group_permission_error));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Only the two port protocols are checked. For any other protocol, the -1/-1 shown in the
     * disabled field is accepted without validation; that value would fail isPortRangeValidInput.
     */
    public final boolean validatePortRange() {
        if (protocols[1].equalsIgnoreCase(protocol) || protocols[2].equalsIgnoreCase(protocol)) {
            String portRange = portRangeView.getEditableText();
            if (isPortRangeValidInput(portRange)) {
                return true;
            } else {
                portRangeView.setEditTextActivated(true);
                AliyunUI.showToast(getString(R.string.security_group_port_error));
                return false;
            }
        } else {
            return true;
        }
    }

    public final boolean validatePriority() {
        if (isPriorityValidInput()) {
            priorityView.setEditTextActivated(false);
            return true;
        } else {
            priorityView.setEditTextActivated(true);
            AliyunUI.showToast(getString(R.string.security_group_priority_error));
            return false;
        }
    }

    /**
     * Copies the existing rule into permissionParam and the views. API values stay in
     * permissionParam, while direction and protocol become display labels through translateLabel.
     * The target mode depends on whether the rule has a group id on the side that matters: source
     * fields for inbound rules, destination fields for outbound rules.
     */
    public final void fillFromRule() {
        permissionParam.setNicType(rule.nicType);
        direction = translateLabel(rule.direction);
        permissionParam.setPolicy(rule.policy);
        protocol = translateLabel(rule.ipProtocol);
        permissionParam.setIpProtocol(rule.ipProtocol);
        permissionParam.setPortRange(rule.portRange);
        // For example, an inbound rule with sourceGroupId set opens in group mode with that id.
        // With sourceGroupId empty, it opens in address mode with sourceCidrIp.
        if (directions[0].equalsIgnoreCase(direction)) {
            if (!TextUtils.isEmpty(rule.sourceGroupId)) {
                permission = permissions[1];
                permissionParam.setGroupId(rule.sourceGroupId);
            } else {
                permission = permissions[0];
                permissionParam.setCidrIp(rule.sourceCidrIp);
            }
        } else {
            if (!TextUtils.isEmpty(rule.destGroupId)) {
                permission = permissions[1];
                permissionParam.setGroupId(rule.destGroupId);
            } else {
                permission = permissions[0];
                permissionParam.setCidrIp(rule.destCidrIp);
            }
        }
        permissionParam.setPriority(rule.priority);

        // In group mode, refreshGroupVisibility below replaces this label with the first nic type
        // entry and resets the nic type in permissionParam to match.
        nicTypeView.setOptionTextView(translateLabel(rule.nicType));
        directionView.setOptionTextView(direction);
        policyView.setOptionTextView(translateLabel(rule.policy));
        protocolView.setOptionTextView(protocol = translateLabel(rule.ipProtocol));
        portRangeView.setEditableText(rule.portRange);
        descriptionEdit.setText(rule.description);
        // The port field shows rule.portRange in either case and stays editable only for the two
        // port protocols. refreshProtocolState is not called here because it would overwrite the
        // stored range.
        if (protocols[1].equalsIgnoreCase(protocol) || protocols[2].equalsIgnoreCase(protocol)) {
            portRangeView.setEnabled(true);
        } else {
            portRangeView.setEnabled(false);
            portRangeView.setEditTextActivated(false);
        }
        permissionTypeView.setOptionTextView(permission);
        // Must come after permission is set. In group mode it also blanks cidrIp and starts
        // loading the group list.
        refreshGroupVisibility();
        if (permissions[1].equalsIgnoreCase(permission)) {
            securityGroupView.setOptionTextView(permissionParam.getGroupId());
            addrView.setEditableText("");
        } else {
            addrView.setEditableText(permissionParam.getCidrIp());
            securityGroupView.setOptionTextView(permissionParam.getGroupId());
        }
        priorityView.setEditableText(rule.priority);

        // When editing, nic type and direction are locked. This keeps direction equal to the
        // rule's own direction, so revokeOldRule picks the matching revoke API.
        if (!isClone) {
            nicTypeView.setEnabled(false);
            directionView.setEnabled(false);
        }
    }

    /**
     * Deletes the original rule after its replacement was added in edit mode. The request is built
     * from the rule's stored values, not the form, so the rule removed is the one that was opened;
     * optional fields are set only when non-empty. A non-empty requestId closes the screen;
     * anything else leaves it open with a failure toast.
     */
    public final void revokeOldRule() {
        if (rule == null) {
            return;
        } else {
            if (direction.equalsIgnoreCase(directions[0])) {
                RevokeSecurityGroup revokeSecurityGroup = new RevokeSecurityGroup();
                revokeSecurityGroup.regionId = regionId;
                revokeSecurityGroup.securityGroupId = secirityRuleID;
                revokeSecurityGroup.ipProtocol = rule.ipProtocol;
                revokeSecurityGroup.portRange = rule.portRange;
                if (!TextUtils.isEmpty(rule.nicType)) {
                    revokeSecurityGroup.nicType = rule.nicType;
                }
                if (!TextUtils.isEmpty(rule.policy)) {
                    revokeSecurityGroup.policy = rule.policy;
                }
                if (!TextUtils.isEmpty(rule.priority)) {
                    revokeSecurityGroup.priority = rule.priority;
                }
                if (!TextUtils.isEmpty(rule.sourceCidrIp)) {
                    revokeSecurityGroup.sourceCidrIp = rule.sourceCidrIp;
                }
                if (!TextUtils.isEmpty(rule.sourceGroupId)) {
                    revokeSecurityGroup.sourceGroupId = rule.sourceGroupId;
                }
                final CommonOneConsoleRequest request = new CommonOneConsoleRequest(revokeSecurityGroup.product(), revokeSecurityGroup.apiName(), regionId, revokeSecurityGroup.buildJsonParams());
                Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new DefaultCallback<CommonOneConsoleResult<RevokeSecurityGroupResult>>(this, "", getString(R.string.msg_api_modifying)) {
                            @Override
                            public void onException(HandlerException handlerException) {
                                super.onException(handlerException);
                                // An exception whose message is onRisk gets no failure toast after
                                // the base handler has run.
                                if ("onRisk".equals(handlerException.getMessage())) {
                                    return;
                                } else {
                                    AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                                }
                            }

                            @Override
                            public void onSuccess(final CommonOneConsoleResult<RevokeSecurityGroupResult> result) {
                                super.onSuccess(result);
                                if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                                    AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                                } else {
                                    exit();
                                }
                            }

                        });
            } else {
                RevokeSecurityGroupEgress revokeSecurityGroupEgress = new RevokeSecurityGroupEgress();
                revokeSecurityGroupEgress.regionId = regionId;
                revokeSecurityGroupEgress.securityGroupId = secirityRuleID;
                revokeSecurityGroupEgress.ipProtocol = rule.ipProtocol;
                revokeSecurityGroupEgress.portRange = rule.portRange;
                if (!TextUtils.isEmpty(rule.nicType)) {
                    revokeSecurityGroupEgress.nicType = rule.nicType;
                }
                if (!TextUtils.isEmpty(rule.policy)) {
                    revokeSecurityGroupEgress.policy = rule.policy;
                }
                if (!TextUtils.isEmpty(rule.priority)) {
                    revokeSecurityGroupEgress.priority = rule.priority;
                }
                if (!TextUtils.isEmpty(rule.destCidrIp)) {
                    revokeSecurityGroupEgress.destCidrIp = rule.destCidrIp;
                }
                if (!TextUtils.isEmpty(rule.destGroupId)) {
                    revokeSecurityGroupEgress.destGroupId = rule.destGroupId;
                }
                final CommonOneConsoleRequest request = new CommonOneConsoleRequest(revokeSecurityGroupEgress.product(), revokeSecurityGroupEgress.apiName(), regionId, revokeSecurityGroupEgress.buildJsonParams());
                Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new DefaultCallback<CommonOneConsoleResult<RevokeSecurityGroupEgressResult>>(this, "", getString(R.string.msg_api_modifying)) {
                            @Override
                            public void onException(HandlerException handlerException) {
                                super.onException(handlerException);
                                AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                            }

                            @Override
                            public void onSuccess(final CommonOneConsoleResult<RevokeSecurityGroupEgressResult> result) {
                                super.onSuccess(result);
                                if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                                    AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                                } else {
                                    exit();
                                }
                            }
                        });
            }
        }
    }

    /**
     * The order matters: validation first, then applyInputs so permissionParam holds the trimmed
     * form values, then the comparison with the original. Adding (rule null) always sends an
     * authorize request. Cloning an unchanged rule shows a tip and stays open. Editing with
     * nothing changed, description included, just closes. Every other edit goes on to the
     * direction-specific call.
     */
    public final void submit() {
        if (!validateTarget() || !validatePortRange() || !validatePriority()) {
            return;
        } else {
            //填充EcsPermissionParam permissionParam属性
            applyInputs();
            if (rule != null && !hasRuleChanged()) {
                if (isClone) {
                    AliyunUI.showToast(getString(R.string.security_group_clone_tip));
                    return;
                } else {
                    if (!isDirty()) {
                        exit();
                        return;
                    }
                }
            }
            // Example: editing an inbound rule and changing only its priority from 1 to 2 makes
            // hasRuleChanged true. authorizeIngress then adds the new rule, and
            // onAddPermissionResult revokes the old one. Changing only the description instead
            // routes to submitModifyRule.
            if (direction.equalsIgnoreCase(directions[0])) {
                authorizeIngress();
            } else {
                authorizeEgress();
            }
        }
    }

    /**
     * Rejects a description containing emoji before any request is sent. When only the description
     * changed on an edit, isDirty routes to submitModifyRule, which updates the rule in place.
     * Otherwise the form values in permissionParam go out as a new rule, with the target in the
     * inbound source fields.
     */
    public final void authorizeIngress() {
        final String description = descriptionEdit.getText().toString();
        if (containsEmoji(description)) {
            AliyunUI.showNewToast(getResources().getString(R.string.msg_api_emoji_fail), 2);
            return;
        }
        if (isDirty()) {
            submitModifyRule();
            return;
        }
        AuthorizeSecurityGroup authorizeSecurityGroup = new AuthorizeSecurityGroup();
        authorizeSecurityGroup.regionId = permissionParam.regionId;
        authorizeSecurityGroup.ipProtocol = permissionParam.ipProtocol;
        authorizeSecurityGroup.portRange = permissionParam.portRange;
        authorizeSecurityGroup.securityGroupId = permissionParam.securityGroupId;
        authorizeSecurityGroup.sourceCidrIp = permissionParam.cidrIp;
        // Only one of cidrIp and groupId is non-empty here, because refreshGroupVisibility blanks
        // the other one whenever the mode is set.
        authorizeSecurityGroup.sourceGroupId = permissionParam.groupId;
        authorizeSecurityGroup.policy = permissionParam.policy;
        authorizeSecurityGroup.priority = permissionParam.priority;
        authorizeSecurityGroup.nicType = permissionParam.nicType;
        authorizeSecurityGroup.description = description;
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(authorizeSecurityGroup.product(), authorizeSecurityGroup.apiName(), regionId, authorizeSecurityGroup.buildJsonParams());
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<CommonOneConsoleResult<AuthorizeSecurityGroupResult>>(this, "", getString(R.string.msg_api_request)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                    }

                    @Override
                    public void onFail(Object e) {
                        super.onFail(e);
                        AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                    }

                    @Override
                    public void onSuccess(final CommonOneConsoleResult<AuthorizeSecurityGroupResult> result) {
                        super.onSuccess(result);
                        // A missing requestId counts as failure. If data is absent but the server
                        // sent a message, that message is shown instead of the generic failure;
                        // onAddPermissionResult is not called in that case, so the screen stays
                        // open.
                        if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                            if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                                AliyunUI.showNewToast(result.message, 2);
                            } else {
                                onAddPermissionResult(false);
                            }
                        } else {
                            onAddPermissionResult(true);
                        }
                    }
                });
    }

    /**
     * Outbound twin of authorizeIngress, with the same emoji and isDirty checks and the same
     * response handling. The target goes into the destination fields, and the region comes from
     * the activity field, which onCreate also copied into permissionParam.
     */
    public final void authorizeEgress() {
        final String description = descriptionEdit.getText().toString();
        if (containsEmoji(description)) {
            AliyunUI.showNewToast(getResources().getString(R.string.msg_api_emoji_fail), 2);
            return;
        }
        if (isDirty()) {
            submitModifyRule();
            return;
        }
        AuthorizeSecurityGroupEgress authorizeSecurityGroupEgress = new AuthorizeSecurityGroupEgress();
        authorizeSecurityGroupEgress.regionId = regionId;
        authorizeSecurityGroupEgress.ipProtocol = permissionParam.ipProtocol;
        authorizeSecurityGroupEgress.portRange = permissionParam.portRange;
        authorizeSecurityGroupEgress.securityGroupId = permissionParam.securityGroupId;
        authorizeSecurityGroupEgress.destCidrIp = permissionParam.cidrIp;
        authorizeSecurityGroupEgress.destGroupId = permissionParam.groupId;
        authorizeSecurityGroupEgress.policy = permissionParam.policy;
        authorizeSecurityGroupEgress.priority = permissionParam.priority;
        authorizeSecurityGroupEgress.nicType = permissionParam.nicType;
        authorizeSecurityGroupEgress.description = description;
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(authorizeSecurityGroupEgress.product(), authorizeSecurityGroupEgress.apiName(), regionId, authorizeSecurityGroupEgress.buildJsonParams());
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<CommonOneConsoleResult<AuthorizeSecurityGroupEgressResult>>(this, "", getString(R.string.msg_api_request)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                    }

                    @Override
                    public void onFail(Object e) {
                        super.onFail(e);
                        AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                    }

                    @Override
                    public void onSuccess(final CommonOneConsoleResult<AuthorizeSecurityGroupEgressResult> result) {
                        super.onSuccess(result);
                        if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                            if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                                AliyunUI.showNewToast(result.message, 2);
                            } else {
                                onAddPermissionResult(false);
                            }
                        } else {
                            onAddPermissionResult(true);
                        }
                    }
                });
    }


    /**
     * 获取安全组列表
     */
    public final void loadFirstPage(String vpcId) {
        // Fetches page 1 of the region's groups for vpcId. A full page (at least pageSize entries)
        // hands off to loadSecondPage, which finishes the list. Otherwise this method removes the
        // group the rule belongs to and fills the picker. The list is cleared first so that
        // repeated calls, one per switch to group mode, don't pile up entries.
        DescribeSecurityGroups request = new DescribeSecurityGroups();
        request.regionId = regionId;
        request.vpcId = vpcId;
        request.pageNumber = 1;
        request.pageSize = pageSize;
        final CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Consts.USECACHE_NEEDCACHE_NOSERCURY,
                new GenericsCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>>() {
                    @Override
                    public void onSuccess(final CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {
                        super.onSuccess(result);
                        securityGroups.clear();
                        if (result != null && result.data != null && result.data.securityGroups != null
                                && result.data.securityGroups.securityGroup != null && result.data.securityGroups.securityGroup.size() > 0) {
                            securityGroups.addAll(result.data.securityGroups.securityGroup);
                        }
                        if (result != null && result.data != null && result.data.securityGroups != null
                                && result.data.securityGroups.securityGroup != null && result.data.securityGroups.securityGroup.size() >= pageSize) {//加载第二页
                            lastPage = false;
                            loadSecondPage(vpcId);
                        } else {
                            lastPage = true;
                            for (DescribeSecurityGroupsResult.SecurityGroup securityGroup : securityGroups) {
                                if (securityGroup == null) {
                                    continue;
                                }
                                // This is an exact, case-sensitive match; loadSecondPage matches
                                // ignoring case.
                                if (securityGroup.securityGroupId != null && securityGroup.securityGroupId.equals(secirityRuleID)) {
                                    securityGroups.remove(securityGroup);
                                    // The break is required: continuing a for-each over an
                                    // ArrayList after remove would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                            // The picker receives a copy, so later changes to securityGroups only
                            // reach it through another setPicker call.
                            groupPicker.setPicker(new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>(securityGroups));
                            groupPicker.setCyclic(false);
                        }
                    }
                });
    }

    /**
     * 加载下一页
     */
    public final void loadSecondPage(String vpcId) {
        // Appends page 2 to the entries page 1 left in securityGroups, removes the rule's own
        // group and fills the picker. Only these two pages are ever read. With pageSize 50, a VPC
        // holding 120 groups shows at most 100 candidates, minus the rule's own group.
        DescribeSecurityGroups request = new DescribeSecurityGroups();
        request.regionId = regionId;
        request.vpcId = vpcId;
        request.pageNumber = 2;
        request.pageSize = pageSize;
        final CommonOneConsoleRequest oneConsoleRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), regionId, request.buildJsonParams());
        Mercury.getInstance().fetchData(oneConsoleRequest, Consts.USECACHE_NEEDCACHE_NOSERCURY,
                new GenericsCallback<CommonOneConsoleResult<DescribeSecurityGroupsResult>>() {
                    @Override
                    public void onSuccess(final CommonOneConsoleResult<DescribeSecurityGroupsResult> result) {
                        super.onSuccess(result);
                        if (result != null && result.data != null && result.data.securityGroups != null
                                && result.data.securityGroups.securityGroup != null && result.data.securityGroups.securityGroup.size() > 0) {
                            securityGroups.addAll(result.data.securityGroups.securityGroup);
                        }
                        for (DescribeSecurityGroupsResult.SecurityGroup securityGroup : securityGroups) {
                            if (securityGroup == null) {
                                continue;
                            }
                            if (securityGroup.securityGroupId != null && securityGroup.securityGroupId.equalsIgnoreCase(secirityRuleID)) {
                                securityGroups.remove(securityGroup);
                                // As in loadFirstPage, breaking right after the removal ends the
                                // for-each before the modified list is iterated again.
                                break;
                            }
                        }
                        groupPicker.setPicker(new ArrayList<DescribeSecurityGroupsResult.SecurityGroup>(securityGroups));
                        groupPicker.setCyclic(false);
                    }
                });
    }

    /**
     * Copies the trimmed text fields into permissionParam just before the comparison and the
     * request. Only the active target is copied; the other one keeps the blank value
     * refreshGroupVisibility gave it.
     */
    public final void applyInputs() {
        permissionParam.setPriority(readViewText(priorityView));
        permissionParam.setPortRange(readViewText(portRangeView));
        if (permissions[0].equalsIgnoreCase(permission)) {
            permissionParam.setCidrIp(readViewText(addrView));
        } else {
            permissionParam.setGroupId(securityGroupView.getOptionText());
        }
    }

    /**
     * Null or empty text becomes an empty string, and anything else is trimmed. For example, "
     * 22/22 " becomes "22/22".
     */
    public final String readViewText(final ActionItemView itemView) {
        String text = itemView.getEditableText();
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text.trim();
        }
    }

    /**
     * Turns an API value into its display label through labelMap, ignoring case. A value with no
     * entry, such as a protocol name without a mapping, comes back unchanged. key must not be null
     * because it is lowercased before the lookup.
     */
    public final String translateLabel(String key) {
        return labelMap.containsKey(key.toLowerCase()) ? labelMap.get(key.toLowerCase()) : key;
    }

    public final void setDefaults() {
        permissionParam.setNicType("intranet");
        permissionParam.setPolicy("accept");
        permissionParam.setIpProtocol("ALL");
        permissionParam.setPortRange("-1/-1");
        permissionParam.setCidrIp("0.0.0.0/0");
        permissionParam.setPriority("1");

        nicTypeView.setOptionTextView(nicTypes[0]);
        directionView.setOptionTextView(direction);
        policyView.setOptionTextView(policies[0]);
        protocolView.setOptionTextView(protocols[0]);
        // With protocol at its first entry, this overwrites ipProtocol with the all value from
        // nicTypeMap and disables the port field.
        refreshProtocolState();
        permissionTypeView.setOptionTextView(permission);
        portRangeView.setEditableText("-1/-1");
        addrView.setEditableText("0.0.0.0/0");
        //网卡 授权对象
        refreshGroupVisibility();
        priorityView.setEditableText("1");
    }

    /**
     * True when any compared form field differs from the original rule, ignoring case. The
     * compared fields are nic type, direction, policy, protocol, port range, the group and address
     * on the side that matches direction, and priority. Description is not compared; isDirty
     * covers it. Every compared value on both sides must be non-null because toLowerCase is called
     * on each, including in the log lines. Direction is compared as display labels, hence
     * translateLabel on rule.direction.
     */
    public final boolean hasRuleChanged() {
        Logger.info(LOG_TAG, permissionParam.nicType.toLowerCase() + " " + rule.nicType.toLowerCase());
        Logger.info(LOG_TAG, direction.toLowerCase() + " " + translateLabel(rule.direction).toLowerCase());
        Logger.info(LOG_TAG, permissionParam.policy.toLowerCase() + " " + rule.policy.toLowerCase());
        Logger.info(LOG_TAG, permissionParam.ipProtocol.toLowerCase() + " " + rule.ipProtocol.toLowerCase());
        Logger.info(LOG_TAG, permissionParam.portRange.toLowerCase() + " " + rule.portRange.toLowerCase());
        Logger.info(LOG_TAG, directions[0].equalsIgnoreCase(direction) ? "same direction : " + permissionParam.groupId.toLowerCase() + " " + rule.sourceGroupId.toLowerCase() : "different direction : " + permissionParam.groupId.toLowerCase() + " " + rule.destGroupId.toLowerCase());
        Logger.info(LOG_TAG, directions[0].equalsIgnoreCase(direction) ? "same direction : " + permissionParam.cidrIp.toLowerCase() + " " + rule.sourceCidrIp.toLowerCase() : "different direction : " + permissionParam.cidrIp.toLowerCase() + " " + rule.destCidrIp.toLowerCase());
        Logger.info(LOG_TAG, permissionParam.priority.toLowerCase() + " " + rule.priority.toLowerCase());
        return !(TextUtils.equals(permissionParam.nicType.toLowerCase(), rule.nicType.toLowerCase())
                && TextUtils.equals(direction.toLowerCase(), translateLabel(rule.direction).toLowerCase())
                && TextUtils.equals(permissionParam.policy.toLowerCase(), rule.policy.toLowerCase())
                && TextUtils.equals(permissionParam.ipProtocol.toLowerCase(), rule.ipProtocol.toLowerCase())
                && TextUtils.equals(permissionParam.portRange.toLowerCase(), rule.portRange.toLowerCase())
                && (directions[0].equalsIgnoreCase(direction) ? TextUtils.equals(permissionParam.groupId.toLowerCase(), rule.sourceGroupId.toLowerCase()) :
                TextUtils.equals(permissionParam.groupId.toLowerCase(), rule.destGroupId.toLowerCase()))
                && (directions[0].equalsIgnoreCase(direction) ? TextUtils.equals(permissionParam.cidrIp.toLowerCase(), rule.sourceCidrIp.toLowerCase()) :
                TextUtils.equals(permissionParam.cidrIp.toLowerCase(), rule.destCidrIp.toLowerCase()))
                && TextUtils.equals(permissionParam.priority.toLowerCase(), rule.priority.toLowerCase()));
    }

    /**
     * True only when editing (not cloning), every rule field is unchanged and the trimmed
     * description differs from the stored one. Example: an edit that changes the description from
     * web to web-server returns true and routes to submitModifyRule. If the priority also changed,
     * hasRuleChanged is true and this returns false.
     */
    public final boolean isDirty() {
        return rule != null && !isClone && !hasRuleChanged() &&
                !TextUtils.equals(rule.description, descriptionEdit.getText().toString().trim());
    }

    /**
     * Every path that closes the screen after a request, or from the cancel dialog, goes through
     * here.
     */
    public final void exit() {
        finish();
    }

    /**
     * Address mode shows the address field and its tips, blanks groupId and enables the nic type
     * picker. Group mode shows the group picker, starts loading groups, blanks cidrIp, forces the
     * nic type to the first entry and disables the nic type picker.
     */
    public final void refreshGroupVisibility() {
        if (permissions[0].equalsIgnoreCase(permission)) {
            securityGroupView.setVisibility(View.GONE);
            addrView.setVisibility(View.VISIBLE);
            addrTipsView.setVisibility(View.VISIBLE);
            nicTypeView.setEnabled(true);
            permissionParam.setGroupId("");
        } else {
            securityGroupView.setVisibility(View.VISIBLE);
            loadFirstPage(vpcId);
            addrView.setVisibility(View.GONE);
            addrTipsView.setVisibility(View.GONE);
            permissionParam.setCidrIp("");
            nicTypeView.setOptionTextView(nicTypes[0]);
            permissionParam.setNicType(nicTypeMap.get(nicTypes[0]));
            nicTypeView.setEnabled(false);
        }
    }

    /**
     * 协议类型改变
     */
    public final void refreshProtocolState() {
        // TCP and UDP (entries 1 and 2) get the full range 1/65535 and an editable field; other
        // protocols get -1/-1 and a disabled field. For the first entry (all), the API value comes
        // from nicTypeMap. Any other protocol label is sent as is, so those labels also serve as
        // API protocol names.
        if (protocols[1].equalsIgnoreCase(protocol) || protocols[2].equalsIgnoreCase(protocol)) {
            portRangeView.setEditableText("1/65535");
            portRangeView.setEnabled(true);
        } else {
            portRangeView.setEditableText("-1/-1");
            portRangeView.setEnabled(false);
            portRangeView.setEditTextActivated(false);
        }
        if (protocols[0].equalsIgnoreCase(protocol)) {
            permissionParam.setIpProtocol(nicTypeMap.get(protocol));
        } else {
            permissionParam.setIpProtocol(protocol);
        }
    }

    /**
     * Closes the screen after a successful in-place modify. On failure it shows a toast and logs
     * the group, VPC and region.
     */
    public final void onModifyResult(boolean success) {
        if (success) {
            exit();
        } else {
            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
            Logger.error(LOG_TAG, "add fail, groupID: " + secirityRuleID + " vpc:" + vpcId + "regionId: " + regionId);
        }
    }

    /**
     * 添加成功后，编辑时删除老规则
     */
    public final void onAddPermissionResult(boolean success) {
        // isClone is also true for a brand-new rule, so that case closes here too. Only an edit
        // goes on to revokeOldRule, which closes the screen itself once the revoke succeeds.
        if (success) {
            if (isClone) {
                exit();
            } else {
                revokeOldRule();
            }
        } else {
            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
            Logger.error(LOG_TAG, "add fail, groupID: " + secirityRuleID + " vpc:" + vpcId + "regionId: " + regionId);
        }
    }

    /**
     * Updates the original rule in place; it is reached only when the description alone changed.
     * The inbound request takes every field from permissionParam. The outbound request takes the
     * address and group fields from the original rule, which match the form because hasRuleChanged
     * found no difference, and adds the current account's uid as destGroupOwnerId.
     */
    public final void submitModifyRule() {
        if (direction.equalsIgnoreCase(directions[0])) {//入方向
            ModifySecurityGroupRule modifySecurityGroupRule = new ModifySecurityGroupRule();
            modifySecurityGroupRule.regionId = permissionParam.regionId;
            modifySecurityGroupRule.ipProtocol = permissionParam.ipProtocol;
            modifySecurityGroupRule.portRange = permissionParam.portRange;
            modifySecurityGroupRule.securityGroupId = permissionParam.securityGroupId;
            modifySecurityGroupRule.sourceCidrIp = permissionParam.cidrIp;
            modifySecurityGroupRule.sourceGroupId = permissionParam.groupId;
            modifySecurityGroupRule.policy = permissionParam.policy;
            modifySecurityGroupRule.priority = permissionParam.priority;
            modifySecurityGroupRule.nicType = permissionParam.nicType;
            modifySecurityGroupRule.description = descriptionEdit.getText().toString();
            final CommonOneConsoleRequest request = new CommonOneConsoleRequest(modifySecurityGroupRule.product(), modifySecurityGroupRule.apiName(), regionId, modifySecurityGroupRule.buildJsonParams());
            // Both branches parse the reply as AuthorizeSecurityGroupResult. Only requestId and
            // message are read, in the same way as in the authorize calls.
            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<CommonOneConsoleResult<AuthorizeSecurityGroupResult>>(this, "", getString(R.string.msg_api_request)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                        }

                        @Override
                        public void onFail(Object e) {
                            super.onFail(e);
                            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                        }

                        @Override
                        public void onSuccess(final CommonOneConsoleResult<AuthorizeSecurityGroupResult> result) {
                            super.onSuccess(result);
                            if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                                if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                                    AliyunUI.showNewToast(result.message, 2);
                                } else {
                                    onModifyResult(false);
                                }
                            } else {
                                onModifyResult(true);
                            }
                        }
                    });
        } else {//出方向
            ModifySecurityGroupEgressRule modifySecurityGroupEgressRule = new ModifySecurityGroupEgressRule();
            modifySecurityGroupEgressRule.regionId = permissionParam.regionId;
            modifySecurityGroupEgressRule.ipProtocol = permissionParam.ipProtocol;
            modifySecurityGroupEgressRule.portRange = permissionParam.portRange;
            modifySecurityGroupEgressRule.securityGroupId = permissionParam.securityGroupId;
            modifySecurityGroupEgressRule.description = descriptionEdit.getText().toString();
            modifySecurityGroupEgressRule.destCidrIp = rule.destCidrIp;
            modifySecurityGroupEgressRule.destGroupId = rule.destGroupId;
            modifySecurityGroupEgressRule.destGroupOwnerAccount = rule.destGroupOwnerAccount;
            modifySecurityGroupEgressRule.ipv6DestCidrIp = rule.ipv6DestCidrIp;
            modifySecurityGroupEgressRule.ipv6SourceCidrIp = rule.ipv6SourceCidrIp;
            modifySecurityGroupEgressRule.sourceCidrIp = rule.sourceCidrIp;
            modifySecurityGroupEgressRule.sourcePortRange = rule.sourcePortRange;

            // The service is resolved through ARouter on each call, and its current uid is sent as
            // the owner of the destination group.
            AccountService sa = ARouter.getInstance().navigation(AccountService.class);
            modifySecurityGroupEgressRule.destGroupOwnerId = sa.getCurrentUid();
            modifySecurityGroupEgressRule.policy = permissionParam.policy;
            modifySecurityGroupEgressRule.priority = permissionParam.priority;
            modifySecurityGroupEgressRule.nicType = permissionParam.nicType;
            final CommonOneConsoleRequest request = new CommonOneConsoleRequest(modifySecurityGroupEgressRule.product(), modifySecurityGroupEgressRule.apiName(), regionId, modifySecurityGroupEgressRule.buildJsonParams());
            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<CommonOneConsoleResult<AuthorizeSecurityGroupResult>>(this, "", getString(R.string.msg_api_request)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                        }

                        @Override
                        public void onFail(Object e) {
                            super.onFail(e);
                            AliyunUI.showNewToast(getString(R.string.msg_api_common_fail), 2);
                        }

                        @Override
                        public void onSuccess(final CommonOneConsoleResult<AuthorizeSecurityGroupResult> result) {
                            super.onSuccess(result);
                            if (result == null || result.data == null || TextUtils.isEmpty(result.data.requestId)) {
                                if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                                    AliyunUI.showNewToast(result.message, 2);
                                } else {
                                    onModifyResult(false);
                                }
                            } else {
                                onModifyResult(true);
                            }
                        }
                    });
        }
    }

    /**
     * 有效的描述信息：非空，长度小于512字符
     */
    public final boolean isDescriptionValid() {
        // Length is counted in UTF-16 chars after trim, so a description made only of spaces
        // counts as empty.
        String des = descriptionEdit.getText().toString().trim();
        return des.length() > 0 && des.length() < 512;
    }

    public final boolean isAddrValidInput(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return false;
        } else {
            if (addr.startsWith("0.0.0.0")) {
                if (addr.equals("0.0.0.0/0")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                Pattern pattern = Pattern.compile(IP_PATTERN);
                Matcher matcher = pattern.matcher(addr);
                return matcher.find();
            }
        }
    }

    /**
     * Works in two stages. PORT_PATTERN checks the form and the 0 to 65535 bound on each side;
     * then the parsed numbers must satisfy 1 <= start <= end <= 65535. Examples: 22/22 and 1/65535
     * pass, 0/80 passes the pattern but fails start > 0, 8080/80 fails start <= end, and -1/-1
     * fails the pattern.
     */
    public final boolean isPortRangeValidInput(String portRange) {
        if (TextUtils.isEmpty(portRange)) {
            return false;
        }

        Pattern pattern = Pattern.compile(PORT_PATTERN);
        Matcher matcher = pattern.matcher(portRange);

        if (matcher.find()) {
            String[] newRanges = portRange.split("/");

            // Parsing cannot throw here, because the pattern allows at most five digits on each
            // side.
            int start = Integer.valueOf(newRanges[0]);
            int end = Integer.valueOf(newRanges[1]);

            if (start > 0 && start <= 65535 && end > 0 && end <= 65535 && start <= end) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the raw, untrimmed text. " 5" with a leading space fails to parse and counts as
     * invalid, as do empty text and values outside 1 to 100.
     */
    public final boolean isPriorityValidInput() {
        String priority = priorityView.getEditableText();
        try {
            int number = Integer.valueOf(priority);
            if (number <= 100 && number >= 1) {
                return true;
            }
        } catch (NumberFormatException e) {

        }
        return false;
    }

    /**
     * Back is intercepted, so the screen only closes through the cancel dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    public void onClick(View v) {
        // right_tv is the header's submit text and rl_left_button its left button; initHeader
        // registered this activity for both.
        int id = v.getId();
        if (id == R.id.right_tv) {
            submit();
        } else if (id == R.id.rl_left_button) {
            showCancelDialog();
        }
    }

    /**
     * The setup order matters. The label arrays are replaced before the pickers are built, and
     * views are bound before initHeader and initViews use them. permissionParam is created after
     * the listeners are attached but before setDefaults or fillFromRule write into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nicTypes = getResources().getStringArray(R.array.ecs_add_permission_nicType);
        directions = getResources().getStringArray(R.array.ecs_add_permission_direction);
        policies = getResources().getStringArray(R.array.ecs_add_permission_policy);
        protocols = getResources().getStringArray(R.array.ecs_add_permission_protocol);
        permissions = getResources().getStringArray(R.array.ecs_add_permission_permission);

        // finish() only schedules the close, so the setup below still runs when regionId is
        // missing.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("regionId"))) {
            Logger.error(LOG_TAG, "regionId Nonnull");
            finish();
        }
        regionId = getIntent().getStringExtra("regionId");
        secirityRuleID = getIntent().getStringExtra(SECURITY_GROUP);
        vpcId = getIntent().getStringExtra(VPC_ID);
        rule = getIntent().getParcelableExtra(RULE);
        // A missing CLONE extra defaults to true, which the add path relies on.
        isClone = getIntent().getBooleanExtra(CLONE, true);
        setContentView(R.layout.activity_add_securityrule);
        header = (KAliyunHeader) findViewById(R.id.header);
        nicTypeView = (ActionItemView) findViewById(R.id.nic_type);
        directionView = (ActionItemView) findViewById(R.id.orientation);
        policyView = (ActionItemView) findViewById(R.id.policy);
        protocolView = (ActionItemView) findViewById(R.id.protocol);
        portRangeView = (ActionItemView) findViewById(R.id.port_range);
        permissionTypeView = (ActionItemView) findViewById(R.id.permission_type);
        securityGroupView = (ActionItemView) findViewById(R.id.permission_security);
        addrView = (ActionItemView) findViewById(R.id.permission_addr);
        addrTipsView = (TextView) findViewById(R.id.permission_addr_tips);
        priorityView = (ActionItemView) findViewById(R.id.priority);
        descriptionEdit = (EditText) findViewById(R.id.des);
        initHeader();
        initLabelMaps();
        initViews();
        permissionParam = new EcsPermissionParam();
        permissionParam.setRegionId(regionId);
        permissionParam.setSecurityGroupId(secirityRuleID);
        if (rule == null) {
            setDefaults();
        } else {
            fillFromRule();
        }
    }

}
