/*
 * Offers four next steps for the RAM user passed in: add the user to groups, copy from another
 * user, attach policies, or skip to a preview. Each button launches the matching activity with
 * that user and logs a tracking count under CreateUser labels. The screen also listens on the
 * event bus for the create-user-finished message and closes itself. It removes that receiver in
 * onDestroy by its class-name tag.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class RamConfigureUserActivity extends AliyunBaseActivity {
    public RamUser user;
    public AliyunHeader header;
    public View addGroupButton;
    public View copyPolicyButton;
    public View usePolicyButton;
    public View ignoreButton;

    public static void launch(Activity activity, RamUser user) {
        Intent intent = new Intent(activity, RamConfigureUserActivity.class);
        intent.putExtra(RamConsts.PARAM_USER, user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the Intent is checked, so a missing user still shows the
        // screen, but with no button listeners and no bus receiver.
        setContentView(R.layout.activity_ram_configure_user);

        Intent intent = getIntent();
        if (intent == null)
            return;

        user = intent.getParcelableExtra(RamConsts.PARAM_USER);
        // This early return also skips the Bus registration below. onDestroy still calls unregist
        // with the same tag.
        if (user == null)
            return;

        header = (AliyunHeader) findViewById(R.id.header);
        addGroupButton = findViewById(R.id.add_group);
        copyPolicyButton = findViewById(R.id.copy_policy);
        usePolicyButton = findViewById(R.id.use_policy);
        ignoreButton = findViewById(R.id.ignore);

        header.setTitle(getString(R.string.ram_configure_user_policy));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamEditGroupInUserActivity.launch(RamConfigureUserActivity.this, user, null, true);
                //track
                TrackUtils.count("RAM_Con", "CreateUser_Group");
            }
        });

        copyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamCopyUserToUserActivity.launch(RamConfigureUserActivity.this, user);
                //track
                TrackUtils.count("RAM_Con", "CreateUser_User");
            }
        });

        usePolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamEditPolicyInUserActivity.launch(RamConfigureUserActivity.this, user, null, true);
                //track
                TrackUtils.count("RAM_Con", "CreateUser_Policy");
            }
        });

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping does not finish this screen. It closes only when
                // MESSAGE_RAM_CREATE_USER_FINISHED arrives or the header's back button is pressed.
                RamUserDetailPreviewActivity.launch(RamConfigureUserActivity.this, user, null, null);
                //track
                TrackUtils.count("RAM_Con", "CreateUser_Later");
            }
        });

        // The Receiver is tagged with this class's name, and onDestroy unregisters by that same
        // string. The two must stay equal for the receiver to be removed.
        Bus.getInstance().regist(this, RamConsts.MESSAGE_RAM_CREATE_USER_FINISHED, new Receiver(RamConfigureUserActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> uiModel, Bundle closureParams) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy, so a finish message can no longer reach
        // this activity once teardown runs.
        Bus.getInstance().unregist(this, RamConfigureUserActivity.class.getName());

        super.onDestroy();
    }
}
