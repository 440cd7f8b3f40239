/*
 * Shows a read-only detail screen for a RAM user that arrives as an intent extra. onCreate reads
 * the user, binds the views, then starts two independent asynchronous requests through Mercury.
 * One fetches the user's profile by name and fills the detail rows through showDetails. The other
 * lists the user's attached policies and inflates a row plus a divider for each into mPolicyList.
 * Both callbacks reach the activity through small static helpers, and mUser is the shared state:
 * set from the intent, it may be replaced by the fetched profile before showDetails reads it.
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
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListPoliciesForUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListPoliciesForUGResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

public class RamUserDetailReadOnlyActivity extends AliyunBaseActivity {

    /**
     * Starts as the parcelable from the intent and is overwritten by the GetUser response on
     * success; showDetails dereferences it, so it must be non-null when that runs.
     */
    public RamUser mUser;

    /**
     * Receives one inflated item view and one divider per policy; this class only appends to it
     * and never clears it.
     */
    public LinearLayout mPolicyList;
    public TextView mTitle;
    public View mClose;
    public List_1 mName;
    public List_1 mDisplay;
    public List_1 mPhone;
    public List_1 mEmail;
    public List_1 mTime;
    public List_1 mComment;


    /**
     * The "user_" key must match the one onCreate reads with getParcelableExtra, otherwise
     * onCreate finds no user and stops early.
     */
    public static void launch(final Activity activity, final RamUser user) {
        final Intent intent = new Intent(activity, RamUserDetailReadOnlyActivity.class);
        intent.putExtra("user_", user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // A missing intent or user extra makes onCreate return before setContentView, so no layout
        // is set, no request is sent and every view field stays null.
        if (null == intent) {
            return;
        }

        mUser = intent.getParcelableExtra("user_");
        if (null == mUser) {
            return;
        }

        setContentView(R.layout.activity_ram_user_detail_readonly);

        mClose = findViewById(R.id.close);
        mName = (List_1) findViewById(R.id.name);
        mDisplay = (List_1) findViewById(R.id.display);
        mPhone = (List_1) findViewById(R.id.phone);
        mEmail = (List_1) findViewById(R.id.email);
        mTime = (List_1) findViewById(R.id.create_time);
        mComment = (List_1) findViewById(R.id.comment);

        mTitle = (TextView) findViewById(R.id.user_title);
        mPolicyList = (LinearLayout) findViewById(R.id.policy_list);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Neither request waits for the other, so the profile rows and the policy list can fill in
        // either order.
        loadUser();
        initView();
    }

    private void initView() {
        // The request is built from the product, API name and JSON parameters produced by
        // ListPoliciesForUser for this user name; the DefaultCallback is also given a loading
        // message.
        final ListPoliciesForUser api = new ListPoliciesForUser(mUser.userName);
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                api.product(),
                api.apiName(),
                null,
                api.buildJsonParams());

        Mercury.getInstance().fetchData(request, Conditions.make(true, true, true), new DefaultCallback<CommonOneConsoleResult<ListPoliciesForUGResult>>(RamUserDetailReadOnlyActivity.this, null, getString(R.string.msg_loading)) {
            @Override
            public void onFail(final Object data) {
                super.onFail(data);
                // On failure the title still shows a count of zero, and a toast reports the error,
                // with the exception message appended in onException.
                setPolicies(RamUserDetailReadOnlyActivity.this, null);
                AliyunUI.showNewToast(getString(R.string.ram_list_policies_fail), 2);
            }

            @Override
            public void onException(final HandlerException exception) {
                super.onException(exception);
                setPolicies(RamUserDetailReadOnlyActivity.this, null);
                AliyunUI.showNewToast(getString(R.string.ram_list_policies_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(final CommonOneConsoleResult<ListPoliciesForUGResult> result) {
                super.onSuccess(result);

                // A null at any level of result.data.policies is treated like an empty answer: the
                // title shows 0 and no rows are added.
                if (result != null && result.data != null && result.data.policies != null) {
                    final List<RamAuthPolicy> policy = result.data.policies.policy;
                    setPolicies(RamUserDetailReadOnlyActivity.this, policy);
                } else {
                    setPolicies(RamUserDetailReadOnlyActivity.this, null);
                }
            }
        });
    }

    /**
     * Static entry point used by the anonymous callback to reach the instance method.
     */
    public static void setPolicies(final RamUserDetailReadOnlyActivity activity, final List<RamAuthPolicy> policiesForUser) {
        activity.showPolicies(policiesForUser);
    }

    private void showPolicies(final List<RamAuthPolicy> policiesForUser) {
        if (policiesForUser == null) {
            // The title string is a format whose argument is the policy count, for example 3 for a
            // list of three policies.
            mTitle.setText(String.format(
                    getString(R.string.ram_policies_in_group),
                    0));
        } else {
            mTitle.setText(String.format(
                    getString(R.string.ram_policies_in_group),
                    policiesForUser.size()));

            final LayoutInflater inflater = LayoutInflater.from(this);

            for (final RamAuthPolicy p : policiesForUser) {
                final View v = inflater.inflate(R.layout.item_auth_policy, null);

                final TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(p.policyName);

                final TextView type = (TextView) v.findViewById(R.id.type);
                // "Custom" in any letter case gets the blue badge; every other type, including
                // null, gets the green one, while the label text comes from RamAuthPolicy.getType.
                if ("Custom".equalsIgnoreCase(p.policyType)) {
                    type.setBackgroundResource(R.drawable.bg_blue_600_full_round_2);
                } else {
                    type.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                }
                type.setText(RamAuthPolicy.getType(p.policyType));
                type.setVisibility(View.VISIBLE);

                final TextView comment = (TextView) v.findViewById(R.id.comment);
                comment.setText(p.description);

                // The item layout's "more" view is hidden on this screen.
                v.findViewById(R.id.more).setVisibility(View.GONE);

                mPolicyList.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // A one-pixel divider follows every row, including the last, so three policies add
                // six children to mPolicyList.
                final View line = new View(this);
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                mPolicyList.addView(line, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * With no user name there is nothing to query, so the user already held in mUser is drawn as
     * it is.
     */
    public final void loadUser() {
        if (null == mUser || TextUtils.isEmpty(mUser.userName)) {
            showDetails();
            return;
        }

        final GetUser api = new GetUser(mUser.userName);
        final CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                api.product(),
                api.apiName(),
                null,
                api.buildJsonParams());

        // On failure or exception the details are drawn from the user passed in the intent; on
        // success mUser is first replaced by the response user and then redrawn.
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<GetUserResult>>() {
            @Override
            public void onFail(final Object data) {
                super.onFail(data);
                refreshDetails(RamUserDetailReadOnlyActivity.this);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                refreshDetails(RamUserDetailReadOnlyActivity.this);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<GetUserResult> result) {
                super.onSuccess(result);

                // When the success result or its data is null, neither branch runs and the detail
                // rows are left unfilled.
                if (result != null && result.data != null) {
                    setUser(RamUserDetailReadOnlyActivity.this, result.data.user);
                    refreshDetails(RamUserDetailReadOnlyActivity.this);
                }
            }
        });
    }

    /**
     * Static setter used by the anonymous callback to swap in the fetched user before
     * refreshDetails draws it.
     */
    public static void setUser(final RamUserDetailReadOnlyActivity activity, final RamUser user) {
        activity.mUser = user;
    }

    public static void refreshDetails(final RamUserDetailReadOnlyActivity activity) {
        activity.showDetails();
    }

    /**
     * Copies mUser's fields into the List_1 rows through setContent, so it must run after the
     * layout is set and while mUser is non-null.
     */
    public final void showDetails() {
        mName.setContent(mUser.userName);
        mDisplay.setContent(mUser.displayName);
        mPhone.setContent(mUser.mobilePhone);
        mEmail.setContent(mUser.email);

        // createDate is converted by RamUtils.parseTime before it is shown, not displayed in its
        // raw form.
        final String time = RamUtils.parseTime(mUser.createDate);
        mTime.setContent(time);

        mComment.setContent(mUser.comments);
    }

}
