/*
 * Lets the user either create a RAM group or edit an existing one, depending on whether the
 * launching intent carries a RamGroup under "group_". In create mode, the entered name and comment
 * go into a new RamGroup handed to RamEditPolicyInGroupActivity. This screen stays open until a
 * "ram_create_group_finished" bus message closes it. In edit mode, the header's confirm text calls
 * updateGroup, which posts an UpdateGroup request. On success it broadcasts "ram_update_group"
 * with the old and new group, then finishes. Two text watchers share one validation rule that
 * enables the next button and the header confirm text.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UpdateGroup;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.UpdateGroupResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.Map;
import java.util.regex.Pattern;

@Route(path = "/ram/group/create", extras = -2147483647)
public class RamGroupCreateActivity extends AliyunBaseActivity {
    public AliyunHeader header;
    public List_1 nameItem;
    public List_1 commentItem;
    public LinearLayout panel;
    public MainButton nextButton;
    public TextView cancelButton;
    public CommonDialog dialog;
    /**
     * Group being edited, read from the intent in onCreate; null means create mode, and isChanged
     * and updateGroup both depend on it.
     */
    public RamGroup group;

    /**
     * Accepts only 1 to 64 letters, digits or hyphens; for example "dev-ops1" passes, "dev_ops"
     * fails on the underscore, and a 65-character name fails the length check before the regex
     * runs.
     */
    private boolean isValidName(String groupName) {
        if (TextUtils.isEmpty(groupName) || groupName.length() > 64) {
            return false;
        }
        return Pattern.compile("[-a-zA-Z0-9]{1,64}").matcher(groupName).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_group_create);

        header = (AliyunHeader) findViewById(R.id.header);
        nameItem = (List_1) findViewById(R.id.name);
        commentItem = (List_1) findViewById(R.id.comment);
        panel = (LinearLayout) findViewById(R.id.pannel);
        nextButton = (MainButton) findViewById(R.id.next);
        cancelButton = (TextView) findViewById(R.id.cancel);

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra leaves group null, so the screen falls into create mode below.
            group = intent.getParcelableExtra("group_");
        }

        if(group != null) {
            header.setTitle(getString(R.string.ram_edit_group));
            // Edit mode hides the panel and confirms through the header's right text, with a
            // separate cancel button that asks before finishing.
            panel.setVisibility(View.GONE);
            header.showRightAll();
            header.setRightText(getString(R.string.action_ok));
            header.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateGroup();
                }
            });
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current dialog field is passed in and the returned dialog stored over
                    // it; only the right-button callback finishes the activity, and it sends no
                    // update.
                    dialog = CommonDialog.create(RamGroupCreateActivity.this, dialog, null, getString(R.string.ram_cancel_edit_group), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            RamGroupCreateActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            });

            // These fields are filled before the text watchers are attached below, so no
            // validation runs here; the button states change only once the user edits a field.
            nameItem.setContent(group.groupName);
            commentItem.setContent(group.comments);
        } else {
            header.setTitle(getString(R.string.ram_create_group));
            panel.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            header.showLeft();
            header.setLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = CommonDialog.create(RamGroupCreateActivity.this, dialog, null, getString(R.string.ram_cancel_create_group), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            RamGroupCreateActivity.this.finish();
                        }
                    });
                    dialog.show();
                }
            });
        }

        nameItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name must pass isValidName and the comment must be at most 128 characters;
                // the header confirm is further enabled only when isChanged sees a difference, so
                // typing back the original values disables it again.
                if(s.length() > 0 && isValidName(s.toString()) && commentItem.getContent().length() <= 128) {
                    nextButton.setEnabled(true);
                    header.setRightTextEnable(isChanged(s.toString(), commentItem.getContent()));
                } else {
                    nextButton.setEnabled(false);
                    header.setRightTextEnable(false);
                }
            }
        });

        commentItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher with the new comment text, re-validating the name
                // because either field can break the pair; isValidName also rejects an empty name.
                if(s.length() <= 128 && isValidName(nameItem.getContent())) {
                    nextButton.setEnabled(true);
                    header.setRightTextEnable(isChanged(nameItem.getContent(), s.toString()));
                } else {
                    nextButton.setEnabled(false);
                    header.setRightTextEnable(false);
                }
            }
        });
        // Starts disabled because the watchers only run after the first edit.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameItem.getContent();
                String comment = commentItem.getContent();
                // A second guard before building the group passed on to the policy screen.
                if(!TextUtils.isEmpty(name)) {
                    RamGroup g = new RamGroup();
                    g.groupName = name;
                    g.comments = comment;
                    RamEditPolicyInGroupActivity.launch(RamGroupCreateActivity.this,
                        g, null, true);
                }
            }
        });

        // Registered under this class's name, which onDestroy uses to unregister it; any sender of
        // "ram_create_group_finished" closes this screen.
        Bus.getInstance().regist(this, "ram_create_group_finished",
            new Receiver(RamGroupCreateActivity.class.getName()) {
                @Override
                public void onReceiver(Map<String, Object> map, Bundle bundle) {
                    finish();
                }
            });
    }

    @Override public void onDestroy() {
        Bus.getInstance().unregist(this, RamGroupCreateActivity.class.getName());
        super.onDestroy();
    }

    // True when creating, or when name or comment differ from the group being edited.
    public final boolean isChanged(String name, String comments) {
        if(group == null) {
            return true;
        }

        if(group.groupName == null || !group.groupName.equals(name)) {
            return true;
        }

        // Both null, or equal strings, count as unchanged; e.g. editing group "ops" with comments
        // "x", inputs ("ops", "x") give false and ("ops", "y") give true.
        if((group.comments == null && comments == null) || (group.comments != null && group.comments.equals(comments))) {
            return false;
        }

        return true;
    }

    public final void updateGroup() {
        String name = nameItem.getContent();
        String comments = commentItem.getContent();
        // The request carries the original name from group alongside the new name and comment;
        // group must be non-null here, and the only caller in this file is the header listener set
        // in edit mode.
        UpdateGroup request = new UpdateGroup(group.groupName, name, comments);
        CommonOneConsoleRequest r = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        Mercury.getInstance().fetchData(r, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<UpdateGroupResult>>(this, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(getString(R.string.ram_update_group_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                AliyunUI.showNewToast(getString(R.string.ram_update_group_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<UpdateGroupResult> cooResult) {
                super.onSuccess(cooResult);
                // A response without a returned group is treated as a failure even though the call
                // itself succeeded.
                if(cooResult == null || cooResult.data == null || cooResult.data.group == null) {
                    AliyunUI.showNewToast(getString(R.string.ram_update_group_fail), 2);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_update_group_success), 1);
                    Bundle bundle = new Bundle();
                    // Subscribers such as RamGroupDetailActivity compare src_group_ with the group
                    // they show and then switch to dst_group_.
                    bundle.putParcelable("dst_group_", cooResult.data.group);
                    bundle.putParcelable("src_group_", group);
                    Bus.getInstance().send(RamGroupCreateActivity.this, new Message("ram_update_group", null, bundle));
                    finish();
                }
            }
        });
    }

    public static void launch(Activity activity, RamGroup group)
    {
        Intent i = new Intent(activity, RamGroupCreateActivity.class);
        i.putExtra("group_", group);
        activity.startActivity(i);
    }
}
