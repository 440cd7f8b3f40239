/*
 * Shows a RAM group's name, comments and attached policies without allowing edits. onCreate takes
 * the group from the launch intent and, only when it is present, sets the layout and binds the
 * views. initView fills the text items and requests the group's policies. Every outcome of that
 * request goes through updatePolicies, which puts the policy count in the title and appends one
 * row per policy.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

/**
*   用户组只读属性
*   包括：名称、备注、及相应的授权策略
* */
public class RamGroupDetailReadOnlyActivity extends AliyunBaseActivity {

    public ImageView closeButton;
    public List_1 nameItem;
    public List_1 commentItem;
    public TextView groupTitle;
    public LinearLayout policyList;

    /**
     * Group passed under "group_"; only its name and comments are read.
     */
    public RamGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        // The layout is set only after the group is found, so a missing intent or group leaves the
        // activity with no content view.
        group = intent.getParcelableExtra("group_");

        if (group == null) {
            return;
        }

        setContentView(R.layout.activity_ram_group_detail_readonly);

        closeButton = (ImageView)findViewById(R.id.close);
        nameItem = (List_1)findViewById(R.id.name);
        commentItem = (List_1)findViewById(R.id.comment);
        groupTitle = (TextView)findViewById(R.id.group_title);
        policyList = (LinearLayout)findViewById(R.id.policy_list);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        nameItem.setContent(group.groupName);
        commentItem.setContent(group.comments);

        // The policy lookup uses only the group name. Exceptions, failures and a response missing
        // its data or policy container all end in updatePolicies(null), so the title still shows a
        // count of 0.
        ListPoliciesForGroup params = new ListPoliciesForGroup(group.groupName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(params.product(), params.apiName(), null, params.buildJsonParams());
        Mercury.getInstance().fetchData(request, new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(this, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast(getString(R.string.ram_list_group_policy_fail) + ":" + e.getMessage(), 2);
                updatePolicies(null);
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                AliyunUI.showNewToast(getString(R.string.ram_list_group_policy_fail), 2);
                updatePolicies(null);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<ListPoliciesForUGResult> result) {
                super.onSuccess(result);

                if (result == null || result.data == null || result.data.policies == null) {
                    updatePolicies(null);
                } else
                    updatePolicies(result.data.policies.policy);
            }
        });
    }

    /**
     * Starts the screen; the "group_" key must match the one onCreate reads.
     */
    public static void launch(Activity activity, RamGroup group) {
        Intent intent = new Intent(activity, RamGroupDetailReadOnlyActivity.class);
        intent.putExtra("group_", group);
        activity.startActivity(intent);
    }

    /**
     * A null list sets the title count to 0 and adds no rows, and an empty list does the same
     * through the loop. Rows are appended without clearing policyList, so each call adds to the
     * rows already shown.
     */
    public final void updatePolicies(List<RamAuthPolicy> policies) {
        if (null == policies) {
            groupTitle.setText(String.format(getString(R.string.ram_policies_in_group), 0));
        } else {
            groupTitle.setText(String.format(getString(R.string.ram_policies_in_group), policies.size()));

            LayoutInflater inflater = LayoutInflater.from(this);

            for (RamAuthPolicy policy : policies) {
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
                arrow.setVisibility(View.GONE);

                policyList.addView(policyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // A one-pixel divider follows every row, the last one included.
                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                policyList.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }
}
