/*
 * Shows the details of one RAM access policy whose name and type come from the fragment arguments.
 * When no version is set, it fetches the policy summary with GetPolicy and shows it collapsed.
 * When a version is set, it fetches that version with GetPolicyVersion and shows the
 * pretty-printed document with a line-number gutter. onActivityCreated must bind the views before
 * the first load, because both response callbacks write to them. The `policy` and `version` fields
 * are shared state: expanding the summary sets `version` and reloads, and a bus message
 * "ram_policy_version_change" triggers a reload with whatever `version` holds at that moment.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetPolicy;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetPolicyVersion;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetPolicyResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetPolicyVersionResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class RamAuthPolicyDetailFragment extends AliyunBaseFragment {

    /**
     * Read from the "policy_" argument; a non-empty policyName and policyType are required, and
     * every request and display method reads them.
     */
    public RamAuthPolicy policy;
    /**
     * Decides which request loadPolicyDetail sends: empty means GetPolicy, otherwise
     * GetPolicyVersion for this version. It is set from the "version_" argument or by expanding
     * the summary.
     */
    public String version;

    public List_1 nameView;
    public List_1 typeView;
    public List_1 versionView;
    public List_1 commentView;

    public ImageView expandIcon;

    public LinearLayout contentLayout;

    /**
     * Gutter shown beside documentView, holding one number per line of the formatted document.
     */
    public TextView lineView;
    public TextView documentView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_auth_policy_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is bound, loaded or registered on the bus.
        if (bundle == null) {
            return;
        }

        policy = bundle.getParcelable("policy_");
        version = bundle.getString("version_");

        // The same early return applies when the policy or its name or type is missing, so the
        // views stay null and no receiver is registered.
        if (policy == null || TextUtils.isEmpty(policy.policyName)
                || TextUtils.isEmpty(policy.policyType)) {
            return;
        }
        nameView = (List_1) rootView.findViewById(R.id.name);
        typeView = (List_1) rootView.findViewById(R.id.type);
        versionView = (List_1) rootView.findViewById(R.id.version);
        commentView = (List_1) rootView.findViewById(R.id.comment);

        expandIcon = (ImageView) rootView.findViewById(R.id.up_down);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        lineView = (TextView) rootView.findViewById(R.id.line);
        documentView = (TextView) rootView.findViewById(R.id.document);

        // Runs after all findViewById calls, because the show methods called from the callbacks
        // use these views.
        loadPolicyDetail();

        // The receiver is keyed by this class name, and onDestroy unregisters with the same key.
        // Each message reloads using the current `version`, so after an expand it refetches that
        // version rather than the summary.
        Bus.getInstance().regist(hostActivity,
                "ram_policy_version_change", new Receiver(
                        RamAuthPolicyDetailFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> params, Bundle info) {
                        loadPolicyDetail();
                    }
                });
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().unregist(hostActivity, RamAuthPolicyDetailFragment.class.getName());
        super.onDestroy();
    }

    /**
     * Fills the summary rows from the fetched policy and leaves the document area collapsed. The
     * first expand click switches this screen to version mode, and the version response then
     * installs its own click listener through showPolicyVersion.
     */
    public final void showPolicy(final RamAuthPolicy policy) {
        if (policy == null) {
            return;
        }
        nameView.setContent(policy.policyName);
        typeView.setContent(getString(RamAuthPolicy.getType(policy.policyType)));
        versionView.setContent(policy.defaultVersion);
        commentView.setContent(policy.description);

        expandIcon.setImageResource(R.drawable.ic_expand);
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only if the layout and all its ancestors are visible, so this
                // branch collapses an open document.
                if (contentLayout.isShown()) {
                    expandIcon.setImageResource(R.drawable.ic_expand);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    expandIcon.setImageResource(R.drawable.ic_collapse);
                    contentLayout.setVisibility(View.VISIBLE);
                    // Assigning the default version here makes the following loadPolicyDetail take
                    // the GetPolicyVersion branch, which fills documentView and lineView.
                    version = policy.defaultVersion;
                    loadPolicyDetail();
                }
            }
        });
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Name, type and description come from the `policy` field rather than the response, and the
     * version row shows the `version` field. The area starts expanded, and its toggle only shows
     * or hides it without refetching.
     */
    public final void showPolicyVersion(final RamAuthPolicyVersion policyVersion) {
        if (policyVersion == null) {
            return;
        }
        nameView.setContent(policy.policyName);
        typeView.setContent(getString(RamAuthPolicy.getType(policy.policyType)));
        versionView.setContent(version);
        commentView.setContent(policy.description);

        expandIcon.setImageResource(R.drawable.ic_collapse);
        contentLayout.setVisibility(View.VISIBLE);
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLayout.isShown()) {
                    expandIcon.setImageResource(R.drawable.ic_expand);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    expandIcon.setImageResource(R.drawable.ic_collapse);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            // fastjson parses the document and re-serialises it with pretty formatting turned on,
            // so each key sits on its own line for the gutter count.
            JSONObject jsonObject = JSON.parseObject(policyVersion.policyDocument);
            String jsonString = JSON.toJSONString(jsonObject, true);

            BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
                    jsonString.getBytes())));
            StringBuilder builder = new StringBuilder();

            // Counts the lines of the formatted text, appending one number per line. For three
            // lines the builder holds "1\n2\n3\n", and the trailing newline is removed below to
            // give "1\n2\n3".
            int i = 0;
            while (in.readLine() != null) {
                builder.append(++i).append("\n");
            }
            // Guards the removal when the text has no lines and the builder is empty.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            documentView.setText(jsonString);
            lineView.setText(builder.toString());

        } catch (Exception e) {
            // If parsing or formatting throws for any reason, the raw document text is shown
            // unchanged with a single "1" in the gutter.
            documentView.setText(policyVersion.policyDocument);
            lineView.setText("1");
        }
    }

    /**
     * 加载指定权限策略的详情
     */
    public final void loadPolicyDetail() {
        // An empty or null version selects the policy-summary request; otherwise the version
        // request is sent, and its response goes to showPolicyVersion.
        if (TextUtils.isEmpty(version)) {
            GetPolicy request = new GetPolicy(policy.policyName, policy.policyType);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                    request.product(), request.apiName(), null, request.buildJsonParams());
            Mercury.getInstance().fetchData(
                    commonOneConsoleRequest,
                    new DefaultCallback<CommonOneConsoleResult<GetPolicyResult>>(hostActivity, null,
                            getString(R.string.msg_waiting)) {
                        @Override
                        public void onSuccess(CommonOneConsoleResult<GetPolicyResult> event) {
                            super.onSuccess(event);
                            // The summary is shown only when the result, its data and its policy
                            // are all present; otherwise the view stays as it was.
                            if (event != null && event.data != null && event.data.policy != null) {
                                showPolicy(event.data.policy);
                            }
                        }
                    });
        } else {
            GetPolicyVersion request = new GetPolicyVersion(policy.policyType, policy.policyName,
                    version);
            CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(
                    request.product(), request.apiName(), null, request.buildJsonParams());
            Mercury.getInstance().fetchData(
                    commonOneConsoleRequest,
                    new DefaultCallback<CommonOneConsoleResult<GetPolicyVersionResult>>(hostActivity,
                            null, getString(R.string.msg_waiting)) {
                        @Override
                        public void onSuccess(
                                CommonOneConsoleResult<GetPolicyVersionResult> event) {
                            super.onSuccess(event);
                            if (event != null && event.data != null) {
                                // policyVersion may be null here, and showPolicyVersion then
                                // returns without changing the view.
                                showPolicyVersion(event.data.policyVersion);
                            }
                        }
                    });
        }
    }
}
