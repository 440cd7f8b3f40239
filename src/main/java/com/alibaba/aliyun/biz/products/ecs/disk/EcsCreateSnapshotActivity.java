/*
 * Lets the user name and create a snapshot of one disk. launchForResult passes a region id and a
 * disk id, onCreate reads them, and initData queries the disk so its instance id and type can be
 * shown. initView shows the disk id and keeps the finish button disabled until the typed name
 * passes isValidSnapshotName. Finish calls createSnapshot. On success it sets RESULT_OK, posts a
 * "snapshot_add" bus message and closes; on failure it shows a toast and stays open. Back returns
 * RESULT_CANCELED.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateSnapshot;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeDisks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateSnapshotResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcsCreateSnapshotActivity extends AliyunBaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView finishButton;
    public EditText snapshotNameInput;
    public TextView snapshotNameDescView;
    public List_1 instanceIdItem;
    public List_1 diskIdItem;
    public List_1 diskTypeItem;
    /**
     * Both come from the launching intent and stay null if the extras are absent.
     */
    public String regionId;
    public String diskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_snapshot);
        backButton = (ImageView) findViewById(R.id.back_imageView);
        finishButton = (TextView) findViewById(R.id.finish_textView);
        snapshotNameInput = (EditText) findViewById(R.id.snapshot_name_editText);
        snapshotNameDescView = (TextView) findViewById(R.id.snapshot_name_desc_textView);
        diskIdItem = findViewById(R.id.disk_id_item);
        instanceIdItem= findViewById(R.id.instance_id_item);
        diskTypeItem=findViewById(R.id.disktype_item);
        Intent intent = getIntent();
        // Without an intent, the views are bound but no data loads and no listeners are attached,
        // so neither back nor finish responds.
        if (intent == null) {
            return;
        }
        // The key "diskId_" ends in an underscore and must match launchForResult exactly.
        diskId = intent.getStringExtra("diskId_");
        regionId = intent.getStringExtra("regionId");

        //初始化数据
        initData();
        //初始化视图
        initView();
    }

    private void initData() {
        DescribeDisks describeDisks = new DescribeDisks();
        describeDisks.regionId = regionId;
        // The disk id is wrapped in a one-element list through an anonymous ArrayList subclass.
        describeDisks.setDiskIds(new ArrayList<String>() {
            {
                add(diskId);
            }
        });
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(describeDisks.product(), describeDisks.apiName(), describeDisks.regionId, describeDisks.buildJsonParams());
        // a cached result may be returned synchronously before the callback fires
        CommonOneConsoleResult<DescribeDisksResult> commonOneConsoleResult = Mercury.getInstance().fetchData(commonOneConsoleRequest, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<DescribeDisksResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeDisksResult> result) {
                super.onSuccess(result);
                // Only the first disk in the list is used, and an empty list counts as a failure.
                if (result != null && result.data != null && result.data.disks != null && result.data.disks.disk != null && result.data.disks.disk.size() > 0) {
                    showDiskInfo(result.data.disks.disk.get(0));
                } else {
                    // The server's message is shown only when data is missing and a message
                    // exists; every other failure shows the generic describe-error string.
                    if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                        AliyunUI.showNewToast(result.message, 2);
                    } else {
                        AliyunUI.showNewToast(getResources().getString(R.string.disk_describe_error), 2);
                    }
                }
            }
        });
        // The returned value goes through the same checks but shows no toast on failure, so error
        // reporting is left to the callback.
        if (commonOneConsoleResult != null && commonOneConsoleResult.data != null && commonOneConsoleResult.data.disks != null && commonOneConsoleResult.data.disks.disk != null && commonOneConsoleResult.data.disks.disk.size() > 0) {
            showDiskInfo(commonOneConsoleResult.data.disks.disk.get(0));
        }
    }

    private void initView() {
        diskIdItem.setContent(diskId);
        // Stays disabled until an edit produces a valid name, so an untouched empty field can
        // never submit.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        snapshotNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button state and the hint colour always follow the
                // current text.
                if (isValidSnapshotName(s.toString())) {
                    finishButton.setEnabled(true);
                    snapshotNameDescView.setTextColor(ContextCompat.getColor(EcsCreateSnapshotActivity.this, R.color.text_subtlest));
                } else {
                    finishButton.setEnabled(false);
                    snapshotNameDescView.setTextColor(ContextCompat.getColor(EcsCreateSnapshotActivity.this, R.color.text_error));
                }
            }
        });
    }

    public final boolean isValidSnapshotName(String snapshotName) {

        // The pattern needs a Latin letter or a CJK ideograph (u4e00 to u9fa5) first, then 1 to
        // 127 of those characters, digits, "_" or "-", for 2 to 128 characters in all. For
        // example, "a" is too short, "1ab" fails on its first character, and "disk_01" matches.
        Pattern pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5][\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,127}");
        Matcher matcher = pattern.matcher(snapshotName);
        if (matcher.matches()) {
            // The prefix check is case-sensitive: "auto_1" matches the pattern but is rejected
            // here, while "Auto_1" is accepted.
            if (!snapshotName.startsWith("auto")) {
                return true;
            }
        }
        return false;
    }


    public final void showDiskInfo(DescribeDisksResult.Disk disk) {
        // Returning when the activity is finishing keeps a late callback from touching a closing
        // screen.
        if (disk == null || isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(disk.type)) {
            // The raw type is mapped through Consts.getValeByPrefix with the "disk" prefix. An
            // empty type or instance id leaves the item's current content unchanged.
            diskTypeItem.setContent(Consts.getValeByPrefix("disk",disk.type));
        }
        if (!TextUtils.isEmpty(disk.instanceId)) {
            instanceIdItem.setContent(disk.instanceId);
        }


    }

    public final void createSnapshot() {
        CreateSnapshot createSnapshot = new CreateSnapshot();
        createSnapshot.diskId = diskId;
        // The name is read when the button is tapped, so the text sent is whatever the field holds
        // at that moment.
        createSnapshot.snapshotName = snapshotNameInput.getText().toString();
        // The region goes into the request from the regionId field and is not set on the
        // CreateSnapshot object.
        CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest(createSnapshot.product(), createSnapshot.apiName(), regionId, createSnapshot.buildJsonParams());
        Mercury.getInstance().fetchData(commonOneConsoleRequest,
                new DefaultCallback<CommonOneConsoleResult<CreateSnapshotResult>>(this, getResources().getString(R.string.snapshot_creating)) {

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // The exception's own message is shown after the default handling in
                        // super.
                        AliyunUI.showNewToast(e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object errorSource) {
                        super.onFail(errorSource);
                        AliyunUI.showNewToast(getResources().getString(R.string.snapshot_create_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CreateSnapshotResult> result) {
                        super.onSuccess(result);
                        // Success requires a non-empty snapshotId. A response that has data but no
                        // id falls to the else branch and shows the generic failure toast.
                        if (result != null && result.data != null && !TextUtils.isEmpty(result.data.snapshotId)) {
                            AliyunUI.showNewToast(getResources().getString(R.string.snapshot_create_success), 1);
                            setResult(RESULT_OK);
                            // Broadcasts a "snapshot_add" message with no payload before the
                            // activity finishes.
                            Bus.getInstance().send(EcsCreateSnapshotActivity.this, new Message("snapshot_add", null));
                            finish();
                        } else {
                            if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                                AliyunUI.showNewToast(result.message, 2);
                            } else {
                                AliyunUI.showNewToast(getResources().getString(R.string.snapshot_create_fail), 2);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.finish_textView) {
            createSnapshot();
        }
    }

    /**
     * After a successful create, the caller gets RESULT_OK with this requestCode in
     * onActivityResult; the back button returns RESULT_CANCELED.
     */
    public static void launchForResult(Activity activity, String regionId, String diskId, int requestCode) {
        Intent intent = new Intent(activity, EcsCreateSnapshotActivity.class);
        intent.putExtra("diskId_", diskId);
        intent.putExtra("regionId", regionId);
        activity.startActivityForResult(intent, requestCode);
    }

}
