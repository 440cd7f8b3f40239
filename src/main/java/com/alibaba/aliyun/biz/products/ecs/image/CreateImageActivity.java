/*
 * Screen that builds a create-image request from either an ECS instance or a snapshot, depending
 * on the launch intent. In snapshot mode, a switch reveals a disk section that is built on first
 * use. That section holds a fixed system-disk mapping at index 0 of diskMappings and up to four
 * data-disk rows, each owning one DiskDeviceMapping and one device letter in usedDevices. Row
 * pickers open other screens and record their row in the pending fields, so onActivityResult can
 * write the choice back. The header's finish button works only while name and description both
 * validate; it sends the request, and on success broadcasts an image-added message and closes.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateImage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.CreateImage.DiskDeviceMapping;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeSnapshots;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.CreateImageResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSnapshotsResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.RegexUtil;
import com.alibaba.android.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/ecs/image/create",
extras = -2147483647)
public class CreateImageActivity extends AliyunBaseActivity {
    public static final String TAG = "CreateImageUI";
    public static final String EXTRA_SNAPSHOT_ID = "snapshotId_";
    public static final String FROM_TYPE = "fromType";
    public String regionId;
    public String instanceId;
    /**
     * Set once the disk section has been built, so switching the disk option off and on again
     * keeps the existing rows and mappings instead of rebuilding them.
     */
    public boolean mappingsInitialized = false;
    public KAliyunHeader header;
    public EditText nameInput;
    public EditText descInput;
    public String snapshotId;
    public int fromType;

    public View inflatedView;
    public LinearLayout diskContainer;
    public TextView addButton;
    public TextView diskTips;
    public LinearLayout layout;
    public TextView textView;

    public ActionItemView sysSnapshotItem;
    public ActionItemView sysDeviceItem;
    public ActionItemView sysCapacityItem;
    public List<View> diskViews;
    /**
     * Holds the single letters claimed by data-disk rows, such as "b" or "c". The system disk's
     * "a" is never added here, and nextDeviceLetter starts at "b" anyway.
     */
    public List<String> usedDevices = new ArrayList<String>();
    /**
     * Index 0 is always the system-disk mapping, because initSystemDisk runs before any row can be
     * added and row deletion only removes that row's own mapping. The system capacity watcher
     * relies on this by reading get(0).
     */
    public List<DiskDeviceMapping> diskMappings;

    /**
     * The row whose picker was opened most recently. onActivityResult writes the returned snapshot
     * or device into these fields, since it does not inspect the request code.
     */
    public ActionItemView pendingSnapshotItem;
    public ActionItemView pendingCapacityItem;
    public ActionItemView pendingDeviceItem;
    public DiskDeviceMapping pendingMapping;

    public ViewStub snapshotStub;
    public ActionItemView diskSwitch;
    public TextView createHint;
    public static final int TYPE_INSTANCE = 17;
    public static final int TYPE_SNAPSHOT = 18;

    /**
     * Both flags start false and change only in the text watchers, so the finish button stays
     * disabled until each field has been edited into a valid value.
     */
    public boolean nameValid = false;
    public boolean descValid = false;

    public static final String DEVICE_PREFIX = "/dev/xvd";

    public CommonDialog dialog;

    /**
     * Passes the instance id under the "instanceId_" key that parseIntent reads for TYPE_INSTANCE.
     */
    public static void launchFromInstance(Activity from, String regionId, String instanceId_) {
        Intent intent = new Intent(from, CreateImageActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("instanceId_", instanceId_);
        intent.putExtra(FROM_TYPE, TYPE_INSTANCE);
        from.startActivity(intent);
    }

    /**
     * Stores the snapshot id under EXTRA_SNAPSHOT_ID with TYPE_SNAPSHOT, which parseIntent uses to
     * enable the disk-mapping section.
     */
    public static void launchFromSnapshot(Activity from, String regionId, String snapshotId) {
        Intent intent = new Intent(from, CreateImageActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("regionId", regionId);
        intent.putExtra(EXTRA_SNAPSHOT_ID, snapshotId);
        intent.putExtra(FROM_TYPE, TYPE_SNAPSHOT);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_image);
        header = (KAliyunHeader) findViewById(R.id.header);
        nameInput = (EditText) findViewById(R.id.name);
        descInput = (EditText) findViewById(R.id.desc);
        snapshotStub = (ViewStub) findViewById(R.id.vs_snapshot);
        diskSwitch = (ActionItemView) findViewById(R.id.disk_switch);
        createHint = (TextView) findViewById(R.id.create_hint);
        // parseIntent must run before initViews, because initViews branches on fromType.
        parseIntent();
        setupHeader();
        initViews();
    }

    private void setupHeader() {
        header.setTitle("创建自定义镜像");
        header.setRightText("完成");
        // Disabled until both input watchers report valid text.
        header.setRightTextEnable(false);
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createImage();
            }
        });
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not close directly; it asks for confirmation first.
                showCancelDialog();
            }
        });
    }

    private void initViews() {
        if (fromType == TYPE_SNAPSHOT) {
            createHint.setText(R.string.snapshot_image_create_hint);
            // After inflation, calling setVisibility on the ViewStub applies to the inflated view,
            // so the section starts hidden until the switch is checked.
            inflatedView = snapshotStub.inflate();
            snapshotStub.setVisibility(View.GONE);
            diskSwitch.setVisibility(View.VISIBLE);
            CompoundButton checkBox = diskSwitch.getActionCheckBox();
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        snapshotStub.setVisibility(View.VISIBLE);
                        // The first check builds the system disk before the data-disk section,
                        // which puts the system mapping at index 0 of the freshly created
                        // diskMappings.
                        if (!mappingsInitialized) {
                            diskMappings = new ArrayList<DiskDeviceMapping>(5);
                            initSystemDisk();
                            initDiskSection();
                            mappingsInitialized = true;
                        }
                    } else {
                        snapshotStub.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            diskSwitch.setVisibility(View.GONE);
            createHint.setText(R.string.ecs_image_create_hint);
        }
        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when this field is valid and the other flag is
                // already true. Any invalid edit disables it immediately.
                if (RegexUtil.checkDescValid(s.toString())) {
                    descValid = true;
                    if (nameValid) {
                        header.setRightTextEnable(true);
                    }
                } else {
                    descValid = false;
                    header.setRightTextEnable(false);
                }
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the description watcher: both flags must be true for the finish button
                // to become enabled.
                if (RegexUtil.checkNameValid(s.toString())) {
                    nameValid = true;
                    if (descValid) {
                        header.setRightTextEnable(true);
                    }
                } else {
                    nameValid = false;
                    header.setRightTextEnable(false);
                }
            }
        });
        nameInput.setSelected(true);

    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Without a region id the activity is finished, and the error is logged under TAG.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("regionId"))) {
            Logger.error(TAG, "param error, lost region Id");
            finish();
        }
        regionId = intent.getStringExtra("regionId");
        fromType = intent.getIntExtra(FROM_TYPE, 0);
        switch (fromType) {
            case TYPE_INSTANCE:
                instanceId = intent.getStringExtra("instanceId_");
                break;
            case TYPE_SNAPSHOT:
                snapshotId = intent.getStringExtra(EXTRA_SNAPSHOT_ID);
                break;
            // The intent carries no type, so it is inferred: a non-empty "instanceId_" means
            // instance mode, and anything else falls back to snapshot mode.
            case 0:
                if (!TextUtils.isEmpty(intent.getStringExtra("instanceId_"))) {
                    fromType = TYPE_INSTANCE;
                    instanceId = intent.getStringExtra("instanceId_");
                } else {
                    fromType = TYPE_SNAPSHOT;
                    snapshotId = intent.getStringExtra(EXTRA_SNAPSHOT_ID);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the id matching fromType is filled by parseIntent, so the other id field is normally
     * null in the request.
     */
    public final void createImage() {
        CreateImage createImage = new CreateImage();
        createImage.regionId = regionId;
        createImage.imageName = nameInput.getText().toString();
        createImage.description = descInput.getText().toString();
        createImage.instanceId = instanceId;
        createImage.snapshotId = snapshotId;
        // Disk mappings are attached only while the switch is checked. Otherwise the request
        // carries none, even if rows were built earlier.
        if (diskSwitch.isChecked()) {
            createImage.diskDeviceMappings = diskMappings;
        }
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                createImage.product(), createImage.apiName(), createImage.regionId, createImage.buildJsonParams());
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<CreateImageResult>>(this, "", getResources().getString(R.string.image_creating)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(CreateImageActivity.this.getResources().getString(R.string.image_create_fail), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CreateImageResult> result) {
                super.onSuccess(result);
                // Success requires a non-empty imageId. It then broadcasts "ecs_image_add" with
                // fromType so listeners can refresh, shows a toast and closes.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.imageId)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put(FROM_TYPE, fromType);
                    Bus.getInstance().send(CreateImageActivity.this, new Message("ecs_image_add", params));
                    AliyunUI.showNewToast(CreateImageActivity.this.getResources().getString(R.string.image_create_success), 2);
                    CreateImageActivity.this.finish();
                } else {
                    // A server message is shown only when the response has no data but does have a
                    // message. Every other failure shows the generic failure text.
                    if (result != null && result.data == null && !TextUtils.isEmpty(result.message)) {
                        AliyunUI.showNewToast(result.message, 2);
                    } else {
                        AliyunUI.showNewToast(CreateImageActivity.this.getResources().getString(R.string.image_create_fail), 2);
                    }
                }
            }
        });
    }

    /**
     * The tag is the row count at insertion time: the first row gets 0, the second 1. setupDiskRow
     * then appends the row's mapping and claims a device letter. The tips refresh last, once the
     * list has grown.
     */
    public final void addDiskRow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_image_disk_layout, null);
        view.setTag(Integer.valueOf(diskViews.size()));
        diskViews.add(view);
        diskContainer.addView(view);
        setupDiskRow(view);
        updateDiskTips();
    }

    // First free device letter from 'b' on; 'a' belongs to the system disk.
    public final String nextDeviceLetter() {
        char c = 'b';
        for (; c <= 'z'; c++) {
            if (!usedDevices.contains(c + "")) {
                return c + "";
            }
        }
        return null;
    }

    public final void loadSnapshotInfo() {
        // Prefills the system disk as /dev/xvda with 40, matching the mapping initSystemDisk just
        // added. The capacity watcher is attached after this call, so this prefill does not
        // trigger it.
        sysDeviceItem.setOptionTextView(DEVICE_PREFIX + "a");
        sysCapacityItem.setEditableText("40");
        final DescribeSnapshots describeSnapshots = new DescribeSnapshots();
        describeSnapshots.regionId = regionId;
        describeSnapshots.setSnapshotIds(new ArrayList<String>() {{
            add(snapshotId);
        }});
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(describeSnapshots.product(),
                describeSnapshots.apiName(),
                describeSnapshots.regionId, describeSnapshots.buildJsonParams());
        // The first snapshot in the response fills the system-disk item, whether the data comes
        // back from fetchData's return value or through the callback.
        CommonOneConsoleResult<DescribeSnapshotsResult> result = Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DescribeSnapshotsResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeSnapshotsResult> result) {
                super.onSuccess(result);
                if (result != null && result.data != null && result.data.snapshots != null && result.data.snapshots.snapshot != null
                        && result.data.snapshots.snapshot.size() > 0) {
                    showSystemSnapshot(result.data.snapshots.snapshot.get(0));
                }
            }
        });
        if (result != null && result.data != null && result.data.snapshots != null && result.data.snapshots.snapshot != null
                && result.data.snapshots.snapshot.size() > 0) {
            showSystemSnapshot(result.data.snapshots.snapshot.get(0));
        }
    }

    public final void initDiskSection() {
        diskContainer = (LinearLayout) inflatedView.findViewById(R.id.layout_data);
        addButton = (TextView) inflatedView.findViewById(R.id.add);
        diskTips = (TextView) inflatedView.findViewById(R.id.disk_tips);
        // At most four data-disk rows are allowed. The add handler returns early at four, and
        // updateDiskTips shows the remaining count.
        diskViews = new ArrayList<View>(4);
        updateDiskTips();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (diskViews.size() >= 4) {
                    return;
                }
                addDiskRow();
            }
        });
    }

    /**
     * Each row closes over its own views and a new DiskDeviceMapping, defaulting to no snapshot, 5
     * GB and the next free device. The capacity item's tag holds the minimum size allowed for this
     * row: it starts at 5 and is replaced by the snapshot size when a snapshot is picked.
     */
    public final void setupDiskRow(final View view) {
        final ActionItemView snapshotView = (ActionItemView) view.findViewById(R.id.disk_snapshot);
        final ActionItemView deviceView = (ActionItemView) view.findViewById(R.id.device_name);
        final ActionItemView capacityView = (ActionItemView) view.findViewById(R.id.disk_capacity);
        TextView delete = (TextView) view.findViewById(R.id.disk_delete);
        snapshotView.setOptionTextView("请选择");
        String deviceTemp = nextDeviceLetter();
        usedDevices.add(deviceTemp);
        String device = DEVICE_PREFIX + deviceTemp;
        deviceView.setOptionTextView(device);
        capacityView.setEditableText("5");
        capacityView.setEnabled(true);
        capacityView.setTag(Integer.valueOf(5));
        final DiskDeviceMapping diskMapping = new DiskDeviceMapping();
        diskMapping.size = 5;
        diskMapping.snapshotId = "";
        diskMapping.device = device;
        diskMappings.add(diskMapping);
        capacityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sizeStr = s.toString();
                // The tag always holds an Integer, set here at 5 or by onActivityResult, so the
                // cast and unboxing need no null check.
                Integer snapshotSize = (Integer) capacityView.getTag();
                int compareSize = snapshotSize.intValue();
                try {
                    // Only the mapping is adjusted; the text the user typed stays as entered.
                    // Traces with a tag of 20: "3" or empty shows the minimum toast and stores 5;
                    // "10" shows the snapshot-size toast and stores 20; "30" stores 30. Text that
                    // is not a number, including values too large for an int, stores 5 without a
                    // toast.
                    if ((!TextUtils.isEmpty(sizeStr)) && Integer.valueOf(sizeStr) >= 5) {
                        if ((!TextUtils.isEmpty(sizeStr)) && (Integer.valueOf(sizeStr) < 5 || Integer.valueOf(sizeStr) >= compareSize)) {
                            diskMapping.size = Integer.valueOf(sizeStr);
                        } else {
                            AliyunUI.showToast(String.format("磁盘容量不得小于快照原磁盘大小%1$sG", snapshotSize));
                            diskMapping.size = compareSize;
                        }
                    } else {
                        AliyunUI.showToast("磁盘容量不得小于5GB");
                        diskMapping.size = Integer.valueOf(5);
                    }
                } catch (NumberFormatException e) {
                    diskMapping.size = Integer.valueOf(5);
                }
            }
        });
        snapshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which row's snapshot, capacity and mapping should receive the picker's
                // result.
                pendingSnapshotItem = snapshotView;
                pendingCapacityItem = capacityView;
                pendingMapping = diskMapping;
                SelectSnapShotActivity.lauch(CreateImageActivity.this, diskViews.size(), regionId);
            }
        });
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingMapping = diskMapping;
                pendingDeviceItem = deviceView;
                // usedDevices is created as an ArrayList, so this cast holds. The picker receives
                // the letters already taken.
                SelectDeviceActivity.lauch(CreateImageActivity.this, diskViews.size(), (ArrayList<String>) usedDevices);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row from the view list, the layout and diskMappings, then frees its
                // device letter. The letter is the last character of the mapping's device path,
                // for example "c" from /dev/xvdc.
                diskViews.remove(view);
                diskContainer.removeView(view);
                diskMappings.remove(diskMapping);
                usedDevices.remove(StringUtils.lastChar(diskMapping.device));
                updateDiskTips();
            }
        });
    }


    /**
     * Adds the system mapping (size 40, the launching snapshot, device /dev/xvda) before
     * loadSnapshotInfo fills the visible items. This order keeps the mapping at index 0.
     */
    public final void initSystemDisk() {
        sysSnapshotItem = (ActionItemView) inflatedView.findViewById(R.id.sys_snapshot);
        sysDeviceItem = (ActionItemView) inflatedView.findViewById(R.id.sys_device);
        sysCapacityItem = (ActionItemView) inflatedView.findViewById(R.id.sys_capacity);
        DiskDeviceMapping mapping = new DiskDeviceMapping();
        mapping.size = 40;
        mapping.snapshotId = snapshotId;
        mapping.device = DEVICE_PREFIX + "a";
        diskMappings.add(mapping);
        loadSnapshotInfo();
        sysCapacityItem.setEnabled(true);
        sysCapacityItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sizeStr = s.toString();
                DiskDeviceMapping mapping = diskMappings.get(0);
                try {
                    // Clamps the system disk to at least 40. Empty text or "30" stores 40 with a
                    // toast, "60" stores 60, and an unparsable or overflowing number stores 40
                    // silently.
                    if (TextUtils.isEmpty(sizeStr) || Integer.valueOf(sizeStr) < 40) {
                        AliyunUI.showToast("系统盘最小要求40G");
                        mapping.size = Integer.valueOf(40);
                    } else {
                        mapping.size = Integer.valueOf(sizeStr);
                    }
                } catch (NumberFormatException e) {
                    mapping.size = Integer.valueOf(40);
                }

            }
        });
    }

    public final void showCancelDialog() {
        // The right button finishes the activity. The left button has no listener, so it only
        // dismisses the dialog.
        dialog = CommonDialog.create(this, dialog, null, "确定取消创建镜像吗?",
                "取消", null, "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        CreateImageActivity.this.finish();
                    }
                });
        if (dialog != null) {
            // Any failure while showing the dialog is caught here, so it does not escape the click
            // handler.
            try {
                dialog.show();
            } catch (Throwable throwable) {
            }
        }
    }

    public final void updateDiskTips() {
        // Shows how many rows can still be added. With one row present, 4 - 1 gives "3".
        diskTips.setText(Html.fromHtml(getString(R.string.image_create_disk_tips, String.valueOf(4 - diskViews.size()))));
    }

    public final void showSystemSnapshot(DescribeSnapshotsResult.Snapshot snapshot) {
        if (snapshot != null) {
            sysSnapshotItem.setOptionTextView(snapshot.snapshotId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One result may carry a snapshot, a device, or both, and each
        // part is applied on its own.
        if (Activity.RESULT_OK == resultCode && data != null) {
            String snapshotId = data.getStringExtra("snapshotId");
            // Defaults to 5 when the picker returns no size, which is the same minimum a new row
            // starts with.
            int size = data.getIntExtra("size", 5);
            if (!TextUtils.isEmpty(snapshotId)) {
                if (pendingSnapshotItem != null && pendingMapping != null) {
                    pendingSnapshotItem.setOptionTextView(snapshotId);
                    // Setting the text fires the row's capacity watcher. Setting the tag
                    // afterwards, then writing size directly to the mapping, leaves the snapshot's
                    // size as the stored value and as the new minimum.
                    pendingCapacityItem.setEditableText(String.valueOf(size));
                    pendingCapacityItem.setTag(size);
                    pendingMapping.snapshotId = snapshotId;
                    pendingMapping.size = size;
                }
            }

            String device = data.getStringExtra("device");
            if (!TextUtils.isEmpty(device)) {
                if (pendingDeviceItem != null) {
                    pendingDeviceItem.setOptionTextView(DEVICE_PREFIX + device);
                    // Swaps device letters: the row's old letter is released from usedDevices
                    // before the new one is recorded, so the row never holds two letters.
                    usedDevices.remove(StringUtils.lastChar(pendingMapping.device));
                    pendingMapping.device = DEVICE_PREFIX + device;
                    usedDevices.add(device);
                }
            }
        }
    }
}
