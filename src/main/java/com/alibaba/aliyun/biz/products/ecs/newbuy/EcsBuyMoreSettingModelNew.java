/*
 * Backs the screen where a buyer sets network, VPC, switch, security group, system and data disks,
 * bandwidth, quantity and duration before confirming an order. The constructor copies the current
 * choices from the shared EcsBuyDataProcesser into fields, builds one selection dialog per choice
 * and registers the model as data and order listener. The processer then pushes new lists,
 * defaults and prices through the Inited and enquiry callbacks. These update fields and call
 * refreshProperty, so bound views re-read the getters. User choices flow the other way: each
 * dialog listener updates its field, refreshes the property and passes the value to the processer;
 * onActivityDestroy removes both listeners.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.event.NumberChangeEvent;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AddSubEditWidget;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.aliyun.view.products.ecs.EcsBuyMoreSettingView;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

/**
 * RoboBinding exposes the public getters and event methods by name. The strings passed to
 * refreshProperty are those same property names, so renaming a getter means renaming the strings
 * too.
 */
@PresentationModel
public class EcsBuyMoreSettingModelNew extends AbstractActivityModel
        implements EcsBuyDataListener, EcsBuyOrderListener {
    /**
     * The view supplies the context and the activity, and performs screen actions such as adding a
     * data disk row, going back and opening order confirmation.
     */
    private EcsBuyMoreSettingView mView;
    /**
     * The shared instance from getInstance holds the actual order state; this model mirrors part
     * of it in its own fields.
     */
    private EcsBuyDataProcesser mProcesser;
    //网络类型
    private EcsSupportResourceItem mNetWorkType;
    //vpc列表
    private List<VpcEntity> mVpcs;
    //选中的vpc
    private VpcEntity mSelectedVpc;


    //交换机列表
    private List<SwitchEntity> mSwitchList;
    //选中的交换机
    private SwitchEntity mSelectedSwitch;


    private List<SecurityGroupEntity> mSecurityGroupEntities;
    private SecurityGroupEntity mSelectedSecurity;


    //系统盘类型
    private EcsSupportResourceItem mSystemDiskCategoryType;
    // 系统盘容量
    private int mSystemDiskRam;

    private boolean mAddDataDiskVis = true;
    private List<EcsSupportResourceItem> mDataDiskCategories;

    /**
     * Data disks held by this screen, keyed by the value of mAddDataDiskIndex. onActivityCreate,
     * the add dialog and removeDataDisk keep it in step with the processer's map. Its size drives
     * the add button, the tips text and the container visibility.
     */
    private SparseArray<DataDiskEntity> mDataDisks;
    /**
     * The last key handed out. It is only ever raised, so keys of removed disks are not reused. It
     * starts at 0, so the first disk added on an empty screen gets key 1.
     */
    private int mAddDataDiskIndex = 0;

    //带宽类型
    private EcsSupportResourceItem mSelectedBandwidthType;
    //带宽值
    private int mBandwidth;

    //份数
    private int mQuantity;

    //周期列表
    private List<BuyPeriodEntity> mDurationEntities;
    //选中的周期
    private BuyPeriodEntity mSelectedDuration;
    /**
     * Set by a duration tap while no periods are known; the next durationInited opens the duration
     * dialog once and clears it.
     */
    private boolean mHasDurantionClicked = false;

    private String mPrice;
    private String mBandwidthPrice;

    /**
     * Whether the bandwidth price line is shown; only enquiryCompleted changes it.
     */
    private boolean mBandwidhtPriceVis = false;

    /**
     * Enquiry state. Finished is false between enquiryStart and either enquiryCompleted or
     * enquiryFailed. Succeeded turns false on failure and true again on the next completion. Both
     * flags gate isSubmitEnable.
     */
    private boolean isQuiryFinished = true;
    private boolean isQuirySuccessed = true;

    /**
     * Submission permission from the processer, updated by switchInited. When it is false, the
     * switch row is disabled and shows a fixed text.
     */
    private boolean isCanSubmit = true;
    //selectionview
    private ListSelectionView mDurationSelectionView;
    private ListSelectionView mVpcSelectionView;
    private GridSelectionView mBandWidthTypeSelectionView;
    private GridSelectionView mSystemDiskSelectionView;
    private ListSelectionView mSecuritySelectionView;
    private ListSelectionView mSwitchSelectionView;

    /**
     * Suffix for the bandwidth price, such as /GB, or empty. It is set only when an enquiry
     * returns a bandwidth price.
     */
    private String mUnit;

    /**
     * Order matters here. Fields are filled from the processer before the dialogs are built,
     * because the dialogs take their lists, limits and preselected index from those fields and
     * getters.
     */
    public EcsBuyMoreSettingModelNew(EcsBuyMoreSettingView view) {
        mView = view;
        mProcesser = EcsBuyDataProcesser.getInstance();
        // These registrations are paired with their removal in onActivityDestroy; without that
        // removal, the singleton would keep calling this model after the screen is gone.
        mProcesser.addDataListener(this);
        mProcesser.addOrderListener(this);
        //初始化数据
        //网络类型
        mNetWorkType = mProcesser.getSelectedNetwork();
        //vpc列表
        mVpcs = mProcesser.getVpcList();
        //选中的vpc
        mSelectedVpc = mProcesser.getVpc();

        //交换机
        mSwitchList = mProcesser.getSwitchList();
        mSelectedSwitch = mProcesser.getSwitchEntity();
        mSecurityGroupEntities = mProcesser.getSecurityGroupList();
        mSelectedSecurity = mProcesser.getSecurityGroup();
        //系统盘类型
        mSystemDiskCategoryType = mProcesser.getSystemDiskCategory();
        //系统盘容量
        mSystemDiskRam = mProcesser.getDefaultSystemDiskRam();

        //数据盘类型
        mDataDiskCategories = mProcesser.getDataDiskCategoryList();
        // The size is only a capacity hint, since a SparseArray grows when needed. The disk count
        // is capped by hiding the add button instead.
        mDataDisks = new SparseArray<>(mProcesser.getDatadiskMaxNum());
        //带宽类型
        mSelectedBandwidthType = mProcesser.getBandWidthType();
        //带宽值
        mBandwidth = mProcesser.getBandWidth();
        //份数
        mQuantity = mProcesser.getQuantity();
        //周期列表
        mDurationEntities = mProcesser.getDurationList();
        //选中的周期
        mSelectedDuration = mProcesser.getDuration();

        if (mProcesser.getOrderPrice() != null) {
            // Without a stored order price, mPrice stays null, and getPrice returns an empty
            // string until enquiryCompleted sets a value.
            mPrice = Float.toString(mProcesser.getOrderPrice().getTradePrice());
        }

        isCanSubmit = mProcesser.isCanSubmitOrder();

        // The duration dialog is built from the list known here and rebuilt by durationInited. Its listener
        // indexes mDurationEntities, so the dialog's items and that field must stay in the same
        // order.
        buildDurationSelectionView();

        buildVpcSelectionView();

        //带宽类型
        mBandWidthTypeSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        mBandWidthTypeSelectionView.setTitle("带宽");
        mBandWidthTypeSelectionView.setBottomTips("系统会分配公网 IP 。若无需分配 IP 或 单独购买弹性公网 IP 访问公网，请选择带宽值 0M。");
        // All three callbacks are empty, so stepping the bandwidth input has no effect until the
        // dialog reports onSelectCompleted.
        mBandWidthTypeSelectionView.setInputFourEditCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
            public final void onNumberChange(int num, String originalInput) {
            }

            public final void canNotAdd(int maxNum, String originalInput) {
            }

            public final void canNotSub(int minNum, String originalInput) {
            }
        });
        // Falls back to M as the unit while no bandwidth type is known.
        String unit = mSelectedBandwidthType == null ? "M" : mSelectedBandwidthType.Unit;
        mBandWidthTypeSelectionView.setDataWithGridInputFour(
                mProcesser.getBandWidthTypeList(),
                mSelectedBandwidthType,
                getMinBandwidth(),
                getMaxBandwidth(),
                getDefaultBandwidth(),
                "带宽", "付费类型", "带宽值", unit);

        mBandWidthTypeSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public final <T1, T2> void onSelectCompleted(T1 selectedEntity, T2 selectedSubEntity, int inputNumber) {
                // Sends type and value to the processer in one call, then refreshes only the
                // bandwidthType text, which already includes the value.
                mSelectedBandwidthType = (EcsSupportResourceItem) selectedEntity;
                mBandwidth = inputNumber;
                mProcesser.setBandwidthTypeAndNumber(mSelectedBandwidthType, mBandwidth);
                refreshProperty("bandwidthType");
            }

            @Override
            public final <T> void onFirstGridViewItemClicked(T type) {
                EcsSupportResourceItem item = (EcsSupportResourceItem) type;
                // Tapping another type loads that type's own range and the bandwidth the processer
                // keeps for it, so the input never keeps a value from the previous type's range.
                int tempBandwidth = mProcesser.getTempBandwidthWithType(item);
                mBandWidthTypeSelectionView.setInputFourData(
                        item.getMin(),
                        item.getMax(),
                        tempBandwidth);
            }
        });

        //系统盘
        mSystemDiskSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);

        mSystemDiskSelectionView.setTitle("系统盘");
        mSystemDiskSelectionView.setDataWithGridInputFour(mProcesser.getSystemDiskCategoryList(), mSystemDiskCategoryType, getMinSystemDiskRam(), getMaxSystemDiskRam(), getDefaultsystemDiskRam());
        mSystemDiskSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public final <T1, T2> void onSelectCompleted(T1 selectedEntity, T2 selectedSubEntity, int inputNumber) {
                mSystemDiskCategoryType = (EcsSupportResourceItem) selectedEntity;
                mSystemDiskRam = inputNumber;
                mProcesser.setSystemDiskTypeAndRam(mSystemDiskCategoryType, mSystemDiskRam);
                refreshProperty("systemDiskType");
            }

            @Override
            public final <T> void onFirstGridViewItemClicked(T type) {
                EcsSupportResourceItem item = (EcsSupportResourceItem) type;
                if (item != null) {
                    // EcsUtils.getDiskRamInputNumber derives the number to show from the current
                    // input for the tapped category; the category's min and max are then applied
                    // to the input.
                    int checkNumber = EcsUtils.getDiskRamInputNumber(item, mSystemDiskSelectionView.getCurrentInputNumber());
                    mSystemDiskSelectionView.setInputFourData(item.getMin(), item.getMax(), checkNumber);
                }
            }
        });

        // The helper may return null, hence the check below. The listener reads
        // mSecurityGroupEntities at tap time, so the tapped index is valid only while the dialog
        // was built from that same list; securityGroupInited keeps this true by rebuilding the
        // dialog.
        mSecuritySelectionView = EcsUtils.getMultiLineSelectionView(mView.getContext(), "安全组",
                mSecurityGroupEntities, getSelectSecurityGroupIndex(), new ListSelectionView.SelectionListener() {
                    @Override
                    public final void onItemSelect(int selectIndex) {
                        mSelectedSecurity = mSecurityGroupEntities.get(selectIndex);
                        refreshProperty("securityDesc");
                        mProcesser.setSecurityGroup(mSelectedSecurity);
                    }
                });
        if (mSecuritySelectionView != null) {
            mSecuritySelectionView.setTipsText(mView.getContext().getString(R.string.ecs_buy_setting_security_tips));
        }

        mSwitchSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "虚拟交换机",
                mSwitchList, getSelectSwitchIndex(), new ListSelectionView.SelectionListener() {
                    @Override
                    public final void onItemSelect(int selectIndex) {
                        mSelectedSwitch = mSwitchList.get(selectIndex);
                        refreshProperty("switchDesc");
                        mProcesser.setSwitch(mSelectedSwitch);
                    }
                });
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        if (CollectionUtils.isNotEmpty(mProcesser.getDataDiskCategoryList())
                && mProcesser.getDataDiskMap() != null
                && mProcesser.getDataDiskMap().size() > 0) {
            for (int i = 0; i < mProcesser.getDataDiskMap().size(); i++) {
                int position = mProcesser.getDataDiskMap().keyAt(i);
                DataDiskEntity entity = mProcesser.getDataDiskMap().get(position);
                mDataDisks.put(position, entity);
                mView.doAddDataDisk(entity, position);
                mAddDataDiskIndex = mAddDataDiskIndex > position ? mAddDataDiskIndex : position;
            }
            mAddDataDiskIndex++;
        }

        // If the restored disks already reach the maximum, the add button is hidden at once.
        if (mDataDisks.size() == mProcesser.getDatadiskMaxNum()) {
            mAddDataDiskVis = false;
            refreshProperty("addDataDiskVis");
        }

        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");


    }

    public void onBack() {
        mView.onBack();
    }

    public CharSequence getNetworkType() {
        return mNetWorkType != null ? mNetWorkType.getName() : "";
    }

    @DependsOnStateOf("networkType")
    public boolean isVpcSelected() {
        // True only when the network type's Value equals vpc; a null type or an empty Value gives
        // false.
        return mNetWorkType != null && !TextUtils.isEmpty(mNetWorkType.Value) ? mNetWorkType.Value.equals("vpc") : false;
    }

    public void onVpcClick() {
        // Each handler that opens a dialog first checks connectivity and, when offline, shows a
        // short toast instead.
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }
        if (mVpcSelectionView != null) {
            // Preselects the current VPC on every open, because the selection can change after the
            // dialog was built.
            mVpcSelectionView.setDefaultSelect(getSelectVpcIndex());
            mVpcSelectionView.show();
        }
    }

    //专有网络
    public CharSequence getVpcDesc() {
        return mSelectedVpc == null ? "默认"
                : (TextUtils.isEmpty(mSelectedVpc.name) ?
                mSelectedVpc.id : mSelectedVpc.name);
    }

    public void onSwitchClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }
        if (mSwitchSelectionView != null) {
            mSwitchSelectionView.setDefaultSelect(getSelectSwitchIndex());
            mSwitchSelectionView.show();
        }
    }

    //虚拟交换机
    public CharSequence getSwitchDesc() {
        // When submission is blocked, a fixed text replaces the switch name whatever is selected.
        return !isCanSubmit ? "未创建虚拟交换机" :
                (mSelectedSwitch == null ? "默认"
                        : mSelectedSwitch.toString());
    }

    public void onSecurityGroupsClick() {
        // Unlike the other handlers, an empty security group list returns silently, before the
        // network check.
        if (CollectionUtils.isEmpty(mSecurityGroupEntities)) {
            return;
        }
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }
        if (mSecuritySelectionView != null) {
            mSecuritySelectionView.setDefaultSelect(getSelectSecurityGroupIndex());
            mSecuritySelectionView.show();
        }
    }

    public CharSequence getSecurityDesc() {
        return mSelectedSecurity == null ? "默认" :
                (TextUtils.isEmpty(mSelectedSecurity.name) ?
                        mSelectedSecurity.id : mSelectedSecurity.name);
    }

    public void onBandwidthTypeClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }

        if (mBandWidthTypeSelectionView != null) {
            // With no bandwidth type selected, nothing is shown, but the tracking count below
            // still runs.
            if (mSelectedBandwidthType != null) {
                mBandWidthTypeSelectionView.showGridWithNewInputFourContent(
                        mSelectedBandwidthType,
                        mSelectedBandwidthType.getMin(),
                        mSelectedBandwidthType.getMax(),
                        getDefaultBandwidth());
            }

            TrackUtils.count("ECS_Buy", "ChangeNetCharge");
        }
    }

    public void onSystemDiskClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }

        if (mSystemDiskSelectionView != null && mSystemDiskCategoryType != null) {
            // The input's default comes from the processer's current system disk size, not from
            // mSystemDiskRam.
            mSystemDiskSelectionView.showGridWithNewInputFourContent(
                    mSystemDiskCategoryType,
                    mSystemDiskCategoryType.getMin(),
                    mSystemDiskCategoryType.getMax(),
                    mProcesser.getSystemDiskRam());
        }
    }

    //带宽类型
    public CharSequence getBandwidthType() {
        // For a type named A with Unit M and mBandwidth 5, the text is A 5M.
        return mSelectedBandwidthType != null ?
                mSelectedBandwidthType.getName() + " " + mBandwidth + mSelectedBandwidthType.Unit : "";
    }

    public int getDefaultBandwidth() {
        return mBandwidth;
    }

    public int getMinBandwidth() {
        return mSelectedBandwidthType != null ?
                mSelectedBandwidthType.getMin() : 0;
    }

    public int getMaxBandwidth() {
        // Without a selected type, the maximum becomes Integer.MAX_VALUE and the minimum 0.
        return mSelectedBandwidthType != null ?
                mSelectedBandwidthType.getMax() : Integer.MAX_VALUE;
    }

    public boolean getAddDataDiskVis() {
        return mAddDataDiskVis;
    }

    public CharSequence getSystemDiskType() {
        // The null check uses the local field, while the name comes from the processer's current
        // category.
        return mSystemDiskCategoryType == null ? ""
                : (mProcesser.getSystemDiskCategory().getName() + " " + mSystemDiskRam + "GB");
    }

    public int getDefaultsystemDiskRam() {
        return mSystemDiskRam;
    }

    public int getMinSystemDiskRam() {
        return (mProcesser != null) && (mProcesser.getSystemDiskCategory() != null) ?
                mProcesser.getSystemDiskCategory().getMin() : 0;
    }

    public int getMaxSystemDiskRam() {
        return (mProcesser != null) && (mProcesser.getSystemDiskCategory() != null) ?
                mProcesser.getSystemDiskCategory().getMax() : Integer.MAX_VALUE;
    }


    public int getMinQuantity() {
        return mProcesser != null ? mProcesser.getMinOrderNum() : 1;
    }

    public int getMaxQuantity() {
        return mProcesser != null ? mProcesser.getMaxOrderNum() : Integer.MAX_VALUE;
    }


    /**
     * Each click builds a new dialog around a new DataDiskEntity preset to the first category and
     * that category's minimum size. The disk is stored only when the dialog reports completion, so
     * a dismissed dialog leaves nothing behind.
     */
    public void onAddDataDiskClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }
        if (CollectionUtils.isEmpty(mDataDiskCategories)) {
            return;
        }

        // Hides any open keyboard, such as one from the quantity input, before the dialog opens.
        hideSoftInputIfNeeded();
        //设置默认值
        final DataDiskEntity dataDisk = new DataDiskEntity();
        EcsSupportResourceItem defaultCategory = mDataDiskCategories.get(0);
        dataDisk.setCategoryName(defaultCategory.getName());
        dataDisk.setCategoryValue(defaultCategory.Value);
        dataDisk.setSize(defaultCategory.getMin());

        final GridSelectionView gridSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        gridSelectionView.setTitle("数据盘");
        int min = defaultCategory.getMin();
        int max = defaultCategory.getMax();
        int defaultValue = dataDisk.getSize();
        gridSelectionView.setDataWithGridInputFour(mDataDiskCategories, defaultCategory,
                min, max, defaultValue);
        gridSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public final <T1, T2> void onSelectCompleted(T1 selectedEntity, T2 selectedSubEntity, int inputNumber) {
                EcsSupportResourceItem datadiskcategory = ((EcsSupportResourceItem) selectedEntity);
                if (dataDisk != null) {
                    //处理输入数字的变化
                    if (inputNumber != dataDisk.getSize()) {
                        dataDisk.setSize(inputNumber);
                    }
                    //处理种类的变化
                    if (!TextUtils.equals(datadiskcategory.Value, dataDisk.getCategoryValue())) {
                        dataDisk.setCategoryValue(datadiskcategory.Value);
                        dataDisk.setCategoryName(datadiskcategory.getName());
                    }
                    // The key is raised before use: with the counter at 2, this disk gets key 3.
                    // If this brings the count to the maximum, for example 4 of 4, the add button
                    // is hidden.
                    mAddDataDiskIndex++;
                    mProcesser.addDataDisk(mAddDataDiskIndex, dataDisk);
                    mDataDisks.put(mAddDataDiskIndex, dataDisk);
                    if (mDataDisks.size() == mProcesser.getDatadiskMaxNum()) {
                        mAddDataDiskVis = false;
                        refreshProperty("addDataDiskVis");
                    }
                    refreshProperty("addDataDiskTips");
                    refreshProperty("containerVis");
                    mView.doAddDataDisk(dataDisk, mAddDataDiskIndex);
                }
            }

            @Override
            public final <T> void onFirstGridViewItemClicked(T key) {
                EcsSupportResourceItem type = (EcsSupportResourceItem) key;
                if (type != null) {
                    int checkNumber = EcsUtils.getDiskRamInputNumber(type, gridSelectionView.getCurrentInputNumber());
                    gridSelectionView.setInputFourData(type.getMin(), type.getMax(), checkNumber);
                }
            }
        });

        gridSelectionView.show();
        TrackUtils.count("ECS_Buy", "AddDataDisk");
    }

    /**
     * Remaining slots are the maximum minus the disks added; for example, 4 minus 1 gives 3. The
     * count is formatted into an HTML resource string and parsed with Html.fromHtml.
     */
    public CharSequence getAddDataDiskTips() {
        int addDisk = mDataDisks.size();
        return Html.fromHtml(AppContext.getInstance().getString(R.string.add_data_disk_tips,
                String.valueOf(mProcesser.getDatadiskMaxNum() - addDisk)));
    }

    public boolean isContainerVis() {
        return mDataDisks.size() > 0;
    }

    /**
     * Called from outside the binding. It removes the disk from both maps and shows the add button
     * again, since the count is now below the maximum. The key counter is not lowered.
     */
    public void removeDataDisk(int position) {
        mDataDisks.remove(position);
        mProcesser.deleteDataDisk(position);
        if (!mAddDataDiskVis) {
            mAddDataDiskVis = true;
            refreshProperty("addDataDiskVis");
        }
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
    }

    public List<EcsSupportResourceItem> getDataDiskCategories() {
        return mDataDiskCategories;
    }

    public void onDurationClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }
        // With no periods there is nothing to pick, so the processer gets null. The flag set here
        // makes durationInited reopen the dialog once periods arrive.
        if (CollectionUtils.isEmpty(mDurationEntities)) {
            mHasDurantionClicked = true;
            mProcesser.setDuration(null);
        } else {
            if (mDurationSelectionView != null) {
                mDurationSelectionView.setDefaultSelect(getSelectDurationIndex());
                mDurationSelectionView.show();
            }
        }
    }

    public CharSequence getDurationDesc() {
        return mSelectedDuration == null ? "默认" : mSelectedDuration.name;
    }

    /**
     * A null event, or a NumberFormatException from getCurrentNum, falls back to the processer's
     * minimum order number. Whatever the outcome, the quantity is passed on through setAmount.
     */
    public void onQuantityTextChanged(NumberChangeEvent event) {
        if (event == null) {
            mQuantity = mProcesser.getMinOrderNum();
        } else {
            try {
                mQuantity = event.getCurrentNum();
            } catch (NumberFormatException e) {
                mQuantity = mProcesser.getMinOrderNum();
            }
        }
        mProcesser.setAmount(mQuantity);
    }

    public CharSequence getQuantityHint() {
        return AppContext.getInstance().getString(R.string.quantity_hint, String.valueOf(getMinQuantity()), String.valueOf(getMaxQuantity()));
    }

    public int getDefaultQuantity() {
        return mQuantity;
    }

    public String getPrice() {
        // Empty until a price is known; otherwise mPrice is formatted through a resource string.
        return TextUtils.isEmpty(mPrice) ? ""
                : AppContext.getInstance().getString(R.string.rmb_with_space, mPrice);
    }

    public boolean isBandwidthPriceVis() {
        return mBandwidhtPriceVis;
    }

    public boolean isEnquiryLoadingVis() {
        return !isQuiryFinished;
    }

    /**
     * With price 0.8 and unit GB, the text passed to the resource is 0.8/GB.
     */
    public String getBandwidthPrice() {
        return TextUtils.isEmpty(mBandwidthPrice) ? ""
                : AppContext.getInstance().getString(R.string.rmb_with_space, mBandwidthPrice + mUnit);
    }

    public void onSubmit() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
            return;
        }

        hideSoftInputIfNeeded();
        mView.gotoConfirmOrder();

        TrackUtils.count("ECS_Buy", "Purchase2");
    }

    public boolean isSubmitEnable() {
        // All four must hold: a known network type, no enquiry running, submission allowed and the
        // last enquiry successful.
        return mNetWorkType != null && isQuiryFinished && isCanSubmit && isQuirySuccessed;
    }

    public boolean isSwitchEnable() {
        return isCanSubmit;
    }

    public boolean isSwitchArrowVisibility() {
        // The arrow shows only when there is more than one switch, that is, an actual choice; the
        // VPC and security arrows below follow the same rule.
        return !CollectionUtils.isEmpty(mSwitchList) && mSwitchList.size() > 1;
    }

    public boolean isVpcArrowVisibility() {
        return !CollectionUtils.isEmpty(mVpcs) && mVpcs.size() > 1;
    }

    public boolean isSecurityArrowVisibility() {
        return !CollectionUtils.isEmpty(mSecurityGroupEntities) && mSecurityGroupEntities.size() > 1;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Unregisters only after the base handling, matching the two registrations made in the
        // constructor.
        mProcesser.removeDataListener(this);
        mProcesser.removeOrderListener(this);
    }

    @Override
    public void startLoading() {
        mView.startLoading();
    }

    @Override
    public void finishLoading() {
        mView.finishLoading();
    }

    @Override
    public void errorLoading(String info) {
        // A loading error hides the progress indicator and closes the screen.
        mView.finishLoading();
        mView.onBack();
    }

    /**
     * This and the other empty callbacks carry zone, IO, instance type and image data that this
     * screen does not display.
     */
    @Override
    public void zoneInited(EcsBuyBaseEntity region, EcsBuyBaseEntity zone) {

    }

    @Override
    public void ioOptimiseInited(boolean supportIOOptimise, boolean onlySupportIOOptimise, boolean ioOptimise) {

    }

    @Override
    public void instanceTypeInited(EcsBaseNameValueEntity instanceType) {

    }

    @Override
    public void imageTypeInited(List<ImageType> types, ImageType type) {

    }

    @Override
    public void imageCustomInited(List<ImageDetailEntity> list, ImageDetailEntity image) {

    }

    @Override
    public void imageSharedInited(List<ImageDetailEntity> list, ImageDetailEntity image) {

    }

    @Override
    public void imageCommonInited(List<ImageSystemEntity> list, ImageSystemEntity image) {

    }

    @Override
    public void imageVersionInited(List<ImageDetailEntity> list, ImageDetailEntity version) {

    }

    @Override
    public void networkTypeInited(List<EcsSupportResourceItem> list, EcsSupportResourceItem networkType) {
        //网络类型
        mNetWorkType = networkType;
        // A refresh of networkType also refreshes vpcSelected through the declared dependency.
        // submitEnable is refreshed because it requires a known network type.
        refreshProperty("networkType");
        refreshProperty("submitEnable");
    }

    @Override
    public void vpcInited(List<VpcEntity> list, VpcEntity vpc) {
        //vpc列表
        mVpcs = list;
        //选中的vpc
        mSelectedVpc = vpc;
        refreshProperty("vpcDesc");
        refreshProperty("vpcArrowVisibility");

        // Rebuilt so the dialog's items match the new mVpcs that its listener indexes.
        buildVpcSelectionView();
    }

    @Override
    public void switchInited(List<SwitchEntity> list, SwitchEntity switchId, boolean enableSubmit) {
        //交换机
        mSwitchList = list;
        mSelectedSwitch = switchId;
        // One flag drives submit, switch enablement and the switch description, so all of them are
        // refreshed.
        isCanSubmit = enableSubmit;
        refreshProperty("switchDesc");
        refreshProperty("submitEnable");
        refreshProperty("switchEnable");
        refreshProperty("switchArrowVisibility");

        mSwitchSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "虚拟交换机",
                mSwitchList, getSelectSwitchIndex(), new ListSelectionView.SelectionListener() {
                    @Override
                    public final void onItemSelect(int selectIndex) {
                        // Reads mSwitchList at tap time, which this method has just replaced, so
                        // the dialog and the list match.
                        mSelectedSwitch = mSwitchList.get(selectIndex);
                        refreshProperty("switchDesc");
                        mProcesser.setSwitch(mSelectedSwitch);
                    }
                });
    }

    @Override
    public void securityGroupInited(List<SecurityGroupEntity> list, SecurityGroupEntity securityGroup) {
        mSecurityGroupEntities = list;
        mSelectedSecurity = securityGroup;
        refreshProperty("securityDesc");
        refreshProperty("securityArrowVisibility");

        // Rebuilt for the same reason as the switch dialog; the tips text is set again because the
        // new dialog is a fresh object.
        mSecuritySelectionView = EcsUtils.getMultiLineSelectionView(mView.getContext(), "安全组", mSecurityGroupEntities, getSelectSecurityGroupIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public final void onItemSelect(int selectIndex) {
                mSelectedSecurity = mSecurityGroupEntities.get(selectIndex);
                refreshProperty("securityDesc");
                mProcesser.setSecurityGroup(mSelectedSecurity);
            }
        });
        if (mSecuritySelectionView != null) {
            mSecuritySelectionView.setTipsText(mView.getContext().getString(R.string.ecs_buy_setting_security_tips));
        }
    }

    @Override
    public void bandwidthTypeInited(List<EcsSupportResourceItem> list, EcsSupportResourceItem type) {
        // The bandwidth dialog is not rebuilt here. onBandwidthTypeClick passes the current type,
        // its limits and mBandwidth each time it opens.
        mSelectedBandwidthType = type;
        refreshProperty("bandwidthType");
    }

    @Override
    public void bandiwdthInited(EcsSupportResourceItem type, int bandwidth) {
        // Only the value is stored. Min and max are refreshed because their getters read
        // mSelectedBandwidthType.
        mBandwidth = bandwidth;
        refreshProperty("defaultBandwidth");
        refreshProperty("minBandwidth");
        refreshProperty("maxBandwidth");
    }

    @Override
    public void systemDiskCategoryInited(List<EcsSupportResourceItem> list, EcsSupportResourceItem type) {
        mSystemDiskCategoryType = type;
        refreshProperty("systemDiskType");
    }

    @Override
    public void systemDiskRamInited(int min, int max, String unit, int defaultRam) {
        // The min, max and unit arguments are not stored; the limit getters read the processer's
        // system disk category instead.
        mSystemDiskRam = defaultRam;
        refreshProperty("defaultsystemDiskRam");
        refreshProperty("minSystemDiskRam");
        refreshProperty("maxSystemDiskRam");
    }

    @Override
    public void durationInited(List<BuyPeriodEntity> list, BuyPeriodEntity duration) {
        //周期
        mDurationEntities = list;
        //选中的周期
        mSelectedDuration = duration;

        refreshProperty("durationDesc");

        buildDurationSelectionView();

        if (mHasDurantionClicked && mDurationSelectionView != null) {
            mHasDurantionClicked = false;
            mDurationSelectionView.show();
        }
    }

    //份数
    @Override
    public void amountInited(int amount) {
        // Min and max are refreshed because their getters read the processer again.
        mQuantity = amount;
        refreshProperty("defaultQuantity");
        refreshProperty("minQuantity");
        refreshProperty("maxQuantity");
    }

    @Override
    public void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPrice) {
        isQuiryFinished = true;
        isQuirySuccessed = true;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");

        // Each completion replaces mPrice; a missing bandwidth price clears and hides that line.
        mPrice = orderPrice.getTradePriceString();
        refreshProperty("price");

        if (bandwidthPrice != null) {
            mBandwidthPrice = bandwidthPrice.getTradePriceString();
            mBandwidhtPriceVis = true;
            // An empty unit gives no suffix; otherwise a slash is prefixed, so GB gives /GB.
            mUnit = TextUtils.isEmpty(bandwidthPrice.getUnit()) ? "" : "/" + bandwidthPrice.getUnit();
        } else {
            mBandwidthPrice = "";
            mBandwidhtPriceVis = false;
        }
        refreshProperty("bandwidthPrice");
        refreshProperty("bandwidthPriceVis");
    }

    @Override
    public void enquiryFailed() {
        isQuiryFinished = true;
        // The loading indicator goes away, but the failed flag keeps submit disabled until a later
        // enquiry completes.
        isQuirySuccessed = false;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");

        AliyunUI.showNewToast("询价失败", 2);
    }

    @Override
    public void enquiryStart() {
        // Disables submit and shows the loading indicator until the enquiry completes or fails.
        isQuiryFinished = false;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");
    }

    @Override
    public void orderCompleted(String orderId) {

    }

    @Override
    public void orderFailed(boolean isNoNetwork) {

    }

    public void doEnquiry() {
        // No enquiry is started before a network type is known.
        if (mNetWorkType != null) {
            mProcesser.doEnquiry();
        }
    }

    public void updateDataDisk(int position, DataDiskEntity entity) {
        if (mProcesser != null) {
            mProcesser.updateDataDisk(position, entity);
        }
    }

    public DataDiskEntity getDataDiskEntityWithKey(int key) {
        return mProcesser != null ? mProcesser.getDataDiskEntityWithKey(key) : null;
    }

    public EcsSupportResourceItem getDiskRestrictWithCategoryValue(String categoryValue) {
        return mProcesser != null ? mProcesser.getDiskRestrictWithCategoryValue(categoryValue) : null;
    }

    //获取当前选中的周期
    private int getSelectDurationIndex() {
        int selectIndex = 0;
        if (mDurationEntities != null && !CollectionUtils.isEmpty(mDurationEntities) && mSelectedDuration != null) {
            // indexOf gives -1 for a selection that is not in the list. The clamp turns it into 0,
            // so the first item is preselected; the three index helpers below work the same way.
            selectIndex = mDurationEntities.indexOf(mSelectedDuration);
            selectIndex = selectIndex > 0 ? selectIndex : 0;
        }
        return selectIndex;
    }

    //获取当前选中的vpc
    private int getSelectVpcIndex() {
        int selectIndex = 0;
        if (mVpcs != null && !CollectionUtils.isEmpty(mVpcs) && mSelectedVpc != null) {
            selectIndex = mVpcs.indexOf(mSelectedVpc);
            selectIndex = selectIndex > 0 ? selectIndex : 0;
        }
        return selectIndex;
    }

    private int getSelectSwitchIndex() {
        int selectSwitchIndex = 0;
        if (mSwitchList != null && !CollectionUtils.isEmpty(mSwitchList) && mSelectedSwitch != null) {
            selectSwitchIndex = mSwitchList.indexOf(mSelectedSwitch);
            selectSwitchIndex = selectSwitchIndex > 0 ? selectSwitchIndex : 0;
        }
        return selectSwitchIndex;
    }

    private int getSelectSecurityGroupIndex() {
        int selectSecurityGroupIndex = 0;
        if (mSecurityGroupEntities != null && !CollectionUtils.isEmpty(mSecurityGroupEntities) && mSelectedSecurity != null) {
            selectSecurityGroupIndex = mSecurityGroupEntities.indexOf(mSelectedSecurity);
            selectSecurityGroupIndex = selectSecurityGroupIndex > 0 ? selectSecurityGroupIndex : 0;
        }
        return selectSecurityGroupIndex;
    }

    private void hideSoftInputIfNeeded() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception is caught and printed, including the null pointer raised when no view
            // has focus and getCurrentFocus returns null, so the caller carries on.
            imm.hideSoftInputFromWindow(mView.getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildDurationSelectionView() {
        // The listener reads mDurationEntities at tap time, so call this again whenever that field
        // is replaced.
        mDurationSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "时长", mDurationEntities,
                getSelectDurationIndex(), new ListSelectionView.SelectionListener() {
                    @Override
                    public final void onItemSelect(int selectIndex) {
                        mSelectedDuration = mDurationEntities.get(selectIndex);
                        refreshProperty("durationDesc");
                        mProcesser.setDuration(mSelectedDuration);
                    }
                });
    }

    private void buildVpcSelectionView() {
        // Same rule as for duration: the listener indexes mVpcs, so vpcInited rebuilds the dialog
        // after replacing the list.
        mVpcSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "专有网络", mVpcs,
                getSelectVpcIndex(), new ListSelectionView.SelectionListener() {
                    @Override
                    public final void onItemSelect(int selectIndex) {
                        mSelectedVpc = mVpcs.get(selectIndex);
                        refreshProperty("vpcDesc");
                        mProcesser.setVpc(mSelectedVpc);
                    }
                });
    }
}
