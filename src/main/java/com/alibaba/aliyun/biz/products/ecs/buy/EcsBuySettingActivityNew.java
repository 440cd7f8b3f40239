/*
 * Runs the first page of an ECS purchase flow. It covers region and zone, network type, instance
 * generation and type, IO optimisation, image type and the image or OS version. Selections are
 * held by the shared EcsBuySyncManagerNew singleton. onCreate registers a settings listener and an
 * order listener with it before calling init. The manager's callbacks then fill each row and
 * attach a picker, and each picker writes the user's choice back through the manager's setters.
 * The next button starts an enquiry and opens the more-settings screen. Results from the child
 * screens come back through onActivityResult, and onDestroy unregisters both listeners and
 * releases the manager.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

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
import com.alibaba.aliyun.biz.products.ecs.newbuy.SettingViewHolder;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.selection.SelectionGridviewAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Screen hosting the basic purchase settings. It owns no selection state of its own beyond one
 * flag; every choice is read from and written to mSettingsManager, and most rows become clickable
 * only after the matching manager callback has run.
 */
@Deprecated
public class EcsBuySettingActivityNew extends AliyunBaseActivity {
    private static final String TAG = "EcsBuySettingActivity";

    /**
     * Obtained from EcsBuySyncManagerNew.getInstance() in onCreate, so it is shared with the other
     * purchase screens that use the same singleton. This activity reads and writes selections only
     * through it.
     */
    private EcsBuySyncManagerNew mSettingsManager;

    /**
     * Reassigned on each showProgressDialog call, so hideProgressDialog can dismiss only the most
     * recently created dialog.
     */
    private ProgressDialog mProgressDialog;
    private SettingViewHolder mViewHolder;

    /**
     * Passed to EcsBuyMoreSettingActivity on every next tap. It is overwritten from that screen's
     * "isShowTips" result extra, which defaults to false when absent, so one OK return without the
     * extra turns it off.
     */
    private boolean isFirstTimeToHighSetting = true;

    /**
     * Request codes that onActivityResult uses to tell the region/zone picker result from the
     * more-settings result.
     */
    public static final int REQUEST_SETTING_REGION_ZONES = 17;
    public static final int REQUEST_HIGH_SETTING = 18;

    /**
     * Opens this screen through ARouter using the "/ecs/buy/setting" path in the "ecs" group, with
     * the given context as the navigation source.
     */
    public static void launch(Context ctx){
        ARouter.getInstance().build("/ecs/buy/setting", "ecs").navigation(ctx);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewHolder = new SettingViewHolder(this);
        setContentView(mViewHolder.getContainerView());

        mSettingsManager = EcsBuySyncManagerNew.getInstance();

        mSettingsManager.addSettingsListener(mSettingsListener);
        mSettingsManager.addOrderListener(mOrderListener);

        mSettingsManager.init();

        initClickEvent();

        TrackUtils.count("ECS_Buy", "UserEnter");
    }

    /**
     * Wires only the three controls that exist independently of loaded data. The other rows get
     * their click listeners inside the settings callbacks, once their lists are known.
     */
    private void initClickEvent() {
        mViewHolder.nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a price enquiry before the next screen opens. The order listener here
                // ignores the enquiry's outcome, so any price result is consumed elsewhere. The
                // request code lets onActivityResult read back the tips flag.
                mSettingsManager.doEnquiry();
                EcsBuyMoreSettingActivity.launch(EcsBuySettingActivityNew.this, REQUEST_HIGH_SETTING, isFirstTimeToHighSetting);
                TrackUtils.count("ECS_Buy", "Next");
            }
        });

        mViewHolder.settingRegionZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region picker opens only when the manager already holds a non-empty region
                // list and the device is online. The tracking count is sent on every tap, even
                // when nothing opens.
                if (mSettingsManager != null && CollectionUtils.isNotEmpty(mSettingsManager.getRegionList())) {
                    if (EcsUtils.isNetworkConnected()) {
                        EcsRegionAndZoneSelectActivity.launch(EcsBuySettingActivityNew.this, REQUEST_SETTING_REGION_ZONES);
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
                TrackUtils.count("ECS_Buy", "ChangeZone");
            }
        });

        mViewHolder.settingIoOptimise.getActionCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // is the new state. When offline, or with no regions loaded, the manager is not
                // told, and it keeps its old value until ioOptimiseInited calls setChecked again.
                boolean isChecked = ((CheckBox) v).isChecked();
                if (EcsUtils.isNetworkConnected()) {
                    if (CollectionUtils.isNotEmpty(mSettingsManager.getRegionList())) {
                        mSettingsManager.setIOOptimise(isChecked);
                    }
                } else {
                    AliyunUI.showNewToast("无网络", 2);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SETTING_REGION_ZONES:
                    if (data != null) {
                        // Both extras are cast to EcsBaseNameValueEntity. The row label changes
                        // only when zone is non-null, but setRegionAndZone is called with whatever
                        // was returned, including null values.
                        EcsBaseNameValueEntity region = (EcsBaseNameValueEntity) data.getSerializableExtra("region");
                        EcsBaseNameValueEntity zone = (EcsBaseNameValueEntity) data.getSerializableExtra("zone");
                        if (null != zone) {
                            mViewHolder.settingRegionZone.setOptionTextView(zone.name);
                        }
                        mSettingsManager.setRegionAndZone(region, zone);
                    }
                    break;
                case REQUEST_HIGH_SETTING:
                    if (data != null) {
                        isFirstTimeToHighSetting = data.getBooleanExtra("isShowTips", false);
                    }
                    break;
            }
        }
    }

    /**
     * Any Throwable from dismiss is swallowed, for example when the dialog's window is already
     * gone because the activity is finishing.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSettingsManager != null) {
            mSettingsManager.removeSettingsListener(mSettingsListener);
            mSettingsManager.removeOrderListener(mOrderListener);
            mSettingsManager.release();
        }
    }

    /**
     * The dialog is created cancelable, then immediately made non-cancelable and not dismissible
     * by an outside touch. Back presses are therefore handled only by the key listener below. Any
     * failure while showing is swallowed, leaving mProgressDialog possibly unset.
     */
    private void showProgressDialog(String title, String message) {
        try {
            mProgressDialog = ProgressDialog.show(this, title, message, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mProgressDialog.dismiss();
                }
            });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    // Reacting only to ACTION_DOWN keeps the matching ACTION_UP from triggering a
                    // second back press. Returning true stops the dialog's own back handling, so
                    // one press dismisses the dialog and then leaves the screen through
                    // onBackPressed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        hideProgressDialog();
                        onBackPressed();
                        consumed = true;
                    }
                    return consumed;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * COMMON shows the OS and version rows and hides the image-id row. CUSTOM and SHARE do the
     * reverse. Any other value, including null, leaves all three rows as they are.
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
     * Callbacks through which the manager fills the rows. Each populated callback sets the row
     * label and builds a new picker bound to the list it received, then replaces the row's click
     * listener. A row therefore always opens the picker for the latest list.
     */
    private EcsBuySyncManagerNew.EcsBuySettingsListener mSettingsListener = new EcsBuySyncManagerNew.EcsBuySettingsListener() {
        @Override
        public void startLoading() {
            // The next button is disabled for the whole load, so doEnquiry and the next screen
            // cannot start from partially loaded settings.
            showProgressDialog("", "正在加载");
            mViewHolder.nextPage.setEnabled(false);
        }

        @Override
        public void amountInited(EcsBaseMinMaxEntity ecsDurationEntity, int amount) {

        }

        @Override
        public void finishLoading() {
            hideProgressDialog();
            mViewHolder.nextPage.setEnabled(true);
        }

        @Override
        public void errorLoading(String errorMsg) {
            // Goes through finishLoading to dismiss the dialog, then disables next again. After an
            // error the button stays off until a later successful finishLoading. The toast is
            // skipped when the message is exactly "no_network".
            finishLoading();
            if (!TextUtils.equals(errorMsg, "no_network")) {
                AliyunUI.showNewToast("加载错误", 2);
            }
            mViewHolder.nextPage.setEnabled(false);
        }

        @Override
        public void zoneInited(EcsBaseNameValueEntity region, EcsBaseNameValueEntity zone) {
            // If either value is null, the row shows the default string instead of a zone name.
            if (region == null || zone == null) {
                mViewHolder.settingRegionZone.setOptionTextView(R.string.default_);
            } else {
                mViewHolder.settingRegionZone.setOptionTextView(zone.name);
            }
        }

        @Override
        public void networkTypeInited(final List<EcsBaseNameValueEntity> networkTypeList, EcsBaseNameValueEntity webType) {
            // An empty or null list hides the grid entirely. Otherwise the checked cell is the
            // index of webType in the list, falling back to 0 when it is absent. For example, list
            // [A, B] with webType C checks A at index 0.
            if (CollectionUtils.isEmpty(networkTypeList)) {
                mViewHolder.settingNetworkTypeGrid.setVisibility(View.GONE);
            } else {
                int networkTypeIndex;
                if (networkTypeList != null) {
                    networkTypeIndex = networkTypeList.indexOf(webType);
                    if (networkTypeIndex < 0) {
                        networkTypeIndex = 0;
                    }
                } else {
                    networkTypeIndex = 0;
                }
                final SelectionGridviewAdapter gridviewAdapter = new SelectionGridviewAdapter<EcsBaseNameValueEntity>(EcsBuySettingActivityNew.this, networkTypeList);
                gridviewAdapter.setCheckedPos(networkTypeIndex);
                mViewHolder.settingNetworkTypeGrid.setAdapter(gridviewAdapter);
                mViewHolder.settingNetworkTypeGrid.smoothScrollToPosition(networkTypeIndex);
                // A tap moves the adapter's checked cell and passes the entity at that position to
                // setWebType. The position indexes the networkTypeList captured when this callback
                // ran.
                mViewHolder.settingNetworkTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.setCheckedPos(position);
                        }
                        if (CollectionUtils.isNotEmpty(networkTypeList)) {
                            EcsBaseNameValueEntity network = networkTypeList.get(position);
                            mSettingsManager.setWebType(network);
                        }
                        TrackUtils.count("ECS_Buy", "ChangeNetworkType");
                    }
                });
            }
        }

        @Override
        public void instanceTypeInited(final EcsBaseNameValueEntity instanceType) {
            mViewHolder.settingInstanceType.setOptionTextView(instanceType.name);
            mViewHolder.settingInstanceType.setOptionTextView(instanceType.name);
            final GridSelectionView doubleGridView = new GridSelectionView(EcsBuySettingActivityNew.this, GridSelectionView.GridSelectionMode.DOUBLE_GRID);
            doubleGridView.setTitle("实例规格");
            doubleGridView.setDataWithDoubleGridView(mSettingsManager.getInstanceTypeFamilyList(), mSettingsManager.getInstanceTypeFamily(),
                    "型号", mSettingsManager.getInstanceTypeList(), mSettingsManager.getInstanceType(),
                    "规格");
            doubleGridView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T1, T2> void onSelectCompleted(T1 gridSelectEntity1, T2 gridSelectEntity2, int inputNumber) {
                    // A choice is applied only when both a family and a type were picked.
                    // setInstanceType is then called before setInstanceTypeFamily.
                    if (gridSelectEntity1 != null && gridSelectEntity2 != null) {
                        EcsBaseNameValueEntity family = (EcsBaseNameValueEntity) gridSelectEntity1;
                        EcsBaseNameValueEntity one = (EcsBaseNameValueEntity) gridSelectEntity2;
                        mViewHolder.settingInstanceType.setOptionTextView(one.name);
                        mSettingsManager.setInstanceType(one);
                        mSettingsManager.setInstanceTypeFamily(family);
                    }
                }

                @Override
                public <T> void onFirstGridViewItemClicked(T gridSelectEntity1) {
                    // Tapping a family refills the right grid with that family's types, looked up
                    // by the family's value, with the manager's current type offered as the
                    // selection.
                    EcsBaseNameValueEntity ia = (EcsBaseNameValueEntity) gridSelectEntity1;
                    if (ia != null) {
                        List<EcsBaseNameValueEntity> iaList = mSettingsManager.getInstanceTypeListByFamilyValue(ia.value);
                        doubleGridView.setDataWithGridViewTwo(iaList, mSettingsManager.getInstanceType());
                    }
                }
            });

            mViewHolder.settingInstanceType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EcsUtils.isNetworkConnected()) {
                        // The picker is reopened at the manager's current family, not at the
                        // family captured when the view was built.
                        doubleGridView.showGridWithFirstSelectPosition(mSettingsManager.getInstanceTypeFamily());
                    } else {
                        AliyunUI.showNewToast("无网络", 2);
                    }
                }
            });
        }

        @Override
        public void generationInited(List<EcsBaseNameValueEntity> generationList, final EcsBaseNameValueEntity generation) {
            // With an empty list the row shows the default text and no new picker or click
            // listener is attached, so a listener set by an earlier call stays in place. With a
            // non-empty list, generation must be non-null.
            if (CollectionUtils.isEmpty(generationList)) {
                mViewHolder.settingGeneration.setOptionTextView(R.string.default_);
            } else {
                mViewHolder.settingGeneration.setOptionTextView(generation.name);
                final GridSelectionView selectionView = new GridSelectionView(EcsBuySettingActivityNew.this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
                selectionView.setTitle(getString(R.string.ecs_buy_setting_instance_generation));
                selectionView.setTips2Text(getString(R.string.ecs_buy_instance_generation_tips));
                selectionView.setDataWithGridViewOne(generationList, generation);
                selectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                    @Override
                    public <T1, T2> void onSelectCompleted(T1 gridSelectEntity1, T2 gridSelectEntity2, int inputNumber) {
                        if (gridSelectEntity1 != null) {
                            EcsBaseNameValueEntity generation = (EcsBaseNameValueEntity) gridSelectEntity1;
                            mViewHolder.settingGeneration.setOptionTextView(generation.name);
                            mSettingsManager.setGeneration(generation);
                        }
                        // The tracking count is sent even when the picker returns no selection.
                        TrackUtils.count("ECS_Buy", "ChangeSeries");
                    }

                    @Override
                    public <T> void onFirstGridViewItemClicked(T gridSelectEntity1) {

                    }
                });
                mViewHolder.settingGeneration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            selectionView.showGridWithFirstSelectPosition(mSettingsManager.getInstanceGeneration());
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });
            }
        }

        @Override
        public void ioOptimiseInited(boolean infoSupportIO, boolean onlySupportIO, boolean isSupportIO) {
            if (!infoSupportIO) {
                mViewHolder.settingIoOptimise.setVisibility(View.VISIBLE);
                mViewHolder.settingIoOptimise.setEnabled(false);
                mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.BLANK);
                mViewHolder.settingIoOptimise.setOptionTextView("不支持");
            } else {
                mViewHolder.settingIoOptimise.setVisibility(View.VISIBLE);
                if (onlySupportIO) {
                    mViewHolder.settingIoOptimise.setEnabled(false);
                    mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.BLANK);
                    mViewHolder.settingIoOptimise.setOptionTextView("支持");
                } else {
                    mViewHolder.settingIoOptimise.setEnabled(true);
                    mViewHolder.settingIoOptimise.setShowArrow(false);
                    mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.CHECKBOX);
                    mViewHolder.settingIoOptimise.setChecked(isSupportIO);
                }
            }
        }

        // The network, switch, security-group, bandwidth, disk and duration callbacks make no
        // change to this screen.
        @Override
        public void vpcInited(List<VpcEntity> vpcList, VpcEntity selectedVpc) {

        }

        @Override
        public void switchInited(List<SwitchEntity> swithList, SwitchEntity selectedSwitch, boolean canSubmit) {

        }

        @Override
        public void securityGroupInited(List<SecurityGroupEntity> securityGroupList, SecurityGroupEntity selectedSecurityGroup) {

        }

        @Override
        public void bandwidthTypeInited(List<EcsBaseNameValueEntity> bandwidthTypeList, EcsBaseNameValueEntity bandwidthType) {

        }

        @Override
        public void bandiwdthInited(EcsBaseNameValueEntity bandwidthMinMaxEntity, int bandwidth) {

        }

        @Override
        public void systemDiskCategoryInited(List<EcsBaseNameValueEntity> systemDiskCategory, EcsBaseNameValueEntity selectedSystemDiskCategory) {

        }

        @Override
        public void systemDiskRamInited(int min, int max, String unit, int systemDiskRam) {

        }

        @Override
        public void durationInited(List<BuyPeriodEntity> ecsDurationEntityList, BuyPeriodEntity buyPeriodEntity) {

        }

        @Override
        public void imageTypeInited(List<ImageType> imageTypes, final ImageType imageType) {
            if (CollectionUtils.isEmpty(imageTypes)) {
                mViewHolder.settingImageType.setOptionTextView(R.string.default_);
            } else {
                mViewHolder.settingImageType.setOptionTextView(imageType.getName());
                final GridSelectionView selectionView = new GridSelectionView(EcsBuySettingActivityNew.this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
                selectionView.setDataWithGridViewOne(imageTypes, imageType);
                selectionView.setTitle("镜像类型");
                selectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                    @Override
                    public <T1, T2> void onSelectCompleted(T1 gridSelectEntity1, T2 gridSelectEntity2, int inputNumber) {
                        if (gridSelectEntity1 != null) {
                            ImageType type = (ImageType) gridSelectEntity1;
                            mViewHolder.settingImageType.setOptionTextView(type.getName());
                            // updateImageStatus is called right after setImageType, so the rows
                            // switch at once instead of waiting for a manager callback.
                            mSettingsManager.setImageType(type);

                            updateImageStatus(type);
                        }
                    }

                    @Override
                    public <T> void onFirstGridViewItemClicked(T gridSelectEntity1) {

                    }
                });

                mViewHolder.settingImageType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            selectionView.showGridWithFirstSelectPosition(mSettingsManager.getImageType());
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });
                updateImageStatus(imageType);
            }

        }

        @Override
        public void imageCommonInited(List<ImageSystemEntity> imageSystemEntityList, final ImageSystemEntity imageSystemEntity) {
            if (CollectionUtils.isEmpty(imageSystemEntityList)) {
                mViewHolder.settingOsJob.setOptionTextView(R.string.default_);
            } else {
                mViewHolder.settingOsJob.setOptionTextView(imageSystemEntity.name);
                final GridSelectionView selectionView = new GridSelectionView(EcsBuySettingActivityNew.this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
                selectionView.setDataWithGridViewOne(imageSystemEntityList, imageSystemEntity);
                selectionView.setTitle("操作系统");
                selectionView.setGridOneWith2Column();
                selectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                    @Override
                    public <T1, T2> void onSelectCompleted(T1 gridSelectEntity1, T2 gridSelectEntity2, int inputNumber) {
                        if (gridSelectEntity1 != null) {
                            ImageSystemEntity imageSystemEntity = (ImageSystemEntity) gridSelectEntity1;
                            mViewHolder.settingOsJob.setOptionTextView(imageSystemEntity.name);
                            mSettingsManager.setCommonImage(imageSystemEntity);
                        }
                    }

                    @Override
                    public <T> void onFirstGridViewItemClicked(T gridSelectEntity1) {

                    }
                });

                mViewHolder.settingOsJob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            selectionView.showGridWithFirstSelectPosition(mSettingsManager.getSystemImage());
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });
            }
        }

        @Override
        public void imageCustomInited(final List<ImageDetailEntity> customImageList, ImageDetailEntity customImage) {
            if (CollectionUtils.isEmpty(customImageList)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
            } else {
                int index;

                if (customImageList != null) {
                    index = customImageList.indexOf(customImage);
                    if (index < 0) {
                        index = 0;
                    }
                } else {
                    index = 0;
                }
                mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(customImage.name) ? customImage.id : customImage.name);
                final ListSelectionView selectionView = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivityNew.this, "镜像名称", customImageList, index, new ListSelectionView.SelectionListener() {
                    @Override
                    public void onItemSelect(final int position) {
                        if (CollectionUtils.isNotEmpty(customImageList)) {
                            ImageDetailEntity imageDetail = customImageList.get(position);
                            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(imageDetail.name) ? imageDetail.id : imageDetail.name);
                            mSettingsManager.setCustomImage(imageDetail);
                            mSettingsManager.setImageSystemVersion(imageDetail);
                        }
                    }
                });

                // The drop-down arrow is shown only when EcsUtils returned a picker. Without a
                // picker, the row's click handler does nothing while online.
                boolean isShowDropDown = selectionView != null;
                mViewHolder.settingImageId.setShowArrow(isShowDropDown);
                mViewHolder.settingImageId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            if (selectionView != null) {
                                // The default entry is recomputed on each tap from the manager's
                                // current custom image. The list therefore opens at the latest
                                // choice rather than the index computed when the picker was built.
                                selectionView.setDefaultSelect(getDefaultImageEntityIndex(customImageList, mSettingsManager.getCustomImage()));
                                selectionView.show();
                            }
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });

            }
        }

        @Override
        public void imageSharedInited(final List<ImageDetailEntity> sharedImageList, ImageDetailEntity sharedImage) {
            if (CollectionUtils.isEmpty(sharedImageList)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
            } else {
                int index;

                if (sharedImageList != null) {
                    index = sharedImageList.indexOf(sharedImage);
                    if (index < 0) {
                        index = 0;
                    }
                } else {
                    index = 0;
                }
                mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(sharedImage.name) ? sharedImage.id : sharedImage.name);
                final ListSelectionView selectionView = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivityNew.this, "镜像名称", sharedImageList, index, new ListSelectionView.SelectionListener() {
                    @Override
                    public void onItemSelect(final int position) {
                        if (CollectionUtils.isNotEmpty(sharedImageList)) {
                            ImageDetailEntity imageDetail = sharedImageList.get(position);
                            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(imageDetail.name) ? imageDetail.id : imageDetail.name);
                            mSettingsManager.setSharedImage(imageDetail);
                            mSettingsManager.setImageSystemVersion(imageDetail);
                        }
                    }
                });

                boolean isShowDropDown = selectionView != null;
                mViewHolder.settingImageId.setShowArrow(isShowDropDown);
                mViewHolder.settingImageId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            if (selectionView != null) {
                                selectionView.setDefaultSelect(getDefaultImageEntityIndex(sharedImageList, mSettingsManager.getSharedImage()));
                                selectionView.show();
                            }
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });

            }
        }

        @Override
        public void imageVersionInited(final List<ImageDetailEntity> imageDetailList, final ImageDetailEntity imageDetail) {
            if (CollectionUtils.isEmpty(imageDetailList)) {
                mViewHolder.settingOsVersion.setOptionTextView(R.string.default_);
            } else {
                int index;

                if (imageDetailList != null) {
                    index = imageDetailList.indexOf(imageDetail);
                    if (index < 0) {
                        index = 0;
                    }
                } else {
                    index = 0;
                }
                mViewHolder.settingOsVersion.setOptionTextView(imageDetail.name);

                final ListSelectionView selectionView = EcsUtils.getSingleLineSelectionView(EcsBuySettingActivityNew.this, "版本", imageDetailList, index, new ListSelectionView.SelectionListener() {
                    @Override
                    public void onItemSelect(final int position) {
                        if (CollectionUtils.isNotEmpty(imageDetailList)) {
                            ImageDetailEntity imageDetail = imageDetailList.get(position);
                            mViewHolder.settingOsVersion.setOptionTextView(TextUtils.isEmpty(imageDetail.name) ? imageDetail.id : imageDetail.name);
                            mSettingsManager.setImageSystemVersion(imageDetail);
                        }
                    }
                });

                boolean isShowDropDown = selectionView != null;
                mViewHolder.settingOsVersion.setShowArrow(isShowDropDown);
                mViewHolder.settingOsVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EcsUtils.isNetworkConnected()) {
                            if (selectionView != null) {
                                // Reopens at the manager's current system version, which the
                                // custom and shared pickers also update through
                                // setImageSystemVersion.
                                selectionView.setDefaultSelect(getDefaultImageEntityIndex(imageDetailList, mSettingsManager.getSystemVersion()));
                                selectionView.show();
                            }
                        } else {
                            AliyunUI.showNewToast("无网络", 2);
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns 0 for an empty or null list, a null target, or a target that is not found (indexOf
     * returns -1). Matching relies on ImageDetailEntity's equals. For example, list [x, y, z] with
     * target z gives 2, and an absent target gives 0.
     */
    private int getDefaultImageEntityIndex(List<ImageDetailEntity> imageDetailList, ImageDetailEntity imageDetail) {
        if (CollectionUtils.isEmpty(imageDetailList) || imageDetail == null) {
            return 0;
        }
        int index = imageDetailList.indexOf(imageDetail);
        if (index <= 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Enquiry and order events cause no change on this screen. The listener is registered so that
     * it can be removed in onDestroy together with the settings listener.
     */
    private EcsBuySyncManagerNew.EcsBuyOrderListener mOrderListener = new EcsBuySyncManagerNew.EcsBuyOrderListener() {
        @Override
        public void enquiryStart() {

        }

        @Override
        public void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPrice) {

        }

        @Override
        public void enquiryFailed() {

        }

        @Override
        public void orderCompleted(String orderId) {

        }

        @Override
        public void orderFailed(boolean isNetworkError) {

        }
    };

}
