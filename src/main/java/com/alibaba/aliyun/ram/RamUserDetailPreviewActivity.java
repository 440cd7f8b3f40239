/*
 * Shows a read-only preview of a RAM user about to be created, with the groups and policies chosen
 * for it, and on confirmation creates it through a chain of remote calls. The launcher passes the
 * user, groups and policies as Intent extras, and onCreate reads them into fields and builds the
 * screen from them. Pressing confirm calls createUser; its success leads to createLoginProfile,
 * then attachPolicies, then addUserToGroups, which broadcasts a finished message on the bus and
 * closes the screen. Every step reads the same user, policies and groups fields, which are set
 * before the confirm listener is attached.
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
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AddUserToGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.AttachPolicyToUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.CreateLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.CreateUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.CreateLoginProfileResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.CreateUserResult;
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

/**
 * The public fields are filled in onCreate; the view fields stay null unless onCreate gets past
 * both of its early returns.
 */
public class RamUserDetailPreviewActivity extends AliyunBaseActivity {

    /**
     * User read from the "user_" extra. Its userName is sent with every request in the creation
     * chain, and a non-null loginProfile decides whether a web login is created.
     */
    public RamUser user;

    /**
     * Groups read from "group_list_". This is null when the extra is absent, and showGroups and
     * addUserToGroups both treat null like an empty list.
     */
    public ArrayList<RamGroup> groups;

    /**
     * Policies read from "policy_list_". showPolicies and attachPolicies treat null as empty.
     */
    public ArrayList<RamAuthPolicy> policies;

    public AliyunHeader header;

    /**
     * Rows of the user summary, filled by showUserInfo.
     */
    public List_1 nameItem;

    public List_1 webItem;

    public List_1 displayItem;

    public List_1 phoneItem;

    public List_1 emailItem;

    public List_1 commentItem;

    public TextView policyTitle;

    /**
     * Receives one inflated row and one divider for each policy.
     */
    public LinearLayout policyContainer;

    public TextView groupTitle;

    /**
     * Receives one inflated row and one divider for each group.
     */
    public LinearLayout groupContainer;

    public MainButton confirmButton;

    /**
     * The extra keys written here must match the ones read in onCreate. Otherwise user is null
     * there and the activity returns before setting any layout.
     */
    public static void launch(Activity context, RamUser user,
                              ArrayList<RamGroup> groups,
                              ArrayList<RamAuthPolicy> policies) {
        Intent intent = new Intent(context, RamUserDetailPreviewActivity.class);
        intent.putExtra("user_", user);
        intent.putParcelableArrayListExtra("group_list_", groups);
        intent.putParcelableArrayListExtra("policy_list_", policies);
        context.startActivity(intent);
    }

    /**
     * Final step of the chain. It broadcasts "ram_create_user_finished" on the bus, with this
     * activity as sender and no payload, and then closes the screen.
     */
    private void notifyCreateFinished() {
        Bus.getInstance().send(RamUserDetailPreviewActivity.this, new Message("ram_create_user_finished", null));
        finish();
    }

    /**
     * Fourth and last step. With groups, it sends one batched "ram" request that holds one
     * AddUserToGroup action per group, then reports the outcome. With no groups, it reports
     * success at once. Every path except the risk-control return ends in notifyCreateFinished.
     */
    public final void addUserToGroups() {
        if (groups != null && groups.size() > 0) {
            CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest(
                    "ram", null
            );
            List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();
            for (RamGroup group : groups) {
                AddUserToGroup addUserToGroup = new AddUserToGroup(user.userName, group.groupName);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = addUserToGroup.apiName();
                action.params = JSON.parseObject(addUserToGroup.buildJsonParams());
                // Each action is tagged with its group name.
                action.customRequestKey = addUserToGroup.GroupName;
                actions.add(action);
            }
            request.addAction(actions);
            Mercury.getInstance().fetchData(
                    request,
                    Conditions.make(false, false, false),
                    new DefaultCallback<CommonOneConsoleResult<String>>(this, "",
                            getString(R.string.ram_add_user_waiting)) {

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            /* 如果是风控,先不作处理 */
                            if (e instanceof ExtendHandlerException) {
                                // A return code containing FAIL_BIZ_ON_RISK ends the handler here.
                                // Neither the toast nor notifyCreateFinished runs, so the screen
                                // stays open.
                                String retCode = ((ExtendHandlerException) e).getRetCode();
                                if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                    return;
                                }
                            }
                            AliyunUI.showNewToast(getString(R.string.ram_add_user_fail)
                                    + ":" + e.getMessage(), 2);
                            // Failing to join groups still closes the screen, because this step is
                            // only reached after createUser has succeeded.
                            notifyCreateFinished();
                        }

                        @Override
                        public void onFail(Object reason) {
                            super.onFail(reason);
                            AliyunUI.showNewToast(getString(R.string.ram_add_user_fail), 2);
                            notifyCreateFinished();
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<String> result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                // The batched reply is parsed into a map, and the map's size is
                                // compared with the number of groups sent. Example: with three
                                // groups and a two-entry map, the partial toast shows 2 and 1.
                                // With a three-entry map, the success toast shows.
                                Map resultMap = CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class);
                                if (resultMap.size() < groups.size()) {
                                    AliyunUI.showNewToast(String.format(getString(R.string.ram_to_groups_result), resultMap.size(), groups.size() - resultMap.size()), 2);

                                } else {
                                    AliyunUI.showNewToast(getString(R.string.ram_create_user_success), 1);
                                }
                            } else {
                                // A null result or null data counts as a group failure, but the
                                // screen is still closed below.
                                AliyunUI.showNewToast(getString(R.string.ram_add_user_fail), 2);
                            }
                            notifyCreateFinished();
                        }
                    }
            );
        } else {
            // No groups to join, so creation is complete.
            AliyunUI.showNewToast(getString(R.string.ram_create_user_success), 1);
            notifyCreateFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If there is no intent, or no user extra, the method returns before setContentView. No
        // view fields are bound and no confirm listener exists.
        if (intent == null) {
            return;
        }
        user = intent.getParcelableExtra("user_");
        // Either list comes back null if its extra is missing. The display and creation steps both
        // check for that.
        groups = intent.getParcelableArrayListExtra("group_list_");
        policies = intent.getParcelableArrayListExtra("policy_list_");

        if (user == null) {
            return;
        }
        // Views are looked up only after the layout is set, and every field below relies on its id
        // existing in that layout.
        setContentView(R.layout.activity_ram_user_detail_preview);
        header = (AliyunHeader) findViewById(R.id.header);

        nameItem = (List_1) findViewById(R.id.name);
        webItem = (List_1) findViewById(R.id.web);
        displayItem = (List_1) findViewById(R.id.display);
        phoneItem = (List_1) findViewById(R.id.phone);
        emailItem = (List_1) findViewById(R.id.email);
        commentItem = (List_1) findViewById(R.id.comment);


        policyTitle = (TextView) findViewById(R.id.policy_title);
        policyContainer = (LinearLayout) findViewById(R.id.policy_container);
        groupTitle = (TextView) findViewById(R.id.group_title);
        groupContainer = (LinearLayout) findViewById(R.id.group_container);

        confirmButton = (MainButton) findViewById(R.id.confirm);

        header.setTitle(getString(R.string.ram_create_user_preview));
        header.showLeft();
        // The header's back button closes the preview without creating anything.
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fill the summary first, then the policy list, then the group list, all from the fields
        // read above.
        showUserInfo();
        showPolicies();
        showGroups();
        // Confirm starts the creation chain at createUser.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createUser();
            }
        });
    }

    /**
     * Third step. It sends one batched request with an AttachPolicyToUser action per policy, each
     * tagged by policy name. Unlike earlier steps, a failure here does not stop the flow. An
     * exception (other than risk control), a failure and a success all go on to addUserToGroups,
     * so groups are still joined when policies fail.
     */
    public final void attachPolicies() {
        if (policies != null && policies.size() > 0) {
            CommonOneConsoleMultiRequest request = new CommonOneConsoleMultiRequest(
                    "ram", null
            );
            List<CommonOneConsoleMultiRequest.Action> actions = new ArrayList<>();
            for (RamAuthPolicy policy : policies) {
                AttachPolicyToUser attachPolicyToUser = new AttachPolicyToUser(user.userName, policy.policyName, policy.policyType);
                CommonOneConsoleMultiRequest.Action action = new CommonOneConsoleMultiRequest.Action();
                action.action = attachPolicyToUser.apiName();
                action.params = JSON.parseObject(attachPolicyToUser.buildJsonParams());
                action.customRequestKey = attachPolicyToUser.PolicyName;
                actions.add(action);
            }
            request.addAction(actions);
            Mercury.getInstance().fetchData(request,
                    Conditions.make(false, false, false),
                    new DefaultCallback<CommonOneConsoleResult<String>>(this, "",
                            getString(R.string.ram_attach_policy_user_waiting)) {

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            if (e instanceof ExtendHandlerException) {
                                String retCode = ((ExtendHandlerException) e).getRetCode();
                                if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                    return;
                                }
                            }
                            // Groups are processed before the failure toast is shown.
                            addUserToGroups();
                            AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail)
                                    + ":" + e.getMessage(), 2);
                        }

                        @Override
                        public void onFail(Object reason) {
                            super.onFail(reason);
                            addUserToGroups();
                            AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail), 2);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<String> result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                // Only a partial result shows a toast, giving the attached count
                                // and the remainder. A map with as many entries as policies
                                // proceeds silently. Example: four policies and a one-entry map
                                // show 1 and 3; a four-entry map shows nothing.
                                Map resultMap = CommonOneConsoleMultiParser.getResultMap(result.data, CommonResult.class);
                                if (resultMap.size() < policies.size()) {
                                    AliyunUI.showNewToast(String.format(getString(R.string.ram_attach_policy_user_success), resultMap.size(), policies.size() - resultMap.size()), 2);
                                }
                            } else {
                                // A null result or null data shows the failure toast, and the flow
                                // still goes on to groups below.
                                AliyunUI.showNewToast(getString(R.string.ram_attach_policy_user_fail), 2);
                            }
                            addUserToGroups();
                        }
                    }
            );
        } else {
            // No policies, so go straight to groups.
            addUserToGroups();
        }
    }

    /**
     * Second step. A user with a loginProfile gets a web login created from its password, reset
     * flag and MFA flag before moving on. Without one, it goes straight to attachPolicies.
     */
    public final void createLoginProfile() {
        if (user.loginProfile != null) {
            CreateLoginProfile createLoginProfile = new CreateLoginProfile(user.userName,
                    user.loginProfile.password,
                    user.loginProfile.passwordResetRequired,
                    user.loginProfile.mfaBindRequired);
            CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                    createLoginProfile.product(),
                    createLoginProfile.apiName(),
                    null,
                    createLoginProfile.buildJsonParams());
            Mercury.getInstance().fetchData(
                    request,
                    Conditions.make(false, false, false),
                    new DefaultCallback<CommonOneConsoleResult<CreateLoginProfileResult>>(this, null,
                            getString(R.string.ram_create_web_login_waiting)) {
                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            if (e instanceof ExtendHandlerException) {
                                String retCode = ((ExtendHandlerException) e).getRetCode();
                                if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                    return;
                                }
                            }
                            // On an exception or onFail in this step, only a toast is shown.
                            // attachPolicies is not called, so the chain ends here and the screen
                            // stays open.
                            AliyunUI.showNewToast(getString(R.string.ram_create_web_login_fail) + ":" + e.getMessage(), 2);

                        }

                        @Override
                        public void onFail(Object reason) {
                            super.onFail(reason);
                            AliyunUI.showNewToast(getString(R.string.ram_create_web_login_fail), 2);
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<CreateLoginProfileResult> result) {
                            super.onSuccess(result);
                            // The result content is not read; any success moves on to policies.
                            attachPolicies();
                        }
                    });


        } else {
            attachPolicies();
        }
    }

    /**
     * First step: creates the user from its name, display name, phone, email and comments. Only
     * onSuccess continues, to createLoginProfile. Exceptions and failures show a toast and end the
     * chain with the screen still open.
     */
    public final void createUser() {
        CreateUser createUserRequest = new CreateUser(
                user.userName,
                user.displayName,
                user.mobilePhone,
                user.email,
                user.comments
        );

        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                createUserRequest.product(),
                createUserRequest.apiName(),
                null,
                createUserRequest.buildJsonParams());
        Mercury.getInstance().fetchData(
                request,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CreateUserResult>>(this, null,
                        getString(R.string.ram_create_user_waiting)) {

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        if (e instanceof ExtendHandlerException) {
                            String retCode = ((ExtendHandlerException) e).getRetCode();
                            if (!TextUtils.isEmpty(retCode) && retCode.contains("FAIL_BIZ_ON_RISK")) {
                                return;
                            }
                        }
                        // Any exception other than risk control shows the failure toast with the
                        // exception message appended.
                        AliyunUI.showNewToast(getString(R.string.ram_create_user_fail) + ":" +
                                e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object reason) {
                        super.onFail(reason);
                        AliyunUI.showNewToast(getString(R.string.ram_create_user_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CreateUserResult> result) {
                        super.onSuccess(result);
                        // The returned CreateUserResult is not read before continuing.
                        createLoginProfile();
                    }
                });

    }

    /**
     * The web row shows the open or closed text depending only on whether loginProfile is set, not
     * on its fields.
     */
    public final void showUserInfo() {
        nameItem.setContent(user.userName);
        if (user.loginProfile != null) {
            webItem.setContent(getString(R.string.ram_open_web));
        } else {
            webItem.setContent(getString(R.string.ram_close_web));
        }
        displayItem.setContent(user.displayName);
        phoneItem.setContent(user.mobilePhone);
        emailItem.setContent(user.email);
        commentItem.setContent(user.comments);
    }

    public final void showGroups() {
        // A null or empty list hides the title, but its text is still set with a count of 0.
        if (groups == null || groups.size() == 0) {
            groupTitle.setVisibility(View.GONE);
            groupTitle.setText(String.format(getString(R.string.ram_group_in_user), 0));

        } else {
            groupTitle.setVisibility(View.VISIBLE);
            groupTitle.setText(String.format(getString(R.string.ram_group_in_user), groups.size()));
            LayoutInflater inf = LayoutInflater.from(this);
            for (final RamGroup group : groups) {
                // Rows are inflated with no parent, so layout params are supplied explicitly when
                // each row is added.
                View item = inf.inflate(R.layout.item_ram_group, null);
                // Each row's detail view is hidden in this preview. The listener set below opens
                // the read-only group screen for that row's group.
                item.findViewById(R.id.detail).setVisibility(View.GONE);
                item.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RamGroupDetailReadOnlyActivity.launch(RamUserDetailPreviewActivity.this, group);
                    }
                });
                ((TextView) item.findViewById(R.id.name)).setText(group.groupName);
                ((TextView) item.findViewById(R.id.comment)).setText(group.comments);
                groupContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                // A divider one pixel high, in the border colour, follows every row, including the
                // last.
                groupContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));


            }

        }
    }

    public final void showPolicies() {
        // A null or empty list hides the title and still sets its text with 0.
        if (policies == null || policies.size() == 0) {
            policyTitle.setVisibility(View.GONE);
            policyTitle.setText(String.format(getString(R.string.ram_policies_in_user), 0));
        } else {
            policyTitle.setVisibility(View.VISIBLE);
            policyTitle.setText(String.format(getString(R.string.ram_policies_in_user), policies.size()));
            LayoutInflater inf = LayoutInflater.from(this);
            for (RamAuthPolicy policy : policies) {
                View item = inf.inflate(R.layout.item_auth_policy, null);
                // Hides each row's "more" view in the preview.
                item.findViewById(R.id.more).setVisibility(View.GONE);
                ((TextView) item.findViewById(R.id.name)).setText(policy.policyName);
                TextView type = (TextView) item.findViewById(R.id.type);
                // The label comes from RamAuthPolicy.getType. The badge is green when the type
                // equals "System" ignoring case, and blue for any other value, including null.
                type.setText(RamAuthPolicy.getType(policy.policyType));
                if ("System".equalsIgnoreCase(policy.policyType)) {
                    type.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                } else {
                    type.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                }
                ((TextView) item.findViewById(R.id.comment)).setText(policy.description);
                policyContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                // A one-pixel divider follows every policy row.
                policyContainer.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            }
        }
    }
}
