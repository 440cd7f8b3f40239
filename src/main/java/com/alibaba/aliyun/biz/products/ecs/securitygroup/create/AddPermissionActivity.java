/*
 * Lets the user fill in one ECS security group rule and submit it as an inbound or outbound
 * permission request. The form starts either from defaults or prefilled from an existing rule
 * passed in for cloning. onCreate reads the extras, binds the views, wires the pickers and focus
 * validators, then seeds EcsPermissionParam and the views together. Picker callbacks keep that
 * param in step with the labels shown, translating display labels through cn2enMap and back
 * through en2cnMap. Choosing security-group authorization fetches up to two pages of groups into
 * sgList for the group picker. Submitting re-validates the address, port range and priority,
 * copies the edited text into the param, blocks unchanged clones, and finishes the screen only
 * when the server reports success.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.biz.products.ecs.securitygroup.EcsPermissionParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsSecurityGroupRuleVo;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.AddPermissionIn;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.AddPermissionOut;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.EcsSecurityGroupListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The click listener serves only the header buttons; pickers and edit fields use their own
 * listener objects.
 */
public class AddPermissionActivity extends AliyunBaseActivity implements View.OnClickListener {

    private static final String TAG = "AddPermissionUI";
    /**
     * Matches two numbers from 0 to 65535 separated by a slash, across the whole string. Values
     * with a minus sign such as "-1/-1" never match, and validPortRange rejects a zero start
     * later.
     */
    private static String REG_PORT = "^((\\d{1,4})|([1-5]\\d{1,4})|(6[0-4]\\d{1,3})|(65[0-4]\\d{1,2})|(655[0-2]\\d)|(6553[0-5]))\\/((\\d{1,4})|([1-5]\\d{1,4})|(6[0-4]\\d{1,3})|(65[0-4]\\d{1,2})|(655[0-2]\\d)|(6553[0-5]))$";
    private static String REG_IP = "^((25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[0-9]\\d|[0-9])(|\\/([0-9]|[1-2][0-9]|3[0-2]))$";
    public static final String DIRECTION = "direction";
    public static final String NIC_TYPE = "nic_type";
    public static final String POLICY = "policy";
    public static final String PORT_RANGE = "port_range";
    /**
     * SECURITY_GROUP, VPC_ID and SRC_RULE are the extra keys written by the two launch helpers and
     * read back in onCreate; the region id travels under its own literal key, which must match on
     * both sides.
     */
    public static final String SECURITY_GROUP = "security_group";
    public static final String VPC_ID = "vpcId";
    public static final String SRC_RULE = "src_rule_vo";


    ActionItemView mNicType;
    ActionItemView mDirection;
    ActionItemView mPolicy;
    ActionItemView mProtocol;
    ActionItemView mPermissionType;
    ActionItemView mPermissionAddr;
    TextView mPermissionAddrTips;
    ActionItemView mPriority;
    ActionItemView mPermissionSecurity;
    ActionItemView mPortRange;
    KAliyunHeader mHeader;

    /**
     * Request payload built up field by field as the user edits; both add requests send this same
     * object, so every picker callback writes into it directly.
     */
    private EcsPermissionParam mPermissionParam;
    private String[] nicType = { "内网", "公网" };
    private String[] direction = { "入方向", "出方向" };
    private String[] policy = { "允许", "拒绝" };
    private String[] protocol = { "全部", "TCP", "UDP", "ICMP", "GRE" };
    private String[] permission = { "地址段访问", "安全组访问" };
    /**
     * Direction, authorization type and protocol are kept as display labels rather than in
     * mPermissionParam; direction only picks between the inbound and outbound request at submit.
     */
    private String currentDirection = direction[0];
    private String currentPermission = permission[0];
    private String currentProtocol = protocol[0];
    private String regionId;
    private String groupId;
    private String vpcId;
    /**
     * Maps display labels to API values; the protocol entry uses upper-case "ALL" while the
     * reverse map keys it as "all", which getValue reaches by lowercasing.
     */
    private HashMap<String, String> cn2enMap = new HashMap<String, String>(10);
    private HashMap<String, String> en2cnMap = new HashMap<String, String>(10);
    /**
     * Non-null only when launched through lauchForClone; it makes onCreate prefill from this rule
     * and makes doAddRequest refuse an unchanged copy.
     */
    private EcsSecurityGroupRuleVo srcRuleVo = null;

    /**
     * Starts the screen for a new rule; onCreate logs and finishes when the region id extra is
     * missing or empty.
     */
    public static void lauch(Activity context, String regionId, String securityGroupId, String vpcId) {
        Intent intent = new Intent(context, AddPermissionActivity.class);
        intent.putExtra("regionId_", regionId);
        intent.putExtra(SECURITY_GROUP, securityGroupId);
        intent.putExtra(VPC_ID, vpcId);
        context.startActivity(intent);
    }

    // 用于安全组规则克隆
    public static void lauchForClone(Activity context, String regionId, String securityGroupId,
                                     String vpcId, EcsSecurityGroupRuleVo ruleVo) {
        Intent intent = new Intent(context, AddPermissionActivity.class);
        intent.putExtra("regionId_", regionId);
        intent.putExtra(VPC_ID, vpcId);
        intent.putExtra(SECURITY_GROUP, securityGroupId);
        intent.putExtra(SRC_RULE, ruleVo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or an empty region id is logged and the screen is asked to finish.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("regionId_"))) {
            AppLogger.error(TAG, "regionId Nonnull");
            finish();
        }
        regionId = getIntent().getStringExtra("regionId_");
        groupId = getIntent().getStringExtra(SECURITY_GROUP);
        vpcId = getIntent().getStringExtra(VPC_ID);
        srcRuleVo = (EcsSecurityGroupRuleVo)getIntent().getParcelableExtra(SRC_RULE);
        setContentView(R.layout.activity_add_securityrule);
        mHeader = (KAliyunHeader) findViewById(R.id.header);
        mNicType = (ActionItemView)findViewById(R.id.nic_type);
        mDirection = (ActionItemView)findViewById(R.id.orientation);
        mPolicy = (ActionItemView)findViewById(R.id.policy);
        mProtocol = (ActionItemView)findViewById(R.id.protocol);
        mPortRange = (ActionItemView)findViewById(R.id.port_range);
        mPermissionType = (ActionItemView)findViewById(R.id.permission_type);
        mPermissionSecurity = (ActionItemView)findViewById(R.id.permission_security);
        mPermissionAddr = (ActionItemView)findViewById(R.id.permission_addr);
        mPermissionAddrTips = (TextView) findViewById(R.id.permission_addr_tips);
        mPriority = (ActionItemView)findViewById(R.id.priority);

        // initViews only registers listeners and binds sgPickerView, so it can run before
        // mPermissionParam exists. The seeding calls below write the param immediately and may
        // start a group fetch that needs sgPickerView, so they must follow both.
        initHeader();
        initDatas();
        initViews();
        mPermissionParam = new EcsPermissionParam();
        mPermissionParam.setRegionId(regionId);
        mPermissionParam.setSecurityGroupId(groupId);
        // Clone mode prefills every field from srcRuleVo; otherwise the form starts with defaults.
        if (srcRuleVo == null) {
            initDefaultParam();
        } else { // for clone
            cloneDefaultParam();
        }
    }

    /**
     * Fills both label maps; must run before any picker or seeding code looks up cn2enMap or
     * en2cnMap.
     */
    private void initDatas() {
        cn2enMap.put("公网", "internet");
        cn2enMap.put("内网", "intranet");
        cn2enMap.put("入方向", "ingress");
        cn2enMap.put("出方向", "egress");
        cn2enMap.put("允许", "accept");
        cn2enMap.put("拒绝", "drop");
        cn2enMap.put("全部", "ALL");

        // 克隆相关
        en2cnMap.put("internet", "公网");
        en2cnMap.put("intranet", "内网");
        en2cnMap.put("ingress", "入方向");
        en2cnMap.put("egress", "出方向");
        en2cnMap.put("accept", "允许");
        en2cnMap.put("drop", "拒绝");
        en2cnMap.put("all", "全部");
    }

    private void initHeader() {
        mHeader.setLeftButtonClickListener(this);
        mHeader.setRightTextOnClickListener(this);
        mHeader.setRightTextEnable(true);
    }

    private void initDefaultParam() {
        mPermissionParam.setNicType("intranet");
        mPermissionParam.setPolicy("accept");
        mPermissionParam.setIpProtocol("ALL");
        mPermissionParam.setPortRange("-1/-1");
        mPermissionParam.setCidrIp("0.0.0.0/0");
        mPermissionParam.setPriority("1");

        mNicType.setOptionTextView(nicType[0]);
        mDirection.setOptionTextView(currentDirection);
        mPolicy.setOptionTextView(policy[0]);
        mProtocol.setOptionTextView(protocol[0]);
        // Runs after the protocol label is set, so the port field is locked at "-1/-1" and the
        // param gets "ALL".
        onProtocolTypeChange();
        mPermissionType.setOptionTextView(currentPermission);
        mPortRange.setEditableText("-1/-1");
        mPermissionAddr.setEditableText("0.0.0.0/0");
        // Shows the address inputs, hides the group picker and blanks the param's group id.
        onPermissionTypeChange();
        mPriority.setEditableText("1");
    }

    /**
     * API values from srcRuleVo go into the param unchanged, while the views get display labels
     * through getValue. A value getValue does not know, such as "TCP", comes back as is, so
     * currentProtocol still matches the protocol array.
     */
    private void cloneDefaultParam() {
        mPermissionParam.setNicType(srcRuleVo.nicType);
        currentDirection = getValue(srcRuleVo.direction);
        mPermissionParam.setPolicy(srcRuleVo.policy);
        // For "ALL" getValue returns the all-protocols label; for "UDP" it returns "UDP", equal to
        // protocol[2].
        currentProtocol = getValue(srcRuleVo.ipProtocol);
        mPermissionParam.setIpProtocol(srcRuleVo.ipProtocol);
        mPermissionParam.setPortRange(srcRuleVo.portRange);
        // A non-empty source group id means the rule authorizes a security group; otherwise it
        // authorizes the source CIDR.
        if (!TextUtils.isEmpty(srcRuleVo.sourceGroupId)) {
            currentPermission = permission[1];
            mPermissionParam.setGroupId(srcRuleVo.sourceGroupId);
        } else {
            currentPermission = permission[0];
            mPermissionParam.setCidrIp(srcRuleVo.sourceCidrIp);
        }
        mPermissionParam.setPriority(srcRuleVo.priority);

        // getValue turns the stored "intranet" or "internet" back into the picker label.
        mNicType.setOptionTextView(getValue(srcRuleVo.nicType));
        mDirection.setOptionTextView(currentDirection);
        mPolicy.setOptionTextView(getValue(srcRuleVo.policy));
        currentProtocol = getValue(srcRuleVo.ipProtocol);
        mProtocol.setOptionTextView(currentProtocol);
        // onProtocolTypeChange resets the port text to its protocol default, so the source port
        // range is written back only after it.
        onProtocolTypeChange();
        mPortRange.setEditableText(srcRuleVo.portRange);

        mPermissionType.setOptionTextView(currentPermission);
        // Both authorization inputs are filled; onPermissionTypeChange then hides the one not in
        // use and blanks the matching param field.
        mPermissionAddr.setEditableText(srcRuleVo.sourceCidrIp);
        mPermissionSecurity.setOptionTextView(srcRuleVo.sourceGroupId);
        // In group mode this also forces intranet and starts the group list fetch.
        onPermissionTypeChange();
        mPriority.setEditableText(srcRuleVo.priority);
    }

    /**
     * True when any submitted field differs from the source rule. It compares the param after
     * genPermissionParams has copied the edited text, and compares direction by display label
     * because direction is not in the param.
     */
    private boolean isChangedClone() {
        boolean res = true;
        res = !TextUtils.equals(mPermissionParam.nicType, srcRuleVo.nicType) // 资源类型
                || !TextUtils.equals(currentDirection, getValue(srcRuleVo.direction)) // 方向
                || !TextUtils.equals(mPermissionParam.policy, srcRuleVo.policy) //授权策略
                || !TextUtils.equals(mPermissionParam.ipProtocol, srcRuleVo.ipProtocol) // 协议
                || !TextUtils.equals(mPermissionParam.portRange, srcRuleVo.portRange) // 端口
                || !TextUtils.equals(mPermissionParam.groupId, srcRuleVo.sourceGroupId) // 授权对象
                || !TextUtils.equals(mPermissionParam.cidrIp, srcRuleVo.sourceCidrIp) // 授权地址
                || !TextUtils.equals(mPermissionParam.priority, srcRuleVo.priority);
        return res;
    }

    /**
     * Derives the port field and ipProtocol from currentProtocol. TCP and UDP unlock the field and
     * reset it to "1/65535"; every other protocol locks it at "-1/-1". The all-protocols label is
     * sent as "ALL", and any other label is sent as shown, e.g. "ICMP".
     */
    private void onProtocolTypeChange() {
        // 只有TCP和UDP协议端口限制
        if (protocol[1].equalsIgnoreCase(currentProtocol) || protocol[2].equalsIgnoreCase(currentProtocol)) {
            mPortRange.setEditableText("1/65535");
            mPortRange.setEnabled(true);
        } else {
            mPortRange.setEditableText("-1/-1");
            mPortRange.setEnabled(false);
            mPortRange.setEditTextActivated(false);
        }
        if (protocol[0].equalsIgnoreCase(currentProtocol)) {
            mPermissionParam.setIpProtocol(cn2enMap.get(currentProtocol));
        } else {
            mPermissionParam.setIpProtocol(currentProtocol);
        }
    }

    /**
     * Switches between address-range and security-group authorization, blanking the param field of
     * the mode not chosen so only one source is sent.
     */
    private void onPermissionTypeChange() {
        if (permission[0].equalsIgnoreCase(currentPermission)) { // 地址段访问
            mPermissionSecurity.setVisibility(View.GONE);
            mPermissionAddr.setVisibility(View.VISIBLE);
            mPermissionAddrTips.setVisibility(View.VISIBLE);
            mNicType.setEnabled(true);
            mPermissionParam.setGroupId("");
        } else {
            mPermissionSecurity.setVisibility(View.VISIBLE);
            // 刷新安全组列表
            doGetSecurityGroupList(vpcId);
            mPermissionAddr.setVisibility(View.GONE);
            mPermissionAddrTips.setVisibility(View.GONE);
            mPermissionParam.setCidrIp("");
            // 内外网默认选择内网，只能选内网
            mNicType.setOptionTextView(nicType[0]);
            mPermissionParam.setNicType(cn2enMap.get(nicType[0]));
            mNicType.setEnabled(false);
        }
    }

    /**
     * Each picker callback gets the chosen row index in options1 and indexes the same array the
     * picker was filled from, so labels and arrays must stay in the same order.
     */
    private void initViews() {
        OptionsPickerView mPicker;
        // 内外网
        mPicker = mNicType.getPickerView();
        mPicker.setPicker(new ArrayList<String>(Arrays.asList(nicType)));
        mPicker.setCyclic(false);
        mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Shown label and API value change together, e.g. row 1 gives "internet".
                mNicType.setOptionTextView(nicType[options1]);
                mPermissionParam.setNicType(cn2enMap.get(nicType[options1]));
            }
        });
        // 方向
        mPicker = mDirection.getPickerView();
        mPicker.setPicker(new ArrayList<String>(Arrays.asList(direction)));
        mPicker.setCyclic(false);
        mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mDirection.setOptionTextView(direction[options1]);
                // Only the label is kept; it is read at submit to choose the request type.
                currentDirection = direction[options1];
            }
        });
        // 授权策略
        mPicker = mPolicy.getPickerView();
        mPicker.setPicker(new ArrayList<String>(Arrays.asList(policy)));
        mPicker.setCyclic(false);
        mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mPolicy.setOptionTextView(policy[options1]);
                mPermissionParam.setPolicy(cn2enMap.get(policy[options1]));
            }
        });
        // 协议
        mPicker = mProtocol.getPickerView();
        mPicker.setPicker(new ArrayList<String>(Arrays.asList(protocol)));
        mPicker.setCyclic(false);
        mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mProtocol.setOptionTextView(protocol[options1]);
                currentProtocol = protocol[options1];
                // Re-derives the port field and ipProtocol from the new protocol, discarding any
                // port range typed earlier.
                onProtocolTypeChange();
            }
        });
        // 授权类型
        mPicker = mPermissionType.getPickerView();
        mPicker.setPicker(new ArrayList<String>(Arrays.asList(permission)));
        mPicker.setCyclic(false);
        mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mPermissionType.setOptionTextView(permission[options1]);
                currentPermission = permission[options1];
                // Each pick of group authorization starts a new group list fetch.
                onPermissionTypeChange();
            }
        });
        // 授权安全组
        sgPickerView = mPermissionSecurity.getPickerView();
        // Starts empty; the group fetches replace its data once groups arrive, and sgList must
        // stay aligned with it so options1 indexes the right group.
        sgPickerView.setPicker(new ArrayList<SecurityGroupEntity>());
        sgPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Ignores a selection made before any group has loaded.
                if (sgList != null && sgList.size() > 0) {
                    mPermissionSecurity.setOptionTextView(sgList.get(options1).id);
                    mPermissionParam.setGroupId(sgList.get(options1).id);
                }
            }
        });
         // 端口
        mPortRange.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus. Each blur sets the header's
                // submit button from this field's result alone, so the button reflects whichever
                // field was left last.
                if (!hasFocus) {
                    if (protocol[1].equalsIgnoreCase(currentProtocol) || protocol[2].equalsIgnoreCase(currentProtocol)) {
                        // Only TCP and UDP ranges are checked; other protocols keep the field
                        // locked and re-enable submit.
                        if (validPortRange(mPortRange.getEditableText())) {
                            mPortRange.setEditTextActivated(false);
                            mHeader.setRightTextEnable(true);
                        } else {
                            mPortRange.setEditTextActivated(true);
                            mHeader.setRightTextEnable(false);
                        }
                    } else {
                        mPortRange.setEnabled(false);
                        mPortRange.setEditTextActivated(false);
                        mHeader.setRightTextEnable(true);
                    }
                }
            }
        });
        // 授权地址
        mPermissionAddr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                        // Checked in either authorization mode, although the field is hidden in
                        // group mode.
                        if (validPermission(mPermissionAddr.getEditableText())) {
                            mPermissionAddr.setEditTextActivated(false);
                            mHeader.setRightTextEnable(true);
                        } else {
                            mPermissionAddr.setEditTextActivated(true);
                            mHeader.setRightTextEnable(false);
                        }
                }
            }
        });
        // 优先级
        mPriority.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (validPriority()) {
                        mPriority.setEditTextActivated(false);
                        mHeader.setRightTextEnable(true);
                    } else {
                        mPriority.setEditTextActivated(true);
                        mHeader.setRightTextEnable(false);
                    }
                }
            }
        });
    }

    /**
     * Submit-time check of the port range, applied only to TCP and UDP; other protocols pass
     * because their range is fixed at "-1/-1".
     */
    private boolean checkPortRangeChange() {
        boolean res = true;
        if ((protocol[1].equalsIgnoreCase(currentProtocol) || protocol[2].equalsIgnoreCase(currentProtocol))
                && !validPortRange(mPortRange.getEditableText())) {
            mPortRange.setEditTextActivated(true);
            res = false;
        }
        return res;
    }

    /**
     * Submit-time check of the source address, applied only in address-range mode; group mode
     * always passes.
     */
    private boolean checkPermissionAddrChange() {
        boolean res = true;
        if (permission[0].equalsIgnoreCase(currentPermission)) {
            if (validPermission(mPermissionAddr.getEditableText())) {
                mPermissionAddr.setEditTextActivated(false);
            } else {
                mPermissionAddr.setEditTextActivated(true);
                res = false;
            }
        }
        return res;
    }

    /**
     * Submit-time priority check; unlike the other two, it applies in every mode.
     */
    private boolean checkPriorityChange() {
        boolean res = true;
        if (validPriority()) {
            mPriority.setEditTextActivated(false);
        } else {
            mPriority.setEditTextActivated(true);
            res = false;
        }
        return res;
    }

    /**
     * 端口校验 1.每个端口的范围1-65535之间
     * 2.端口范围1/200是正确的，而200/1是错误的
     * @param ports 待检测端口号
     * @return 端口校验是否正确
     */
    private boolean validPortRange(String ports) {
        boolean res = false;
        if (TextUtils.isEmpty(ports)) {
            return res;
        }
        // The pattern allows at most five digits per side, so parsing cannot overflow. The bound
        // check then rejects a zero start: "0/80" fails, while "22/22" passes as a single port.
        if (Pattern.compile(REG_PORT).matcher(ports).find()) {
            String[] items = ports.split("/");
            int start = Integer.valueOf(items[0]);
            int end = Integer.valueOf(items[1]);
            if (start > 0 && start <= 65535 && end > 0 && end <= 65535 && start <= end) {
                res = true;
            }
        }
        return res;
    }


    /**
     * IP 段检测
     * @param permission 授权地址地址
     * @return 授权地址是否合法
     */
    private boolean validPermission(String permission) {
        boolean res = false;
        if (TextUtils.isEmpty(permission)) {
            return res;
        }
        if (permission.startsWith("0.0.0.0")) {
            if (permission.equals("0.0.0.0/0")) {
                return true;
            } else {
                return false;
            }
        }
        if (Pattern.compile(REG_IP).matcher(permission).find()) {
            res = true;
        }
        return res;
    }

    /**
     * 授权优先级
     * @return 优先级是否在1到100之间
     */
    private boolean validPriority() {
        boolean ret;
        int intPri;
        String priority = mPriority.getEditableText();
        try {
            // Integer.valueOf throws NumberFormatException for null, empty or non-numeric text,
            // and that counts as invalid. So "0", "101" and "abc" fail while "1" and "100" pass.
            intPri = Integer.valueOf(priority);
            if (intPri > 100 || intPri < 1) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (NumberFormatException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Maps an API value to its display label, ignoring case; unknown values come back unchanged.
     */
    private String getValue(String value) {
        String res;
        if (en2cnMap.containsKey(value.toLowerCase())) {
            res = en2cnMap.get(value.toLowerCase());
        } else {
            res = value;
        }
        return res;
    }

    /**
     * Null or empty text becomes "", and other text is trimmed; the validators saw the untrimmed
     * text.
     */
    private String getEditText(ActionItemView view) {
        String text = view.getEditableText();
        if (TextUtils.isEmpty(text)) { // 默认值处理
            return "";
        }
        return text.trim();
    }

    /**
     * Copies the free-text fields into the param just before submit; in group mode cidrIp keeps
     * the "" set by onPermissionTypeChange.
     */
    private void genPermissionParams() {
        mPermissionParam.setPriority(getEditText(mPriority));
        mPermissionParam.setPortRange(getEditText(mPortRange));
        if (permission[0].equalsIgnoreCase(currentPermission)) {
            mPermissionParam.setCidrIp(getEditText(mPermissionAddr));
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the header, whose click listeners initHeader pointed at this
        // activity: the right text submits and the left button asks to cancel.
        switch (v.getId()) {
            case R.id.right_tv:
                doAddRequest();
                break;
            case R.id.rl_left_button:
                showCancelDialog();
                break;
        }
    }

    /**
     * Page size for group list requests; a full first page is the signal to fetch page 2.
     */
    private int pageSize = 50;
    private boolean isLastPage = true;
    private OptionsPickerView sgPickerView;
    /**
     * Groups behind the group picker, indexed by picker row and refilled by each fetch.
     */
    private List<SecurityGroupEntity> sgList = new ArrayList<SecurityGroupEntity>();
    /**
     * Requests page 1 of the region's security groups in vpcId, with a cache policy that allows a
     * cached response.
     */
    private void doGetSecurityGroupList(final String vpcId) {
        DataFetcher.getInstance().fetchData(new EcsSecurityGroupListRequest(regionId, vpcId, 1L, pageSize),
                DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, new FetchCallback<List<SecurityGroupEntity>>() {
                    @Override
                    public void onSuccess(List<SecurityGroupEntity> response) {
                        onSecurityGroupListLoaded(response);
                    }

                    public void onSecurityGroupListLoaded(List<SecurityGroupEntity> result) {
                        // Cleared first so that switching to group mode again does not duplicate
                        // entries.
                        sgList.clear();
                        if (result != null && result.size() > 0) {
                            sgList.addAll(result);
                        }
                        // Fewer than pageSize groups means this is the only page: 12 groups are
                        // filtered and shown at once, while exactly 50 trigger a page-2 request.
                        if (result == null || result.size() < pageSize) {
                                isLastPage = true;
                                // 安全组中过滤掉自身
                                removeOwnGroup();
                                // The picker gets a fresh list copied from sgList after this
                                // screen's own group is removed.
                                sgPickerView.setPicker(new ArrayList<SecurityGroupEntity>(sgList));
                                sgPickerView.setCyclic(false);
                        } else {
                            isLastPage = false;
                            doSecondRequestSG(vpcId);
                        }
                    }
                });
    }
    /**
     * Fetches page 2 and appends it to page 1; no further page is requested, so at most 100
     * groups, less this screen's own, reach the picker.
     */
    private void doSecondRequestSG(final String vpcId) {
        DataFetcher.getInstance().fetchData(new EcsSecurityGroupListRequest(regionId, vpcId, 2L, pageSize),
                DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, new FetchCallback<List<SecurityGroupEntity>>() {
                    @Override
                    public void onSuccess(List<SecurityGroupEntity> response) {
                        onMoreSecurityGroupsLoaded(response);
                    }

                    public void onMoreSecurityGroupsLoaded(List<SecurityGroupEntity> result) {
                        if (result != null && result.size() > 0) {
                            sgList.addAll(result);
                        }
                        // 安全组中过滤掉自身
                        removeOwnGroup();
                        sgPickerView.setPicker(new ArrayList<SecurityGroupEntity>(sgList));
                        sgPickerView.setCyclic(false);
                    }
                });
    }

    /**
     * Removes every entry whose id equals groupId. Removal goes through the iterator because the
     * list is changed while it is walked.
     */
    private void removeOwnGroup() {
        for (Iterator<SecurityGroupEntity> it = sgList.iterator(); it.hasNext(); ) {
            SecurityGroupEntity entity = it.next();
            if (entity != null && TextUtils.equals(entity.id, groupId)) {
                it.remove();
            }
        }
    }

    private CommonDialog mConfirmDialog = null;
    /**
     * Confirming finishes the screen without sending anything; any Throwable raised while showing
     * the dialog is caught and dropped.
     */
    private void showCancelDialog() {
        mConfirmDialog = CommonDialog.create(this, mConfirmDialog, null, "确定取消添加安全组规则吗?",
                "取消", null, "确定",
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        AddPermissionActivity.this.finish();
                    }
                });
        try {
            if (mConfirmDialog != null) {
                mConfirmDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    private void doAddRequest() {
        // The checks short-circuit: once the address fails, the port and priority fields are
        // neither checked nor marked.
        if (checkPermissionAddrChange() && checkPortRangeChange() && checkPriorityChange()) {
            genPermissionParams();
            if ((srcRuleVo != null) && !isChangedClone()) { // 克隆，但未做任何修改，不能生成新的规则
                ToastUtils.showToast("克隆规则需要先修改才能创建新规则");
            } else if (currentDirection.equalsIgnoreCase(direction[0])) {
                doAddRequestIn();
            } else {
                doAddRequestOut();
            }
        }
    }

    private void doAddRequestIn() {
        // Sends the rule as inbound, with a cache policy that neither reads nor stores a cached
        // result.
        DataFetcher.getInstance().fetchData(new AddPermissionIn(mPermissionParam),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DataSourceCallback<ParamSetResult>(this, "", "请求中...") {
                    @Override
                    public void onSuccess(ParamSetResult response) {
                        onAddPermissionInResult(response);
                    }

                    public void onAddPermissionInResult(ParamSetResult response) {
                        // The base DataSourceCallback success handling runs before the result is
                        // checked.
                        super.onSuccess(response);
                        onRequestSuccess(response);
                    }
                });
    }
    private void doAddRequestOut() {
        // Sends the same param as outbound, with the same cache policy and callback handling as
        // the inbound request.
        DataFetcher.getInstance().fetchData(new AddPermissionOut(mPermissionParam),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DataSourceCallback<ParamSetResult>(this, "", "请求中...") {
                    @Override
                    public void onSuccess(ParamSetResult response) {
                        onAddPermissionOutResult(response);
                    }

                    public void onAddPermissionOutResult(ParamSetResult response) {
                        super.onSuccess(response);
                        onRequestSuccess(response);
                    }
                });
    }

    /**
     * A null response or a false booleanValue shows a failure toast and keeps the form open for
     * another try; a true result closes the screen.
     */
    private void onRequestSuccess(ParamSetResult response) {
        if (response == null || !response.booleanValue) {
            ToastUtils.showNewToast("添加失败，请稍后重试", 2);
            AppLogger.error(TAG, "add fail, groupID: " + groupId + " vpc:" + vpcId + "regionId: " + regionId);
        } else {
            finish();
        }
    }
}
