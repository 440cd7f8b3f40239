/*
 * Shows one version of a RAM authorization policy. launch packs the policy and version string into
 * an Intent, onCreate unpacks them and hosts a RamAuthPolicyDetailFragment that gets the same two
 * values as arguments, and the close image finishes the activity.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aliyun.ram.entity.RamAuthPolicy;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

public class RamAuthPolicyVersionDetailActivity extends AliyunBaseActivity {
    public RamAuthPolicy policy;
    public String version;

    public ImageView closeButton;

    public Fragment detailFragment;

    public static void launch(Activity activity, RamAuthPolicy policy, String version) {
        Intent intent = new Intent(activity, RamAuthPolicyVersionDetailActivity.class);
        intent.putExtra(RamConsts.PARAM_POLICY, policy);
        intent.putExtra(RamConsts.PARAM_VERSION, version);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null)
            return;

        policy = intent.getParcelableExtra(RamConsts.PARAM_POLICY);
        version = intent.getStringExtra(RamConsts.PARAM_VERSION);
        // A missing policy returns before setContentView, so no layout, close button or fragment
        // is set up. A null version is not checked and is passed on as is.
        if (policy == null) {
            return;
        }

        setContentView(R.layout.activity_ram_auth_policy_version_detail);

        closeButton = (ImageView)findViewById(R.id.close);

        // showDetailFragment reads the policy and version fields, so it must run after they are
        // filled from the Intent above.
        showDetailFragment();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void showDetailFragment() {
        Bundle args = new Bundle();
        args.putParcelable(RamConsts.PARAM_POLICY, policy);
        args.putString(RamConsts.PARAM_VERSION, version);

        detailFragment = new RamAuthPolicyDetailFragment();
        detailFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so calling showDetailFragment again leaves a single detail
        // fragment in fragment_container.
        transaction.replace(R.id.fragment_container, detailFragment);
        transaction.commit();
    }
}
