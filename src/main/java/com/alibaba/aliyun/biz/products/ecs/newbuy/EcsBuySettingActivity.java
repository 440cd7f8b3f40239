/*
 * Drives the first page of an ECS purchase flow: a singleton data processor loads the options, and
 * this activity turns each callback on its data listener into a row of selectable settings. The
 * listener is registered and the processor initialised in onCreate, and both are undone in
 * onDestroy. User picks go back through the processor's setters, either directly from in-page
 * grids and lists or via result codes from the sub-pages opened with startActivityForResult-style
 * launches. While loading, a progress dialog is shown and the next button stays disabled until a
 * load ends without an error.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.selection.SelectionGridviewAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/ecs/buy/setting", extras = -2147483647)
@SPM(value = "a2c3c.10433327")
public class EcsBuySettingActivity extends AliyunBaseActivity {

    /**
     * Logging tag; nothing in this class reads it.
     */
    private static final String TAG = "EcsBuySettingActivity";
    /**
     * Request codes for the three sub-pages; onActivityResult uses them to tell which result came
     * back.
     */
    public static final int REQUEST_SETTING_REGION_ZONES = 17;
    public static final int REQUEST_HIGH_SETTING = 18;
    public static final int REQUEST_SETTING_INSTANCETYPE = 19;

    /**
     * Holds the inflated layout and the setting rows; it is created before setContentView so every
     * listener below can assume it is non-null.
     */
    private SettingViewHolder mViewHolder;
    /**
     * Shared singleton taken from EcsBuyDataProcesser.getInstance(); this activity only adds and
     * removes its own listener and calls init/release on it.
     */
    private EcsBuyDataProcesser mProcesser;
    /**
     * Set by errorLoading and cleared by startLoading; finishLoading reads it to decide whether
     * the next button may be re-enabled.
     */
    private boolean hasBeenFetchError = false;
    /**
     * Passed to the advanced-settings page on each launch and replaced by that page's "isShowTips"
     * result, so the tip state carries over between visits.
     */
    private boolean isFirstTimeToHighSetting = true;
    /**
     * Kept so hideProgressDialog and the dialog's own callbacks can dismiss the most recently
     * shown dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Opens this page through the ARouter path declared on the class, in the "ecs" group.
     */
    public static void launch(Context context) {
        ARouter.getInstance().build("/ecs/buy/setting", "ecs").navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The view holder builds the layout and must exist before the processor is initialised,
        // because init may call back into the listener, which writes to the holder's rows.
        mViewHolder = new SettingViewHolder(this);
        setContentView(mViewHolder.getContainerView());

        mProcesser = EcsBuyDataProcesser.getInstance();
        // The listener is added before init so that none of the loading or *Inited callbacks fired
        // during initialisation are missed.
        mProcesser.addDataListener(mDataListener);
        mProcesser.init();

        initClickEvent();

        TrackUtils.count("ECS_Buy", "UserEnter");
    }

    private void initClickEvent() {
        // Requests a price enquiry from the processor, then moves on to the advanced-settings page
        // with the current first-visit tip flag.
        mViewHolder.nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcesser.doEnquiry();
                EcsBuyMoreSettingActivity.launch(EcsBuySettingActivity.this, REQUEST_HIGH_SETTING, isFirstTimeToHighSetting);
                TrackUtils.count("ECS_Buy", "Next");
            }
        });

        mViewHolder.settingRegionZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region picker opens only once the processor has a non-empty region list and
                // the device is online; otherwise a click does nothing or shows a no-network
                // toast, but it is still counted.
                if (mProcesser != null && CollectionUtils.isNotEmpty(mProcesser.getRegionList())) {
                    if (EcsUtils.isNetworkConnected()) {
                        EcsRegionAndZoneSelectActivity.launch(EcsBuySettingActivity.this, REQUEST_SETTING_REGION_ZONES);
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
                TrackUtils.count("ECS_Buy", "ChangeZone");
            }
        });

        // The listener is placed on the row's inner CheckBox, so by the time onClick runs the box
        // has already toggled and isChecked gives the new state.
        mViewHolder.settingIoOptimise.getActionCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean newState = ((CheckBox) v).isChecked();
                if (EcsUtils.isNetworkConnected()) {
                    mProcesser.setIOOptimise(newState);
                } else {
                    ((CheckBox) v).setChecked(!newState);
                    AliyunUI.showNewToast("无网络", 2);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-pages leave every setting unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SETTING_REGION_ZONES:
                if (data != null) {
                    // The region and zone both come back as serialized extras; the row label shows
                    // the zone's local name, while the processor always gets both values, even if
                    // one of them is null.
                    EcsBuyBaseEntity regionEntity = (EcsBuyBaseEntity) data.getSerializableExtra("region");
                    EcsBuyBaseEntity zoneEntity = (EcsBuyBaseEntity) data.getSerializableExtra("zone");
                    if (zoneEntity != null) {
                        mViewHolder.settingRegionZone.setOptionTextView(zoneEntity.LocalName);
                    }
                    mProcesser.setRegionAndZone(regionEntity, zoneEntity);
                }
                break;
            case REQUEST_HIGH_SETTING:
                if (data != null) {
                    // A missing extra defaults to false, so the tips are treated as already seen.
                    this.isFirstTimeToHighSetting = data.getBooleanExtra("isShowTips", false);
                }
                break;
            case REQUEST_SETTING_INSTANCETYPE:
                if (data != null) {
                    // Family and type are passed to the processor with two true flags whose
                    // meaning is defined in EcsBuyDataProcesser; the row shows only the type's
                    // name.
                    EcsBaseNameValueEntity family = (EcsBaseNameValueEntity) data.getSerializableExtra("_family");
                    EcsBaseNameValueEntity type = (EcsBaseNameValueEntity) data.getSerializableExtra("_type");
                    if (type != null) {
                        mViewHolder.settingInstanceType.setOptionTextView(type.name);
                    }
                    mProcesser.setInstanceType(family, type, true, true);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // window that is being torn down.
        hideProgressDialog();
        super.onDestroy();
        if (mProcesser != null) {
            // The listener is removed before release so that callbacks fired during or after
            // release no longer reach this destroyed activity.
            mProcesser.removeDataListener(mDataListener);
            mProcesser.release();
        }
    }

    /**
     * Receives the processor's loading state and one *Inited callback per setting; each callback
     * redraws its row and replaces that row's click handler with one bound to the new data.
     * Callbacks with empty bodies are settings this page does not show.
     */
    private EcsBuyDataListener mDataListener = new EcsBuyDataListener() {
        @Override
        public void startLoading() {
            // Each new load clears the earlier error so that a later successful finish can
            // re-enable the next button.
            hasBeenFetchError = false;
            showProgressDialog("", "正在加载");
            mViewHolder.nextPage.setEnabled(false);
        }

        @Override
        public void finishLoading() {
            hideProgressDialog();
            // After a failed load the button stays disabled until a later
            // startLoading/finishLoading pair completes with no error.
            if (!hasBeenFetchError) {
                mViewHolder.nextPage.setEnabled(true);
            }
        }

        @Override
        public void errorLoading(String message) {
            // The flag is set before finishLoading is called, so that call hides the dialog but
            // leaves the next button disabled.
            hasBeenFetchError = true;
            mViewHolder.nextPage.setEnabled(false);
            finishLoading();
            // The "no_network" message is not shown as a toast; any other message is shown as is.
            if (!TextUtils.equals(message, "no_network")) {
                AliyunUI.showNewToast(message, 2);
            }
        }

        @Override
        public void zoneInited(final EcsBuyBaseEntity region, EcsBuyBaseEntity zone) {
            // With either value missing, the row falls back to the default string resource rather
            // than showing half of a region/zone pair.
            if (region == null || zone == null) {
                mViewHolder.settingRegionZone.setOptionTextView(R.string.default_);
                return;
            }
            mViewHolder.settingRegionZone.setOptionTextView(zone.LocalName);
        }

        @Override
        public void networkTypeInited(List<EcsSupportResourceItem> types, EcsSupportResourceItem checked) {
            // An empty type list or no checked item hides the whole network-type grid.
            if (CollectionUtils.isEmpty(types) || checked == null) {
                mViewHolder.settingNetworkTypeGrid.setVisibility(View.GONE);
                return;
            }
            mViewHolder.settingNetworkTypeGrid.setVisibility(View.VISIBLE);

            final List<EcsSupportResourceItem> networkTypeList = types;
            // indexOf returns -1 when the checked item is not in the list, so it is clamped: for
            // types [a, b] and checked c, selectIndex is 0 and the first cell is highlighted.
            int selectIndex = 0;
            if (networkTypeList != null) {
                selectIndex = networkTypeList.indexOf(checked);
                selectIndex = (selectIndex < 0 ? 0 : selectIndex);
            }
            // A new adapter is built on every callback, so the highlighted cell always matches the
            // latest type list.
            final SelectionGridviewAdapter<EcsSupportResourceItem> gridviewAdapter = new SelectionGridviewAdapter<>(EcsBuySettingActivity.this, types);
            gridviewAdapter.setCheckedPos(selectIndex);
            mViewHolder.settingNetworkTypeGrid.setAdapter(gridviewAdapter);
            mViewHolder.settingNetworkTypeGrid.smoothScrollToPosition(selectIndex);
            mViewHolder.settingNetworkTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped cell is highlighted first, then the matching item from the same
                    // list the adapter shows is sent to the processor; the position therefore
                    // indexes networkTypeList directly.
                    if (gridviewAdapter != null) {
                        gridviewAdapter.setCheckedPos(position);
                    }

                    if (CollectionUtils.isNotEmpty(networkTypeList)) {
                        EcsSupportResourceItem networkTypeEntity = networkTypeList.get(position);
                        mProcesser.setNetwork(networkTypeEntity, true);
                    }
                    TrackUtils.count("ECS_Buy", "ChangeNetworkType");
                }
            });
        }

        @Override
        public void bandwidthTypeInited(List<EcsSupportResourceItem> types, EcsSupportResourceItem checked) {

        }

        @Override
        public void ioOptimiseInited(boolean support, boolean only, boolean enable) {
            // Unsupported IO optimisation still shows the row, but disabled and without a
            // checkbox, and labelled as not supported.
            if (!support) {
                mViewHolder.settingIoOptimise.setVisibility(View.VISIBLE);
                mViewHolder.settingIoOptimise.setEnabled(false);
                mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.BLANK);
                mViewHolder.settingIoOptimise.setOptionTextView("不支持");
                return;
            }

            mViewHolder.settingIoOptimise.setVisibility(View.VISIBLE);
            // When the optimisation is the only option, the row is shown read-only as supported,
            // with nothing to toggle.
            if (only) {
                mViewHolder.settingIoOptimise.setEnabled(false);
                mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.BLANK);
                mViewHolder.settingIoOptimise.setOptionTextView("支持");
                return;
            }

            // Only the optional case shows a live checkbox, initialised from the processor's
            // current enable state.
            mViewHolder.settingIoOptimise.setEnabled(true);
            mViewHolder.settingIoOptimise.setShowArrow(false);
            mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.CHECKBOX);
            mViewHolder.settingIoOptimise.setChecked(enable);
        }

        @Override
        public void bandiwdthInited(EcsSupportResourceItem bandwidthType, int bandwidth) {

        }

        @Override
        public void systemDiskCategoryInited(List<EcsSupportResourceItem> types, EcsSupportResourceItem checked) {

        }

        @Override
        public void systemDiskRamInited(int minRange, int maxRange, String defaultRam, int currentRam) {

        }

        @Override
        public void instanceTypeInited(final EcsBaseNameValueEntity instanceType) {

            // A null type or one with an empty value clears the label and returns before any click
            // listener is attached, so the row cannot open the type picker yet.
            if (instanceType == null || TextUtils.isEmpty(instanceType.value)) {
                mViewHolder.settingInstanceType.setOptionTextView("");
                return;
            }
            mViewHolder.settingInstanceType.setOptionTextView(instanceType.name);

            mViewHolder.settingInstanceType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens only when the processor holds instance families and the
                    // device is online; its result comes back under REQUEST_SETTING_INSTANCETYPE.
                    if (mProcesser != null && CollectionUtils.isNotEmpty(mProcesser.getInstanceFamilyList())) {
                        if (EcsUtils.isNetworkConnected()) {
                            EcsInstanceTypeSelectActivity.launch(EcsBuySettingActivity.this, REQUEST_SETTING_INSTANCETYPE);
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                }
            });
        }

        @Override
        public void durationInited(List<BuyPeriodEntity> periods, BuyPeriodEntity current) {

        }

        @Override
        public void amountInited(int buyCount) {

        }

        @Override
        public void vpcInited(List<VpcEntity> vpcs, VpcEntity current) {

        }

        @Override
        public void switchInited(List<SwitchEntity> switches, SwitchEntity current, boolean autoSwitch) {

        }

        @Override
        public void imageTypeInited(List<ImageType> types, final ImageType current) {
            // An empty type list shows the default label and leaves the row's earlier click
            // handler and the visibility of the image rows as they were.
            if (CollectionUtils.isEmpty(types)) {
                mViewHolder.settingImageType.setOptionTextView(R.string.default_);
                return;
            }
            mViewHolder.settingImageType.setOptionTextView(current.getName());

            // A single-grid picker is built for this type list; the row's click handler keeps it,
            // so a later callback with a new list replaces both.
            final GridSelectionView selectionView = new GridSelectionView(EcsBuySettingActivity.this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
            selectionView.setDataWithGridViewOne(types, current);
            selectionView.setTitle("镜像类型");
            selectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T> void onFirstGridViewItemClicked(T t) {

                }

                @Override
                public <T1, T2> void onSelectCompleted(T1 imageTypeEntity, T2 leftPos, int rightPos) {
                    // A chosen type updates the label and the processor, then switches which image
                    // rows are visible to match it.
                    if (imageTypeEntity != null) {
                        ImageType imageType = (ImageType) imageTypeEntity;
                        mViewHolder.settingImageType.setOptionTextView(imageType.getName());
                        mProcesser.setImageType(imageType);
                        updateImageStatus(imageType);
                    }
                }
            });
            mViewHolder.settingImageType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        // The picker opens on the processor's current image type, not the one
                        // passed to this callback, so it reflects any later change.
                        selectionView.showGridWithFirstSelectPosition(mProcesser.getImageType());
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
            });

            // Visibility is set to match the initial type without waiting for a user pick.
            updateImageStatus(current);

        }

        @Override
        public void imageCustomInited(final List<ImageDetailEntity> imageList, ImageDetailEntity checked) {
            // The custom and shared image callbacks both write to the same image row, so whichever
            // fires last owns its label and click handler.
            if (CollectionUtils.isEmpty(imageList)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
                return;
            }

            // A checked image missing from the list maps to position 0, as with the network types.
            int checkedPos = 0;
            if (imageList != null) {
                checkedPos = imageList.indexOf(checked);
                checkedPos = (checkedPos < 0 ? 0 : checkedPos);
            }

            // Images with an empty name are labelled by their id instead.
            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(checked.name) ? checked.id : checked.name);
            ListSelectionView imageSelection = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivity.this, "镜像名称", imageList, checkedPos, new ListSelectionView.SelectionListener() {
                @Override
                public void onItemSelect(int position) {
                    if (CollectionUtils.isNotEmpty(imageList)) {
                        ImageDetailEntity entity = imageList.get(position);
                        mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(entity.name) ? entity.id : entity.name);
                        // The pick is stored both as the custom image and as the system version.
                        mProcesser.setCustomImage(entity);
                        mProcesser.setImageSystemVersion(entity);
                    }
                }
            });
            final ListSelectionView selectionView = imageSelection;
            // 更新arrow状态
            boolean enable = selectionView != null;
            // The arrow is shown only when a selection view was actually returned, and the click
            // handler below checks the same condition.
            mViewHolder.settingImageId.setShowArrow(enable);
            mViewHolder.settingImageId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        if (selectionView != null) {
                            // Before each show, the highlight is reset to the processor's current
                            // custom image, so a pick made elsewhere is reflected.
                            int index = getDefaultImageEntityIndex(imageList,mProcesser.getCustomImage());
                            selectionView.setDefaultSelect(index);
                            selectionView.show();
                        }
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }

                }
            });
        }

        @Override
        public void imageSharedInited(final List<ImageDetailEntity> imageList, ImageDetailEntity checked) {
            if (CollectionUtils.isEmpty(imageList)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
                return;
            }

            int checkedPos = 0;
            if (imageList != null) {
                checkedPos = imageList.indexOf(checked);
                checkedPos = (checkedPos < 0 ? 0 : checkedPos);
            }

            // The row is labelled by name, or by id when the name is empty, the same rule used
            // when the user picks an item.
            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(checked.name) ? checked.id : checked.name);
            ListSelectionView imageSelection = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivity.this, "镜像名称", imageList, checkedPos, new ListSelectionView.SelectionListener() {
                @Override
                public void onItemSelect(int position) {
                    if (CollectionUtils.isNotEmpty(imageList)) {
                        ImageDetailEntity entity = imageList.get(position);
                        mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(entity.name) ? entity.id : entity.name);
                        // Same flow as the custom image callback, but the pick is stored as the
                        // shared image.
                        mProcesser.setSharedImage(entity);
                        mProcesser.setImageSystemVersion(entity);
                    }
                }
            });
            final ListSelectionView selectionView = imageSelection;
            // 更新arrow状态
            boolean enable = selectionView != null;
            mViewHolder.settingImageId.setShowArrow(enable);
            mViewHolder.settingImageId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        if (selectionView != null) {
                            // The highlight is taken from the processor's current shared image
                            // rather than the one this callback received.
                            int index = getDefaultImageEntityIndex(imageList,mProcesser.getSharedImage());
                            selectionView.setDefaultSelect(index);
                            selectionView.show();
                        }
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }

                }
            });
        }

        @Override
        public void imageCommonInited(List<ImageSystemEntity> systems, final ImageSystemEntity current) {
            // An empty OS list shows the default label and leaves the earlier click handler in
            // place.
            if (CollectionUtils.isEmpty(systems)) {
                mViewHolder.settingOsJob.setOptionTextView(R.string.default_);
                return;
            }
            mViewHolder.settingOsJob.setOptionTextView(current.name);

            // The OS picker uses the same single-grid view as the image types, laid out in two
            // columns.
            final GridSelectionView selectionView = new GridSelectionView(EcsBuySettingActivity.this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
            selectionView.setDataWithGridViewOne(systems, current);
            selectionView.setTitle("操作系统");
            selectionView.setGridOneWith2Column();
            selectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T> void onFirstGridViewItemClicked(T t) {

                }

                @Override
                public <T1, T2> void onSelectCompleted(T1 imageSystemEntity, T2 leftPos, int rightPos) {
                    if (imageSystemEntity != null) {
                        // A chosen OS updates the label and is stored as the common image; the
                        // version row is refreshed only if the processor calls imageVersionInited
                        // again.
                        ImageSystemEntity entity = (ImageSystemEntity) imageSystemEntity;
                        mViewHolder.settingOsJob.setOptionTextView(entity.name);
                        mProcesser.setCommonImage(entity);
                    }
                }
            });
            mViewHolder.settingOsJob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        // The picker opens on the processor's current system image.
                        selectionView.showGridWithFirstSelectPosition(mProcesser.getSystemImage());
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
            });
        }

        @Override
        public void imageVersionInited(final List<ImageDetailEntity> imageDetailList, ImageDetailEntity current) {
            if (CollectionUtils.isEmpty(imageDetailList)) {
                mViewHolder.settingOsVersion.setOptionTextView(R.string.default_);
                return;
            }

            // The version index falls back to 0 when current is not found in the list.
            int checkedPos = 0;
            if (imageDetailList != null) {
                checkedPos = imageDetailList.indexOf(current);
                checkedPos = (checkedPos < 0 ? 0 : checkedPos);
            }

            mViewHolder.settingOsVersion.setOptionTextView(current.name);
            ListSelectionView imageSelection = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivity.this, "版本", imageDetailList, checkedPos, new ListSelectionView.SelectionListener() {
                @Override
                public void onItemSelect(int position) {
                    if (CollectionUtils.isNotEmpty(imageDetailList)) {
                        ImageDetailEntity entity = imageDetailList.get(position);
                        // A picked version is labelled by name, or by id when the name is empty,
                        // and is stored as the system version.
                        mViewHolder.settingOsVersion.setOptionTextView(TextUtils.isEmpty(entity.name) ? entity.id : entity.name);
                        mProcesser.setImageSystemVersion(entity);
                    }
                }
            });
            final ListSelectionView selectionView = imageSelection;
            // 更新arrow状态
            boolean enable = selectionView != null;
            mViewHolder.settingOsVersion.setShowArrow(enable);
            mViewHolder.settingOsVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        if (selectionView != null) {
                            // Before each show, the highlight is reset to the processor's current
                            // system version.
                            int index = getDefaultImageEntityIndex(imageDetailList,mProcesser.getSystemVersion());
                            selectionView.setDefaultSelect(index);
                            selectionView.show();
                        }
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
            });
        }

        @Override
        public void securityGroupInited(List<SecurityGroupEntity> groups, SecurityGroupEntity current) {

        }
    };

    private void showProgressDialog(String title, String content) {
        try {
            // The dialog is created cancelable and then made non-cancelable, so neither cancel
            // events nor outside touches close it; only the back-key handler below dismisses it.
            mProgressDialog = ProgressDialog.show(this, title, content, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog.dismiss();
                }
            });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean unHandleKey = false;
                    // Only the back key's ACTION_DOWN hides the dialog; returning true consumes
                    // that event, and every other key falls through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        hideProgressDialog();
                        unHandleKey = true;
                    }
                    return unHandleKey;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Safe to call when no dialog was ever shown; the last dialog is dismissed, and any exception
     * while dismissing is ignored.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Common images show the OS and version rows and hide the image-id row; custom and shared
     * images do the reverse. Any other type leaves all three rows as they are.
     */
    private void updateImageStatus(ImageType imageType) {
        if (imageType == ImageType.COMMON) {
            mViewHolder.settingOsJob.setVisibility(View.VISIBLE);
            mViewHolder.settingOsVersion.setVisibility(View.VISIBLE);
            mViewHolder.settingImageId.setVisibility(View.GONE);
        } else if (imageType == ImageType.CUSTOM) {
            mViewHolder.settingOsJob.setVisibility(View.GONE);
            mViewHolder.settingOsVersion.setVisibility(View.GONE);
            mViewHolder.settingImageId.setVisibility(View.VISIBLE);
        } else if (imageType == ImageType.SHARE) {
            mViewHolder.settingOsJob.setVisibility(View.GONE);
            mViewHolder.settingOsVersion.setVisibility(View.GONE);
            mViewHolder.settingImageId.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the position of param in the list, or 0 when the list is empty, param is null or
     * param is absent: for [a, b, c], c gives 2 and a missing d gives -1, which becomes 0.
     */
    private int getDefaultImageEntityIndex(List<ImageDetailEntity> originEntityList,ImageDetailEntity param){
        if (CollectionUtils.isEmpty(originEntityList) || param == null) {
            return 0;
        }

        int index = originEntityList.indexOf(param);
        return index <= 0 ? 0 : index;
    }
}
