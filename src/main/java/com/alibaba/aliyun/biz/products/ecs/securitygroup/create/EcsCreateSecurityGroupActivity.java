/*
 * The activity creates a new ECS security group or, when started with an existing group, edits
 * that group's name and description. launch puts the region id (required) and an optional group
 * into the intent, and onCreate reads them and binds the views. initViews then builds either the
 * create form, with a network type picker, or the edit form prefilled from the group. Text
 * watchers and picker listeners store accepted values in fields and recompute isInputValid to
 * enable the header's confirm text. Confirm sends a create or modify request through Mercury; on
 * success it posts a refresh message on the Bus and closes the screen.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateSecurityGroup;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.ModifySecurityGroupAttribute;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateSecurityGroupResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupsResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.request.DescribeVpcs;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vpc.response.DescribeVpcsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.RegexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The activity is its own click listener, for both the header's left button and its right confirm
 * text.
 */
public class EcsCreateSecurityGroupActivity extends AliyunBaseActivity implements View.OnClickListener{
    public static final String LOG_TAG = "CreateSecurityGroupUI";
    public EditText nameEditText;
    public EditText descEditText;
    public ActionItemView nicTypeView;
    public ActionItemView vpcTypeView;
    public KAliyunHeader header;

    public CommonDialog cancelDialog;
    /**
     * Starts at nicTypes[0], so a create where the type picker is never touched sends a null vpcId
     * and needs no VPC.
     */
    public String nicType = "经典网络";
    public String[] nicTypes= new String[]{"经典网络", "专有网络"};
    public String regionId;
    public String securityGroupName;
    public String description;
    public String vpcId;
    /**
     * Replaced by the list from the latest DescribeVpcs answer; the VPC picker's first option
     * index is used directly as an index into this list.
     */
    public List<DescribeVpcsResult.Vpc> vpcs = new ArrayList<>();
    /**
     * Becomes true after the first setupVpcPicker, so later type picks reuse the same picker and
     * list instead of installing them again.
     */
    public boolean vpcLoaded = false;

    public OptionsPickerView vpcPickerView;
    /**
     * A non-null group puts the screen in edit mode: the network rows are hidden and confirm calls
     * modifySecurityGroup instead of createSecurityGroup.
     */
    public DescribeSecurityGroupsResult.SecurityGroup securityGroup;

    private void initViews() {
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // securityGroupName changes only when the text passes the check, so an invalid
                // edit leaves the last valid name in the field. Confirm still goes off, because
                // isInputValid reads the live text.
                if (RegexUtil.checkNameValid(s.toString())) {
                    nameEditText.setActivated(false);
                    securityGroupName = s.toString();
                } else {
                    nameEditText.setActivated(true);
                }
                header.setRightTextEnable(isInputValid());
            }
        });

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name: description keeps its last valid value, and the field is
                // marked activated while the current text fails checkDescValid.
                if (RegexUtil.checkDescValid(s.toString())) {
                    descEditText.setActivated(false);
                    description = s.toString();
                } else {
                    descEditText.setActivated(true);
                }

                header.setRightTextEnable(isInputValid());
            }
        });

        // Create mode: the network type picker is filled from nicTypes and does not wrap around.
        if (securityGroup == null) {
            OptionsPickerView picker = nicTypeView.getPickerView();
            picker.setPicker(new ArrayList<String>(Arrays.asList(nicTypes)));
            picker.setCyclic(false);
            picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    nicTypeView.setOptionTextView(nicTypes[options1]);
                    nicType = nicTypes[options1];
                    // The VPC row is shown only when the chosen entry equals the
                    // ecs_instance_exclusive_net string resource; any other choice hides it.
                    if(getString(R.string.ecs_instance_exclusive_net).equals(nicTypes[options1])){
                        vpcTypeView.setVisibility(View.VISIBLE);
                    }else{
                        vpcTypeView.setVisibility(View.GONE);
                    }
                    header.setRightTextEnable(isInputValid());

                    // The first selection of any type, nicTypes[0] included, sets up the VPC
                    // picker and starts the VPC load.
                    if (!vpcLoaded) {
                        setupVpcPicker();
                    }
                }
            });
        } else {
            // Edit mode. The watchers were added above, so these setText calls run them; each
            // valid prefilled value is stored in its field and confirm is re-evaluated.
            nicTypeView.setVisibility(View.GONE);
            vpcTypeView.setVisibility(View.GONE);

            nameEditText.setText(securityGroup.securityGroupName);
            descEditText.setText(securityGroup.description);
        }
    }

    /**
     * Opens the screen in create mode for the given region.
     */
    public static void launch(Activity context, String regionId) {
        Intent intent = new Intent(context, EcsCreateSecurityGroupActivity.class);
        intent.putExtra("regionId", regionId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; the group goes in as a parcelable under "securityGroup_", the
     * same key onCreate reads.
     */
    public static void launch(Activity context, String regionId, DescribeSecurityGroupsResult.SecurityGroup group) {
        Intent intent = new Intent(context, EcsCreateSecurityGroupActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("securityGroup_", group);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or an empty region id is logged and the activity is finished.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("regionId"))) {
            Logger.error(LOG_TAG, "regionId Nonnull");
            finish();
        }
        regionId = getIntent().getStringExtra("regionId");
        securityGroup = getIntent().getParcelableExtra("securityGroup_");
        setContentView(R.layout.activity_create_securitygroup);

        header = (KAliyunHeader) findViewById(R.id.header);
        nameEditText = (EditText) findViewById(R.id.name_et);
        descEditText = (EditText) findViewById(R.id.desc_et);
        nicTypeView = (ActionItemView) findViewById(R.id.nic_type);
        vpcTypeView = (ActionItemView) findViewById(R.id.vpc_type);
        // initHeader runs before initViews. Otherwise the disable in initHeader would undo the
        // confirm state that the edit-mode setText calls compute.
        initHeader();
        initViews();
    }

    private void initHeader() {
        header.setLeftButtonClickListener(this);
        header.setRightText(getString(R.string.action_confirm));
        header.setRightTextVisibility(View.VISIBLE);
        header.setRightTextOnClickListener(this);
        // Confirm starts disabled; only isInputValid, through the watchers and pickers, turns it
        // on.
        header.setRightTextEnable(false);
    }

    private void showCancelDialog() {
        // The right button closes the activity without saving; the left button only dismisses the
        // dialog.
        cancelDialog = CommonDialog.create(this, cancelDialog, null,
                getString(R.string.ecs_cancel_create_security_group),
                getString(R.string.action_cancel), null, getString(R.string.action_confirm),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        finish();
                    }
                });
        if (null != cancelDialog) {
            // Any throwable from show is swallowed, so the screen stays open with no dialog.
            try {
                cancelDialog.show();
            } catch (Throwable t) {
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // right_tv is the header's confirm text and rl_left_button its back button.
            case R.id.right_tv:
                if (securityGroup == null) {
                    createSecurityGroup();
                } else {
                    modifySecurityGroup();
                }
                // Confirm is disabled right after the request is sent, so repeated taps don't
                // submit twice. A failed answer turns it back on. A modify that returns a request
                // id, or a create that returns an id, finishes the activity.
                header.setRightTextEnable(false);
                break;
            case R.id.rl_left_button:
                showCancelDialog();
                break;
        }
    }

    private void createSecurityGroup() {
        CreateSecurityGroup req = new CreateSecurityGroup();
        req.regionId = regionId;
        // The region object is looked up from the region id through RegionUtil; the modify and VPC
        // requests do the same.
        req.region = RegionUtil.getRegionByRegionId(req.regionId);
        req.securityGroupName = securityGroupName;
        req.description = description;
        // Example: with nicType equal to nicTypes[1] and a VPC picked, its vpcId is sent. If the
        // user switches back to nicTypes[0], null is sent even though vpcId still holds the
        // earlier pick.
        req.vpcId = nicTypes[0].equalsIgnoreCase(nicType) ? null : vpcId;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(req.product(), req.apiName(), req.regionId, req.buildJsonParams());
        // The callback gets this activity and the security_group_creating text; the result is
        // parsed as CreateSecurityGroupResult.
        Mercury.getInstance().fetchData(commonOneConsoleRequest,Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<CreateSecurityGroupResult>>(this,"", getString(R.string.security_group_creating)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<CreateSecurityGroupResult> result) {
                super.onSuccess(result);
                // Success is judged only by a non-empty securityGroupId in the returned data.
                if (result!=null &&
                        result.data != null &&
                        !TextUtils.isEmpty(result.data.securityGroupId)) {
                    AliyunUI.showNewToast(getString(R.string.security_group_create_success), 1);
                    Bus.getInstance().send(EcsCreateSecurityGroupActivity.this, new Message("message_ecs_scurity_group_refresh", null));
                    finish();
                } else {
                    // The server's message is shown only when data is null and the message is
                    // non-empty; any other failure shows the generic create-failed text.
                    if(result!=null && result.data == null && !TextUtils.isEmpty(result.message)){
                        AliyunUI.showNewToast(result.message, 2);
                    }else{
                        AliyunUI.showNewToast(getString(R.string.security_group_create_fail), 2);
                    }
                    header.setRightTextEnable(true);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // A request exception shows its message and re-enables confirm so the user can
                // retry.
                AliyunUI.showNewToast(e.getMessage(), 2);
                header.setRightTextEnable(true);
            }
        });
    }

    /**
     * Needs securityGroup to be non-null for its id; onClick calls it only in edit mode. Name and
     * description come from the fields the watchers keep.
     */
    public final void modifySecurityGroup() {
        ModifySecurityGroupAttribute req = new ModifySecurityGroupAttribute();
        req.regionId = regionId;
        req.region = RegionUtil.getRegionByRegionId(req.regionId);
        req.securityGroupId = securityGroup.securityGroupId;
        req.securityGroupName = securityGroupName;
        req.description = description;
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(req.product(), req.apiName(), regionId, req.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest,Conditions.make(false,false,false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this,"", getString(R.string.msg_saving)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // Success here is judged by a non-empty requestId, not by a group id.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                    AliyunUI.showNewToast(getString(R.string.security_group_modify_success), 1);
                    Bus.getInstance().send(EcsCreateSecurityGroupActivity.this, new Message("message_ecs_scurity_group_refresh", null));
                    finish();
                } else {
                    // Falls back to the update_fail text when there is no result or its message is
                    // empty.
                    AliyunUI.showNewToast(result != null && !TextUtils.isEmpty(result.message) ? result.message : getString(R.string.update_fail), 2);
                    header.setRightTextEnable(true);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(e.getMessage(), 2);
                header.setRightTextEnable(true);
            }
        });
    }

    /**
     * Asks for page 1 with a page size of 50. Both the synchronous return and the callback feed
     * the same update path.
     */
    public final void loadVpcs() {
        DescribeVpcs req = new DescribeVpcs();
        req.regionId = regionId;
        req.region = RegionUtil.getRegionByRegionId(req.regionId);
        req.pageNumber = 1;
        req.pageSize = 50;
        CommonOneConsoleRequest commonRequest = new CommonOneConsoleRequest(req.product(),req.apiName(),req.regionId,req.buildJsonParams());
        CommonOneConsoleResult<DescribeVpcsResult> result = Mercury.getInstance().fetchData(commonRequest,Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<CommonOneConsoleResult<DescribeVpcsResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeVpcsResult> result) {
                super.onSuccess(result);
                if(result!=null && result.data!=null && result.data.vpcs != null && result.data.vpcs.vpc != null){
                    // Replaces the whole list, then hands the picker a fresh copy so that the
                    // picker and the vpcs field hold separate ArrayLists.
                    vpcs = result.data.vpcs.vpc;
                    updateVpcPicker(new ArrayList<DescribeVpcsResult.Vpc>(vpcs));
                }
            }
            @Override
            public void onFail(Object failResult) {
                // Nothing happens beyond the base class, so the picker stays empty and confirm
                // stays off for any type other than nicTypes[0].
                super.onFail(failResult);
            }
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // Exceptions show a toast, but vpcLoaded is already true, so a later type pick
                // does not reload.
                AliyunUI.showNewToast(e.getMessage(), 2);
            }
        });

        // Cached result returned synchronously
        if (result != null && result.data != null && result.data.vpcs != null && result.data.vpcs.vpc != null) {
            vpcs = result.data.vpcs.vpc;
            updateVpcPicker(new ArrayList<DescribeVpcsResult.Vpc>(vpcs));
        }
    }

    public final void setupVpcPicker() {
        // The picker is assigned before loadVpcs runs, because updateVpcPicker writes into
        // vpcPickerView.
        vpcPickerView = vpcTypeView.getPickerView();
        // Starts empty so the picker has data before the load answers.
        vpcPickerView.setPicker(new ArrayList<DescribeVpcsResult.Vpc>());
        vpcPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                Logger.warning(LOG_TAG, "vpcType: invalide option!");
                // The pick is ignored when the index is negative, the list is empty or the entry
                // is null; the label uses the entry's toString.
                if (option1 >= 0 && !CollectionUtils.isEmpty(vpcs) && vpcs.get(option1) != null) {
                    vpcTypeView.setOptionTextView(vpcs.get(option1).toString());
                    // vpcId is set only here. Until the user picks a VPC, it stays null and
                    // confirm stays disabled.
                    vpcId = vpcs.get(option1).vpcId;
                    header.setRightTextEnable(isInputValid());
                }
            }
        });
        // Runs after the listener is installed, so a synchronous cached answer fills a picker that
        // is already wired up.
        loadVpcs();
        // Set whether or not the load succeeds.
        vpcLoaded = true;
    }

    public final void updateVpcPicker(ArrayList<DescribeVpcsResult.Vpc> list) {
        // An empty or null list clears the picker rather than keeping stale entries.
        if (!CollectionUtils.isEmpty(list)) {
            vpcPickerView.setPicker(list);
            vpcPickerView.setCyclic(false);
        } else {
            vpcPickerView.setPicker(new ArrayList<DescribeVpcsResult.Vpc>());
        }

        // Re-evaluated because the loaded list decides validity for types other than nicTypes[0].
        header.setRightTextEnable(isInputValid());
    }

    /**
     * This returns true only when name and description pass their regex checks. For nicTypes[0]
     * nothing else is needed. For any other type, at least one VPC must be loaded and one must
     * have been picked.
     */
    public final boolean isInputValid(){
        // Checks the live text, not the stored fields, so an invalid edit disables confirm even
        // though the field keeps the old valid value.
        if(!RegexUtil.checkNameValid(nameEditText.getText().toString())
                || !RegexUtil.checkDescValid(descEditText.getText().toString())){
            return false;
        }

        if(nicTypes[0].equalsIgnoreCase(nicType)){
            // In nicTypes[0] mode the create request carries a null vpcId.
            return true;
        }else{
            // Example: three VPCs loaded but none picked gives a null vpcId, so the result is
            // false. An empty list gives false even if vpcId is set.
            if(!CollectionUtils.isEmpty(vpcs) && !TextUtils.isEmpty(vpcId)){
                return true;
            }else{
                return false;
            }
        }
    }
}
