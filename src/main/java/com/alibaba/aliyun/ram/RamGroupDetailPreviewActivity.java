/*
 * Shows a read-only preview of a new RAM group and the policies chosen for it, then creates the
 * group on confirm. onCreate reads the group and policy list from the launch intent, binds the
 * views and fills them through initView. The confirm button runs createGroup; on success it stores
 * the returned group in createdGroup and chains into attachPolicies, which sends one batched
 * request with an action per policy. Every outcome of attachPolicies ends in finishWithResult,
 * which posts a bus message and closes the screen, while a failed creation leaves the screen open.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiParser;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AttachPolicyToGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.CreateGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.CreateGroupResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RamGroupDetailPreviewActivity extends AliyunBaseActivity {

    public AliyunHeader header;
    public MainButton confirmButton;
    public TextView policyTitle;
    public List_1 nameItem;
    public List_1 commentItem;
    public LinearLayout policyList;

    /**
     * Group to create, taken from the intent extra "group_"; createGroup reads its name and
     * comments, attachPolicies only its name.
     */
    public RamGroup group;
    /**
     * Selected policies from "policy_list_"; may be null or empty, which initView and
     * attachPolicies both treat as no policies.
     */
    public ArrayList<RamAuthPolicy> policies;
    /**
     * Group returned by the create call; null until createGroup succeeds, and finishWithResult
     * adds it to the bus message only when non-null.
     */
    public RamGroup createdGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the intent checks, so an early return leaves the layout shown
        // with no views bound and no listeners set.
        setContentView(R.layout.activty_ram_group_detail_preview);

        Intent intent = getIntent();

        if (intent == null)
            return;

        group = intent.getParcelableExtra("group_");
        policies = intent.getParcelableArrayListExtra("policy_list_");

        // A missing group or blank name stops setup here; the confirm button then gets no
        // listener, so createGroup never runs with a null group.
        if (null == group || TextUtils.isEmpty(group.groupName)) {
            return;
        }

        header = (AliyunHeader)findViewById(R.id.header);
        confirmButton = (MainButton)findViewById(R.id.confirm);
        policyTitle = (TextView)findViewById(R.id.policy_title);
        nameItem = (List_1)findViewById(R.id.name);
        commentItem = (List_1)findViewById(R.id.comment);
        policyList = (LinearLayout)findViewById(R.id.policy_list);

        header.setTitle(getString(R.string.ram_group_detail_review));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create group
                createGroup();
            }
        });

        initView();
    }

    private void initView() {
        // An absent or empty policy list hides the title; otherwise the title shows the count and
        // each policy appends one row plus a divider.
        if (policies == null || policies.size() == 0) {
            policyTitle.setText(String.format(getString(R.string.ram_policies_in_user), 0));
            policyTitle.setVisibility(View.GONE);
        } else {
            policyTitle.setVisibility(View.VISIBLE);
            policyTitle.setText(String.format(getString(R.string.ram_policies_in_user), policies.size()));

            LayoutInflater inflater = LayoutInflater.from(this);

            for (RamAuthPolicy policy : policies) {
                // Inflating with a null parent drops the row root's layout params; the explicit
                // MATCH_PARENT/WRAP_CONTENT params passed to addView below replace them.
                View policyView = inflater.inflate(R.layout.item_auth_policy, null);

                TextView name = (TextView)policyView.findViewById(R.id.name);
                name.setText(policy.policyName);

                TextView type = (TextView)policyView.findViewById(R.id.type);
                // Case-insensitive match: "Custom" gets the blue badge, and any other type, null
                // included, gets the green one.
                if ("Custom".equalsIgnoreCase(policy.policyType))
                    type.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                else
                    type.setBackgroundResource(R.drawable.bg_green_400_full_round_2);

                type.setText(RamAuthPolicy.getType(policy.policyType));
                type.setVisibility(View.VISIBLE);

                TextView comment = (TextView)policyView.findViewById(R.id.comment);
                comment.setText(policy.description);

                View arrow = policyView.findViewById(R.id.more);
                // The arrow is hidden because these rows get no click handler.
                arrow.setVisibility(View.GONE);

                policyList.addView(policyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                // The height of 1 is in pixels, so a one-pixel line follows every row, the last
                // one included.
                policyList.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        nameItem.setContent(group.groupName);
        commentItem.setContent(group.comments);
    }

    /**
     * Starts the preview; these extra keys must match the ones onCreate reads.
     */
    public static void launch (Activity activity, RamGroup group, ArrayList<RamAuthPolicy> policies) {
        Intent intent = new Intent(activity, RamGroupDetailPreviewActivity.class);
        intent.putExtra("group_", group);
        intent.putParcelableArrayListExtra("policy_list_", policies);
        activity.startActivity(intent);
    }

    /**
     * Sends the create call built from the group's name and comments. Only onSuccess with non-null
     * data moves on. Exceptions and failures show a toast and leave the screen open with the
     * confirm button still active. A return code containing FAIL_BIZ_ON_RISK skips the toast after
     * the base callback has handled the exception.
     */
    public final void createGroup() {
        CreateGroup params = new CreateGroup(group.groupName, group.comments);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(params.product(), params.apiName(), null, params.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CreateGroupResult>>(this, null, getString(R.string.ram_create_group_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                if (e instanceof ExtendHandlerException) {
                    String code = ((ExtendHandlerException) e).getRetCode();
                    if (!TextUtils.isEmpty(code) && code.contains("FAIL_BIZ_ON_RISK")) {
                        return;
                    }
                }
                AliyunUI.showNewToast(getString(R.string.ram_create_group_fail) + ":" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(getString(R.string.ram_create_group_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CreateGroupResult> result) {
                super.onSuccess(result);

                if (result == null || result.data == null) {
                    AliyunUI.showNewToast(getString(R.string.ram_create_group_fail), 2);
                    return;
                }

                // createdGroup is set before attaching, so finishWithResult can report the group
                // even when attaching fails.
                createdGroup = result.data.group;
                attachPolicies();
            }
        });
    }

    /**
     * Attaches every selected policy to the new group in one batched request. With no policies it
     * reports success and finishes at once. Each policy becomes one action keyed by its policy
     * name, and every callback path ends in finishWithResult because the group exists by then.
     */
    public final void attachPolicies() {
        if (policies == null || policies.size() <= 0) {
            AliyunUI.showNewToast(getString(R.string.ram_create_group_success), 1);
            finishWithResult();
            return;
        }

        CommonOneConsoleMultiRequest multiRequest = new CommonOneConsoleMultiRequest("ram", null);
        List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();

        for (RamAuthPolicy policy : policies) {
            // Takes the name from the input group rather than createdGroup, so the attach calls do
            // not depend on the create response carrying a group object.
            AttachPolicyToGroup params = new AttachPolicyToGroup(group.groupName, policy.policyName, policy.policyType);
            CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
            action.action = params.apiName();
            // The request parameters are built as a JSON string and parsed back into a JSON object
            // for the action.
            action.params = JSON.parseObject(params.buildJsonParams());
            action.customRequestKey = params.PolicyName;
            actions.add(action);
        }

        multiRequest.addAction(actions);
        Mercury.getInstance().fetchData(multiRequest, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<String>>(this, "", getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                if (e instanceof ExtendHandlerException) {
                    String code = ((ExtendHandlerException) e).getRetCode();
                    // The risk code skips the failure toast but still closes through
                    // finishWithResult, since the group already exists.
                    if (!TextUtils.isEmpty(code) && code.contains("FAIL_BIZ_ON_RISK")) {
                        finishWithResult();
                        return;
                    }
                }
                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail) + ":" + e.getMessage(), 2);
                finishWithResult();
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail), 2);
                finishWithResult();
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);

                if (result != null && result.data != null) {
                    // The batch response is split into per-action results, and fewer results than
                    // policies is reported as a partial failure. For example, 3 policies with 2
                    // results gives a toast formatted with 2 and 1.
                    Map<String,CommonResult> results = CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class);
                    if (results.size() < policies.size()) {
                        AliyunUI.showNewToast(String.format(getString(R.string.ram_attach_policy_group_result), results.size(), policies.size()-results.size()), 2);
                    }
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_attach_policy_group_fail), 2);
                }

                finishWithResult();
            }
        });
    }

    /**
     * Posts "ram_create_group_finished" on the bus, with createdGroup under "group_" when it
     * exists and no bundle otherwise, then closes the screen.
     */
    public final void finishWithResult() {
        if (createdGroup != null) {
            Bundle params = new Bundle();
            params.putParcelable("group_", createdGroup);
            Bus.getInstance().send(RamGroupDetailPreviewActivity.this, new Message("ram_create_group_finished", null, params));
        } else
            Bus.getInstance().send(RamGroupDetailPreviewActivity.this, new Message("ram_create_group_finished", null));

        finish();
    }
}
