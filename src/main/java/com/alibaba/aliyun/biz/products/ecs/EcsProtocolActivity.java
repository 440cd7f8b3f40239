/*
 * Shows a screen of service-agreement entries. One fixed ECS agreement entry is always added.
 * After it comes one image agreement entry for each code in the "protocolCodes" intent extra, and
 * tapping any entry opens its page in WindvaneActivity. launch writes the extra that onCreate
 * reads back before building the entries.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class EcsProtocolActivity extends AliyunBaseActivity{
    public KAliyunHeader2 header;
    public LinearLayout protocolContainer;
    public ArrayList<String> protocolCodes = new ArrayList<>();

    /**
     * The list is stored under "protocolCodes", the key onCreate reads. A null list just leaves
     * only the ECS entry.
     */
    public static void launch(Activity context, ArrayList<String> protocolCodes){
        Intent intent = new Intent(context, EcsProtocolActivity.class);
        intent.putStringArrayListExtra("protocolCodes", protocolCodes);
        context.startActivity(intent);
    }

    /**
     * This needs protocolContainer, so it may only run after onCreate has looked up the views.
     * Each call appends entries, so calling it twice duplicates them.
     */
    public final void addProtocolItems() {
        final ActionItemView ecsAction = new ActionItemView(this);
        LinearLayout.LayoutParams ecsActionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ecsAction.setItemContent("云服务器ECS服务协议");
        ecsAction.setShowIcon(false);
        ecsAction.setActionType(ActionItemView.ActionType.BLANK);
        ecsAction.setShowArrow(true);
        ecsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindvaneActivity.launch(EcsProtocolActivity.this, "https://hd.m.cloud.example/act/service/agreement.html", "云服务器ECS服务条款");
            }
        });
        protocolContainer.addView(ecsAction, ecsActionParams);
        // With a null or empty list, only the ECS entry is shown.
        if (CollectionUtils.isNotEmpty(protocolCodes)) {
            // Each code is captured and appended to that entry's page query. Every entry gets the
            // same label, and duplicate codes give duplicate entries.
            for (final String code : protocolCodes) {
                final ActionItemView protocolAction = new ActionItemView(this);
                LinearLayout.LayoutParams protocolParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                protocolAction.setItemContent("镜像服务协议");
                protocolAction.setActionType(ActionItemView.ActionType.BLANK);
                protocolAction.setShowArrow(true);
                protocolAction.setShowIcon(false);
                protocolAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WindvaneActivity.launch(EcsProtocolActivity.this, "https://market.cloud.example/product/protocol.htm?code=" + code, "镜像服务协议");
                    }
                });
                protocolContainer.addView(protocolAction, protocolParams);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_and_image_protocol);
        header = (KAliyunHeader2)findViewById(R.id.header);
        protocolContainer = (LinearLayout)findViewById(R.id.protocol_container);
        header.setTitle("服务协议");
        header.setRightEnable(false);
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The field is replaced by the extra, which may be null. addProtocolItems handles that
        // through isNotEmpty.
        if (getIntent() != null) {
            protocolCodes = getIntent().getStringArrayListExtra("protocolCodes");
            addProtocolItems();
        }
    }
}
