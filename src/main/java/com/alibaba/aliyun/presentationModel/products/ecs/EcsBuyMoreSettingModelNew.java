/*
 * Backs a purchase settings page. Starting values come from the shared EcsBuySyncManagerNew
 * singleton, and the page offers pickers for duration, VPC, switch, security group, bandwidth,
 * system disk and data disks. Each user choice updates a local field, refreshes the bound property
 * and then passes the choice to the manager. In turn, the manager calls the listener methods here
 * when lists, defaults, prices or loading states change, and those refresh the affected
 * properties. Listener registration happens in the constructor and is undone in onActivityDestroy.
 * Data disks are held both here and in the manager under the same integer keys.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySyncManagerNew;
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
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.event.NumberChangeEvent;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.aliyun.view.products.ecs.EcsBuyMoreSettingView;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

/**
 * The bound model for the page and also a listener for the manager's settings and order events.
 * Most fields mirror manager state and are overwritten whenever the matching Inited callback
 * arrives, so getters return the latest value the manager reported or the user chose.
 */
@PresentationModel
@Deprecated
public class EcsBuyMoreSettingModelNew extends AbstractActivityModel implements EcsBuySyncManagerNew.EcsBuyOrderListener, EcsBuySyncManagerNew.EcsBuySettingsListener {
    /**
     * The view supplies the context, the loading display, navigation and data-disk rows. It is set
     * once here and never replaced.
     */
    private EcsBuyMoreSettingView mView;

    /**
     * ------------------- 页面控制项 -------------------
     */
    private ListSelectionView mDurationSelectionView;
    /**
     * The VPC, duration, switch and security pickers come from EcsUtils and are null-checked
     * before use. The switch, security and duration pickers are rebuilt whenever new lists arrive,
     * so their rows follow the current list.
     */
    private ListSelectionView mVpcSelectionView;
    private GridSelectionView mBandWidthTypeSelectionView;
    private GridSelectionView mSystemDiskSelectionView;
    private ListSelectionView mSwitchSelectionView;
    private ListSelectionView mSecuritySelectionView;

    /**
     * ------------------- 中间状态保持值 -------------------
     */
    // 默认的网络类型
    private EcsBaseNameValueEntity mNetWorkType;

    // VPC 列表
    private List<VpcEntity> mVpcs;
    // 选中的VPC
    private VpcEntity mSelectedVpc;

    // 虚拟交换机列表
    private List<SwitchEntity> mSwitchList;
    // 选中的交换机
    private SwitchEntity mSelectedSwitch;

    // 安全组列表
    private List<SecurityGroupEntity> mSecurityGroupEntities;
    // 选中的安全组
    private SecurityGroupEntity mSelectedSecurity;

    // 系统盘的种类数组
    private List<EcsBaseNameValueEntity> mSystemDiskCategories;
    // 选中的系统盘种类
    private EcsBaseNameValueEntity mSystemDiskCategoryType;
    // 选中的系统盘容量
    private int mSystemDiskRam;

    // 数据盘的种类数组
    private List<EcsBaseNameValueEntity> mDataDiskCategories;
    // 选中的数据盘存储
    private SparseArray<DataDiskEntity> mDataDisks;
    // 标示添加磁盘的 index
    private int mAddDataDiskIndex = 0;
    // 是否显示添加数据盘按钮
    private boolean mAddDataDiskVis = true;

    // 选中的带宽种类
    private EcsBaseNameValueEntity mSelectedBandwidthType;
    // 选中的带宽范围
    private EcsBaseMinMaxEntity mBandwidthRestrict;
    // 选中的带宽大小
    private int mBandwidth;

    // 选中的购买数量
    private int mQuantity;

    // 是否点击过购买时长
    private boolean mHasDurantionClicked = false;
    // 用户选择的时长信息
    private List<BuyPeriodEntity> mDurationEntities;
    // 选中的购买时长类型
    private BuyPeriodEntity mSelectedDuration;

    /**
     * ------------------- 页面控制项 --------------------
     */
    // 询价是否完成
    private boolean isQuiryFinished = true;

    /**
     * Set false by enquiryFailed and true by enquiryCompleted. isSubmitEnable requires it to be
     * true, so a failed enquiry blocks submission until a later enquiry succeeds.
     */
    private boolean isQuirySuccessed = true;

    // 提交按钮的是否可以点击
    private boolean isCanSubmit = true;

    // 价格仅供展示
    private String mPrice;

    // 带宽价格是否可见
    private boolean mBandwidhtPriceVis = false;

    // 带宽价格
    private String mBandwidthPrice;
    /**
     * Either empty or a slash followed by the bandwidth price unit. It is appended to the
     * bandwidth price text.
     */
    private String mUnit;

    //管理器，用于初始化和管理数据
    private EcsBuySyncManagerNew mSettingsManager;

    /**
     * All starting values are read from the manager before the pickers are built, because picker
     * construction calls getters such as getMinBandwidth and getSelectVpcIndex.
     */
    public EcsBuyMoreSettingModelNew(EcsBuyMoreSettingView view) {
        mView = view;

        // The manager is a shared singleton, so the values read below are whatever state it
        // already holds.
        mSettingsManager = EcsBuySyncManagerNew.getInstance();
        //添加监听
        mSettingsManager.addSettingsListener(this);
        // Both registrations stay in place until onActivityDestroy removes them; until then the
        // manager keeps a reference to this model.
        mSettingsManager.addOrderListener(this);

        mNetWorkType = mSettingsManager.getWebType();

        mVpcs = mSettingsManager.getVpcList();
        mSelectedVpc = mSettingsManager.getVpc();

        mSwitchList = mSettingsManager.getSwitchList();
        mSelectedSwitch = mSettingsManager.getSwitchEntity();

        mSecurityGroupEntities = mSettingsManager.getSecurityGroupList();
        mSelectedSecurity = mSettingsManager.getSecurityGroup();

        mSystemDiskCategories = mSettingsManager.getSystemDiskCategoryList();
        mSystemDiskCategoryType = mSettingsManager.getSystemDiskCategory();
        mSystemDiskRam = mSettingsManager.getDefaultSystemDiskRam();

        mDataDiskCategories = mSettingsManager.getDataDiskCategoryList();
        // The initial capacity is the manager's maximum data-disk count. SparseArray can still
        // grow past it, so the limit is enforced by hiding the add button instead.
        mDataDisks = new SparseArray<>(mSettingsManager.getDatadiskMaxNum());

        mSelectedBandwidthType = mSettingsManager.getBandWidthType();
        mBandwidthRestrict = mSettingsManager.getBandwidthRestrict();
        mBandwidth = mSettingsManager.getBandWidth();

        mQuantity = mSettingsManager.getQuantity();
        mDurationEntities = mSettingsManager.getDurationList();
        mSelectedDuration = mSettingsManager.getDuration();

        // With no order price from the manager, mPrice stays null and getPrice returns an empty
        // string.
        if (mSettingsManager.getOrderPrice() != null) {
            mPrice = Float.toString(mSettingsManager.getOrderPrice().getTradePrice());
        }
        isCanSubmit = mSettingsManager.isCanSubmitOrder();

        mDurationSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "时长", mDurationEntities, getSelectDurationIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int position) {
                // Each picker listener follows the same order: update the local selection, refresh
                // the bound text, then pass the choice to the manager.
                mSelectedDuration = mDurationEntities.get(position);
                refreshProperty("durationDesc");
                mSettingsManager.setDuration(mSelectedDuration);
            }
        });

        mVpcSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "专有网络", mVpcs, getSelectVpcIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int index) {
                mSelectedVpc = mVpcs.get(index);
                refreshProperty("vpcDesc");
                mSettingsManager.setVpc(mSelectedVpc);
            }
        });

        // Bandwidth uses a grid of types plus a numeric input. The input callback below only
        // stores the typed number as a temporary value in the manager; the final value arrives in
        // onSelectCompleted.
        mBandWidthTypeSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        mBandWidthTypeSelectionView.setTitle("带宽");
        mBandWidthTypeSelectionView.setInputFourEditCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
            @Override
            public void onNumberChange(int currentNum, String text) {
                mSettingsManager.setTempBandwidth(currentNum);
            }

            @Override
            public void canNotAdd(int nextNum, String max) {

            }

            @Override
            public void canNotSub(int nextNum, String min) {

            }

        });
        // Clears any temporary bandwidth left in the shared manager before the grid is filled with
        // the current range and value.
        mSettingsManager.setTempBandwidth(0);
        // The range comes from mBandwidthRestrict: with no restriction the input spans 0 to
        // Integer.MAX_VALUE. The starting value is the current mBandwidth.
        mBandWidthTypeSelectionView.setDataWithGridInputFour(mSettingsManager.getBandWidthTypeList(),
                mSelectedBandwidthType,
                getMinBandwidth(),
                getMaxBandwidth(),
                getDefaultBandwidth(),
                "带宽",
                "付费类型",
                "带宽值",
                "M");

        mBandWidthTypeSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T1, T2> void onSelectCompleted(T1 gridSelectEntity, T2 inputFourSelectEntity, int inputTotalValue) {
                mSelectedBandwidthType = (EcsBaseNameValueEntity) gridSelectEntity;
                mBandwidth = inputTotalValue;
                // The manager receives type and number together. The restriction is read back
                // afterwards, so getMinBandwidth and getMaxBandwidth use the limits held after the
                // new type.
                mSettingsManager.setBandwidthTypeAndNumber(mSelectedBandwidthType, mBandwidth);
                mBandwidthRestrict = mSettingsManager.getBandwidthRestrict();
                refreshProperty("bandwidthType");
            }

            @Override
            public <T> void onFirstGridViewItemClicked(T firstItemData) {
                EcsBaseNameValueEntity entity = (EcsBaseNameValueEntity) firstItemData;
                // Tapping a type switches the input range to that type's limits. The manager
                // chooses the number to show from the type, its limits and the number currently
                // typed. If the type has no limits, the input stays unchanged.
                EcsBaseMinMaxEntity mmEntity = mSettingsManager.getBandwidthRestrictWithKey(entity);
                if (mmEntity != null) {
                    int restoreBandwidth = mSettingsManager.getTempBandwidthWithType(entity, mmEntity, mBandWidthTypeSelectionView.getCurrentInputNumber());
                    mBandWidthTypeSelectionView.setInputFourData(mmEntity.getMin(), mmEntity.getMax(), restoreBandwidth);
                }
            }
        });

        mSystemDiskSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        mSystemDiskSelectionView.setTitle("系统盘");
        mSystemDiskSelectionView.setDataWithGridInputFour(mSettingsManager.getSystemDiskCategoryList(),
                mSystemDiskCategoryType,
                getMinSystemDiskRam(),
                getMaxSystemDiskRam(),
                getDefaultsystemDiskRam());
        mSystemDiskSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T1, T2> void onSelectCompleted(T1 gridSelectEntity, T2 inputFourSelectEntity, int inputTotalValue) {
                // The category and size are stored locally, then passed to the manager together,
                // and the label is refreshed.
                mSystemDiskCategoryType = (EcsBaseNameValueEntity) gridSelectEntity;
                mSystemDiskRam = inputTotalValue;

                mSettingsManager.setSystemDiskTypeAndRam(mSystemDiskCategoryType, mSystemDiskRam);
                refreshProperty("systemDiskType");
            }

            @Override
            public <T> void onFirstGridViewItemClicked(T firstItemData) {
                EcsBaseNameValueEntity systemDiskCategory = (EcsBaseNameValueEntity) firstItemData;
                if (systemDiskCategory != null) {
                    EcsBaseMinMaxEntity mmEntity = mSettingsManager.getSystemRestrictWithCategoryValue(systemDiskCategory.value);
                    if (mmEntity != null) {
                        // EcsUtils fits the size currently typed to the new category's limits
                        // before the input is reset to that range.
                        int systemRam = EcsUtils.getDiskRamInputNumber(mmEntity, mSystemDiskSelectionView.getCurrentInputNumber());

                        mSystemDiskSelectionView.setInputFourData(mmEntity.getMin(), mmEntity.getMax(), systemRam);
                    }
                }
            }
        });

        mSecuritySelectionView = EcsUtils.getMultiLineSelectionView(mView.getContext(), "安全组", mSecurityGroupEntities, getSelectSecurityGroupIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int index) {
                mSelectedSecurity = mSecurityGroupEntities.get(index);
                refreshProperty("securityDesc");
                mSettingsManager.setSecurityGroup(mSelectedSecurity);
            }
        });
        // The tips text is set only when EcsUtils returned a picker.
        if (mSecuritySelectionView != null) {
            mSecuritySelectionView.setTipsText(mView.getContext().getString(R.string.ecs_buy_setting_security_tips));
        }

        mSwitchSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "虚拟交换机", mSwitchList, getSelectSwitchIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int index) {
                mSelectedSwitch = mSwitchList.get(index);
                refreshProperty("switchDesc");
                mSettingsManager.setSwitch(mSelectedSwitch);
            }
        });
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        /**
         * 初始化数据磁盘
         */
        if (CollectionUtils.isNotEmpty(mSettingsManager.getDataDiskCategoryList()) && mSettingsManager.getDataDiskMap() != null && mSettingsManager.getDataDiskMap().size() > 0) {
            // Restores the data disks the manager already holds and adds one view row per key.
            // mAddDataDiskIndex becomes the largest key plus one. For keys 1 and 3 it ends at 4,
            // and because onAddDataDiskClick adds one before use, the next new disk gets key 5.
            for (int i = 0; i < mSettingsManager.getDataDiskMap().size(); i++) {
                int key = mSettingsManager.getDataDiskMap().keyAt(i);
                DataDiskEntity entity = mSettingsManager.getDataDiskMap().get(key);
                mDataDisks.put(key, entity);
                mView.doAddDataDisk(entity, key);
                mAddDataDiskIndex = mAddDataDiskIndex > key ? mAddDataDiskIndex : key;
            }
            mAddDataDiskIndex++;
        }

        // 添加磁盘
        if (mDataDisks.size() == mSettingsManager.getDatadiskMaxNum()) {
            mAddDataDiskVis = false;
            refreshProperty("addDataDiskVis");
        }
        // Tips and container visibility are refreshed in every case, because both depend on the
        // disk count just restored.
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
    }

    /**
     * Goes back through the view, with no model state changed.
     */
    public void onBack() {
        mView.onBack();
    }

    /**
     * -------------------- 网络类型选择相关代码 ----------------------
     */
    public CharSequence getNetworkType() {
        // Empty text until a network type is reported.
        return mNetWorkType != null ? mNetWorkType.name : "";
    }

    @DependsOnStateOf("networkType")
    public boolean isVpcSelected() {
        // true only when the network type's value is the string "1". A null type or an empty value
        // gives false.
        return mNetWorkType != null && !TextUtils.isEmpty(mNetWorkType.value) ? mNetWorkType.value.equals("1") : false;
    }

    public void onVpcClick() {
        // Without a network connection a toast is shown and the picker stays closed.
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else if (mVpcSelectionView != null) {
            // The highlighted row is reset to the current selection on every open, since the list
            // or selection may have changed since the last show.
            mVpcSelectionView.setDefaultSelect(getSelectVpcIndex());
            mVpcSelectionView.show();
        }
    }

    public CharSequence getVpcDesc() {
        // Falls back from the name to the id when the name is empty, and to a fixed default label
        // when nothing is selected.
        return mSelectedVpc == null ? "默认" : TextUtils.isEmpty(mSelectedVpc.name) ? mSelectedVpc.id : mSelectedVpc.name;
    }

    public void onSwitchClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else if (mSwitchSelectionView != null) {
            mSwitchSelectionView.setDefaultSelect(getSelectSwitchIndex());
            mSwitchSelectionView.show();
        }
    }

    public CharSequence getSwitchDesc() {
        // While submission is not allowed, a fixed message about a missing switch is shown,
        // whatever switch is held.
        return !isCanSubmit ? "未创建虚拟交换机" : (mSelectedSwitch == null ? "默认" : mSelectedSwitch.toString());
    }

    public void onSecurityGroupsClick() {
        // With a null or empty group list the click is ignored, without even a network toast.
        if (!CollectionUtils.isEmpty(mSecurityGroupEntities)) {
            if (!EcsUtils.isNetworkConnected()) {
                AliyunUI.showNewToast("无网络", 2);
            } else if (mSecuritySelectionView != null) {
                mSecuritySelectionView.setDefaultSelect(getSelectSecurityGroupIndex());
                mSecuritySelectionView.show();
            }
        }
    }

    public CharSequence getSecurityDesc() {
        return mSelectedSecurity == null ? "默认" : TextUtils.isEmpty(mSelectedSecurity.name) ? mSelectedSecurity.id : mSelectedSecurity.name;
    }

    public void onBandwidthTypeClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else if (mBandWidthTypeSelectionView != null) {
            // The grid opens with the current bandwidth type preselected.
            mBandWidthTypeSelectionView.showGridWithFirstSelectPosition(mSelectedBandwidthType);
            TrackUtils.count("ECS_Buy", "ChangeNetCharge");
        }
    }

    public void onSystemDiskClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else if (mSystemDiskSelectionView != null) {
            // The grid opens with the current category and the manager's current system-disk size
            // and limits. With no limits the click does nothing.
            EcsBaseMinMaxEntity mmEntity = mSettingsManager.getSystemDiskSizeRestrict();
            if (mmEntity != null) {
                mSystemDiskSelectionView.showGridWithNewInputFourContent(mSystemDiskCategoryType, mmEntity.getMin(), mmEntity.getMax(), mSettingsManager.getSystemDiskRam());
            }
        }
    }

    public CharSequence getBandwidthType() {
        // For a type named T and a bandwidth of 5, the label reads "T 5M".
        return mSelectedBandwidthType != null ? mSelectedBandwidthType.name + " " + mBandwidth + "M" : "";
    }

    public int getDefaultBandwidth() {
        return mBandwidth;
    }

    public int getMinBandwidth() {
        // With no restriction yet, the minimum is 0 and the maximum is Integer.MAX_VALUE, which
        // leaves the input unbounded.
        return mBandwidthRestrict != null ? mBandwidthRestrict.getMin() : 0;
    }

    public int getMaxBandwidth() {
        return mBandwidthRestrict != null ? mBandwidthRestrict.getMax() : Integer.MAX_VALUE;
    }

    public boolean getAddDataDiskVis() {
        return mAddDataDiskVis;
    }

    public CharSequence getSystemDiskType() {
        // The null check is on the local category, but the name comes from the manager's category.
        // For a category named C and a size of 40, the text is "C 40GB".
        return mSystemDiskCategoryType == null ? "" : mSettingsManager.getSystemDiskCategory().name + " " + mSystemDiskRam + "GB";
    }

    public int getDefaultsystemDiskRam() {
        return mSystemDiskRam;
    }

    public int getMinSystemDiskRam() {
        // Reads the manager's system-disk restriction on every call rather than a stored copy.
        return mSettingsManager != null && mSettingsManager.getSystemDiskSizeRestrict() != null ? mSettingsManager.getSystemDiskSizeRestrict().getMin() : 0;
    }

    public int getMaxSystemDiskRam() {
        return mSettingsManager != null && mSettingsManager.getSystemDiskSizeRestrict() != null ? mSettingsManager.getSystemDiskSizeRestrict().getMax() : Integer.MAX_VALUE;
    }

    public int getMinQuantity() {
        // 1 and Integer.MAX_VALUE apply only when the manager is null; otherwise the manager's
        // quantity limits are used.
        return mSettingsManager != null ? mSettingsManager.getQuantityMinSize() : 1;
    }

    public int getMaxQuantity() {
        return mSettingsManager != null ? mSettingsManager.getQuantityMaxSize() : Integer.MAX_VALUE;
    }

    public void onAddDataDiskClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else if (!CollectionUtils.isEmpty(mDataDiskCategories)) {
            //隐藏键盘
            hideSoftInputIfNeeded();

            // The new disk is built before the dialog opens, but it reaches the manager, the local
            // map and the view only in onSelectCompleted. Until that callback runs, nothing is
            // added.
            final DataDiskEntity dataDisk = new DataDiskEntity();
            EcsBaseNameValueEntity bnve = mSettingsManager.getDataCategory();
            // Uses the manager's data category if the list contains it by equals; otherwise the
            // first category. The list is known to be non-empty here.
            if (bnve == null || !mDataDiskCategories.contains(bnve)) {
                bnve = mDataDiskCategories.get(0);
            }
            dataDisk.setCategoryName(bnve.name);
            dataDisk.setCategoryValue(bnve.value);
            // The initial size is the category's minimum, or 0 when the category has no known
            // limits.
            EcsBaseMinMaxEntity ramEntity = mSettingsManager.getDiskRestrictWithCategoryValue(bnve.value);
            if (ramEntity != null) {
                dataDisk.setSize(ramEntity.getMin());
            } else {
                dataDisk.setSize(0);
            }

            // 数据盘容量范围
            EcsBaseMinMaxEntity entity = EcsBuySyncManagerNew.getInstance().getDiskRestrictWithCategoryValue(dataDisk.getCategoryValue());

            // 数据盘选择
            final GridSelectionView gridSelectionView = new GridSelectionView(mView.getContext(), GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
            gridSelectionView.setTitle("数据盘");

            // A new entity carrying the disk's category name and value marks the preselected grid
            // item.
            EcsBaseNameValueEntity selectdataDisk = new EcsBaseNameValueEntity(dataDisk.getCategoryName(), dataDisk.getCategoryValue());
            gridSelectionView.setDataWithGridInputFour(mDataDiskCategories, selectdataDisk,
                    entity != null ? entity.getMin() : 0,
                    entity != null ? entity.getMax() : Integer.MAX_VALUE,
                    dataDisk.getSize());

            gridSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T1, T2> void onSelectCompleted(T1 gridSelectEntity, T2 inputFourSelectEntity, int inputTotalValue) {
                    EcsBaseNameValueEntity datadiskcategory = (EcsBaseNameValueEntity) gridSelectEntity;
                    if (dataDisk != null) {
                        // Copies the final size and category into the disk only where they differ
                        // from the values it started with.
                        if (inputTotalValue != dataDisk.getSize()) {
                            dataDisk.setSize(inputTotalValue);
                        }

                        if (!TextUtils.equals(datadiskcategory.value, dataDisk.getCategoryValue())) {
                            dataDisk.setCategoryValue(datadiskcategory.value);
                            dataDisk.setCategoryName(datadiskcategory.name);
                        }

                        // The key is increased before use, so each added disk gets a key higher
                        // than any used before. Keys are not reused after removeDataDisk.
                        mAddDataDiskIndex += 1;
                        // The manager, the local map and the view row all receive the same key, so
                        // later update and delete calls refer to the same disk.
                        mSettingsManager.addDataDisk(mAddDataDiskIndex, dataDisk);
                        mDataDisks.put(mAddDataDiskIndex, dataDisk);

                        // Hides the add button once the count reaches the maximum.
                        if (mDataDisks.size() == mSettingsManager.getDatadiskMaxNum()) {
                            mAddDataDiskVis = false;
                            refreshProperty("addDataDiskVis");
                        }
                        refreshProperty("addDataDiskTips");
                        refreshProperty("containerVis");

                        mView.doAddDataDisk(dataDisk, mAddDataDiskIndex);
                    }
                }

                @Override
                public <T> void onFirstGridViewItemClicked(T firstItemData) {
                    EcsBaseNameValueEntity dataDiskCategory = (EcsBaseNameValueEntity) firstItemData;
                    if (dataDiskCategory != null) {
                        // The same range switch as in the system-disk grid, but using the
                        // data-disk limits for the tapped category.
                        EcsBaseMinMaxEntity mmEntity = getDiskRestrictWithCategoryValue(dataDiskCategory.value);
                        if (mmEntity != null) {
                            int systemRam = EcsUtils.getDiskRamInputNumber(mmEntity, gridSelectionView.getCurrentInputNumber());
                            gridSelectionView.setInputFourData(mmEntity.getMin(), mmEntity.getMax(), systemRam);
                        }
                    }
                }
            });

            gridSelectionView.show();
            TrackUtils.count("ECS_Buy", "AddDataDisk");
        }
    }

    public CharSequence getAddDataDiskTips() {
        int size = mDataDisks.size();
        // Remaining slots are the maximum minus the disks held. With a maximum of 4 and one disk,
        // the resource receives "3".
        return Html.fromHtml(AppContext.getInstance().getString(R.string.add_data_disk_tips, String.valueOf(mSettingsManager.getDatadiskMaxNum() - size)));
    }

    public boolean isContainerVis() {
        // Controls the container of data-disk rows, which shows only while at least one disk is
        // held.
        return mDataDisks.size() > 0;
    }

    public void removeDataDisk(int index) {
        // Removes the disk by key from both stores. The add button shows again, since the count is
        // now below the maximum, and the key counter is left as it is.
        mDataDisks.remove(index);

        // 从保持值中删除磁盘
        mSettingsManager.deleteDataDisk(index);
        if (!mAddDataDiskVis) {
            mAddDataDiskVis = true;
            refreshProperty("addDataDiskVis");
        }
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
    }

    public List<EcsBaseNameValueEntity> getDataDiskCategories() {
        return mDataDiskCategories;
    }

    public void onDurationClick() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else {
            // With no durations, the manager's duration is cleared, and durationInited opens the
            // picker once durations arrive.
            if (CollectionUtils.isEmpty(mDurationEntities)) {
                mHasDurantionClicked = true;
                mSettingsManager.setDuration(null);
            } else if (mDurationSelectionView != null) {
                mDurationSelectionView.setDefaultSelect(getSelectDurationIndex());
                mDurationSelectionView.show();
            }
        }
    }

    public CharSequence getDurationDesc() {
        // The selected duration's name, or a fixed default label.
        return mSelectedDuration == null ? "默认" : mSelectedDuration.name;
    }

    public void onQuantityTextChanged(NumberChangeEvent event) {
        // A null event uses the manager's minimum. A NumberFormatException from getCurrentNum does
        // the same, so the manager always receives a number.
        if (event == null) {
            mQuantity = mSettingsManager.getQuantityMinSize();
        } else {
            try {
                mQuantity = event.getCurrentNum();
            } catch (NumberFormatException e) {
                mQuantity = mSettingsManager.getQuantityMinSize();
            }
        }

        mSettingsManager.setAmount(mQuantity);
    }

    public CharSequence getQuantityHint() {
        // Filled with the current minimum and maximum as text; for limits 1 and 100 the resource
        // receives "1" and "100".
        return AppContext.getInstance().getString(R.string.quantity_hint, String.valueOf(getMinQuantity()), String.valueOf(getMaxQuantity()));
    }

    public int getDefaultQuantity() {
        return mQuantity;
    }

    public String getPrice() {
        // With no price yet, the text is empty rather than a currency string around nothing.
        return TextUtils.isEmpty(mPrice) ? "" : AppContext.getInstance().getString(R.string.rmb_with_space, mPrice);
    }

    public boolean isBandwidthPriceVis() {
        return mBandwidhtPriceVis;
    }

    public boolean isEnquiryLoadingVis() {
        // Loading shows exactly while an enquiry is unfinished.
        return !isQuiryFinished;
    }

    public String getBandwidthPrice() {
        // Price and unit are joined before formatting. A price string P with unit U produces P/U
        // inside the currency resource.
        return TextUtils.isEmpty(mBandwidthPrice) ? "" : AppContext.getInstance().getString(R.string.rmb_with_space, mBandwidthPrice + mUnit);
    }

    public void onSubmit() {
        if (!EcsUtils.isNetworkConnected()) {
            AliyunUI.showNewToast("无网络", 2);
        } else {
            //隐藏键盘
            hideSoftInputIfNeeded();

            // The view handles order confirmation; this model only hides the keyboard first.
            mView.gotoConfirmOrder();

            TrackUtils.count("ECS_Buy", "Purchase2");
        }
    }

    public boolean isSubmitEnable() {
        // All four must hold: a network type has been reported, no enquiry is running, the last
        // switch result allows submission, and the last enquiry succeeded.
        return mNetWorkType != null && isQuiryFinished && isCanSubmit && isQuirySuccessed;
    }

    public boolean isSwitchEnable() {
        return isCanSubmit;
    }

    public boolean isSwitchArrowVisibility() {
        // The arrow appears only when there is more than one switch to choose from.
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
        // Unregistering here ends the manager's callbacks into this model and so into the view.
        super.onActivityDestroy(activity);

        //移除监听
        mSettingsManager.removeSettingsListener(this);
        mSettingsManager.removeOrderListener(this);
    }

    @Override
    public void startLoading() {
        // Shows the view's loading state.
        mView.startLoading();
    }

    @Override
    public void finishLoading() {
        mView.finishLoading();
    }

    @Override
    public void errorLoading(String error) {
        // Any loading error stops the loading display and leaves the page.
        mView.finishLoading();
        mView.onBack();
    }

    @Override
    public void zoneInited(EcsBaseNameValueEntity selectedRegion, EcsBaseNameValueEntity selectedZone) {

    }

    @Override
    public void generationInited(List<EcsBaseNameValueEntity> generationList, EcsBaseNameValueEntity selected) {

    }

    @Override
    public void ioOptimiseInited(boolean visibility, boolean onlySupport, boolean selectedIOptimise) {

    }

    @Override
    public void instanceTypeInited(EcsBaseNameValueEntity instanceType) {

    }

    @Override
    public void imageTypeInited(List<ImageType> imageTypes, ImageType selectedImageType) {

    }

    @Override
    public void imageCustomInited(List<ImageDetailEntity> images, ImageDetailEntity selectedImage) {

    }

    @Override
    public void imageSharedInited(List<ImageDetailEntity> images, ImageDetailEntity selectedImage) {

    }

    @Override
    public void imageCommonInited(List<ImageSystemEntity> images, ImageSystemEntity selectedImage) {

    }

    @Override
    public void imageVersionInited(List<ImageDetailEntity> images, ImageDetailEntity selectedImage) {

    }

    @Override
    public void networkTypeInited(List<EcsBaseNameValueEntity> networkTypes, EcsBaseNameValueEntity selectedNetworkType) {
        // Refreshing networkType also re-reads vpcSelected through its dependency. submitEnable is
        // refreshed because it requires a network type.
        mNetWorkType = selectedNetworkType;
        refreshProperty("networkType");
        refreshProperty("submitEnable");
    }

    @Override
    public void vpcInited(List<VpcEntity> vpcList, VpcEntity selectedVpc) {
        // The label and arrow are refreshed; getSelectVpcIndex uses the new list the next time the
        // picker opens.
        mVpcs = vpcList;
        mSelectedVpc = selectedVpc;
        refreshProperty("vpcDesc");
        refreshProperty("vpcArrowVisibility");
    }

    @Override
    public void switchInited(List<SwitchEntity> switchList, SwitchEntity selectedSwitch, boolean isSubmitEnable) {
        // The manager's submit flag also drives switchEnable and the switch label. The switch
        // picker is then rebuilt so its rows match the new list.
        mSwitchList = switchList;
        mSelectedSwitch = selectedSwitch;
        isCanSubmit = isSubmitEnable;
        refreshProperty("switchDesc");
        refreshProperty("submitEnable");
        refreshProperty("switchEnable");
        refreshProperty("switchArrowVisibility");

        // 选择交换机
        mSwitchSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "虚拟交换机", mSwitchList, getSelectSwitchIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int index) {
                mSelectedSwitch = mSwitchList.get(index);
                refreshProperty("switchDesc");
                mSettingsManager.setSwitch(mSelectedSwitch);
            }
        });
    }

    @Override
    public void securityGroupInited(List<SecurityGroupEntity> securityGroupList, SecurityGroupEntity selectedSecurityGroup) {
        // The security picker is rebuilt with the new list, so row positions map to
        // mSecurityGroupEntities.
        mSecurityGroupEntities = securityGroupList;
        mSelectedSecurity = selectedSecurityGroup;
        refreshProperty("securityDesc");
        refreshProperty("securityArrowVisibility");

        // 安全组
        mSecuritySelectionView = EcsUtils.getMultiLineSelectionView(mView.getContext(), "安全组", mSecurityGroupEntities, getSelectSecurityGroupIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int index) {
                mSelectedSecurity = mSecurityGroupEntities.get(index);
                refreshProperty("securityDesc");
                mSettingsManager.setSecurityGroup(mSelectedSecurity);
            }
        });
        if (mSecuritySelectionView != null) {
            mSecuritySelectionView.setTipsText(mView.getContext().getString(R.string.ecs_buy_setting_security_tips));
        }
    }

    @Override
    public void bandwidthTypeInited(List<EcsBaseNameValueEntity> bandwidthTypes, EcsBaseNameValueEntity selectedBandwidthType) {
        // Only the type is stored and its label refreshed.
        mSelectedBandwidthType = selectedBandwidthType;
        refreshProperty("bandwidthType");
    }

    @Override
    public void bandiwdthInited(EcsBaseNameValueEntity range, int selectedBandwidth) {
        // The minimum and maximum are refreshed from mBandwidthRestrict as it currently stands.
        mBandwidth = selectedBandwidth;
        refreshProperty("defaultBandwidth");
        refreshProperty("minBandwidth");
        refreshProperty("maxBandwidth");
    }

    @Override
    public void systemDiskCategoryInited(List<EcsBaseNameValueEntity> systemDiskCategories, EcsBaseNameValueEntity selectedSystemDiskCategory) {
        // Stores the list and the selection, then refreshes the label.
        mSystemDiskCategories = systemDiskCategories;
        mSystemDiskCategoryType = selectedSystemDiskCategory;
        refreshProperty("systemDiskType");
    }

    @Override
    public void systemDiskRamInited(int min, int max, String unit, int selectedRam) {
        // Only the size is stored. The minimum and maximum properties re-read the manager's
        // system-disk restriction.
        mSystemDiskRam = selectedRam;
        refreshProperty("defaultsystemDiskRam");
        refreshProperty("minSystemDiskRam");
        refreshProperty("maxSystemDiskRam");
    }

    /**
     * If the user tapped duration earlier, the picker opens once as soon as durations arrive, and
     * the flag is then cleared.
     */
    @Override
    public void durationInited(List<BuyPeriodEntity> durations, BuyPeriodEntity selectedDuration) {
        // The picker is rebuilt from the new list, so selections index into the current durations.
        mDurationEntities = durations;
        mSelectedDuration = selectedDuration;
        refreshProperty("durationDesc");

        mDurationSelectionView = EcsUtils.getSingleLineSelectionView(mView.getContext(), "时长", mDurationEntities, getSelectDurationIndex(), new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int position) {
                mSelectedDuration = mDurationEntities.get(position);
                refreshProperty("durationDesc");
                mSettingsManager.setDuration(mSelectedDuration);
            }
        });

        if (mHasDurantionClicked && mDurationSelectionView != null) {
            mHasDurantionClicked = false;
            mDurationSelectionView.show();
        }
    }

    @Override
    public void amountInited(EcsBaseMinMaxEntity ecsBaseMinMaxEntity, int defaultAmount) {
        // Only the default amount is stored; the minimum and maximum come from the manager when
        // they are re-read.
        mQuantity = defaultAmount;
        refreshProperty("defaultQuantity");
        refreshProperty("minQuantity");
        refreshProperty("maxQuantity");
    }

    @Override
    public void enquiryCompleted(PriceEntity.OrderPrice entity, PriceEntity.BandwidthPrice bandwidthPrice) {
        // entity must be non-null, since its price is read without a check. Both enquiry flags are
        // cleared before the price is taken.
        isQuiryFinished = true;
        isQuirySuccessed = true;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");

        mPrice = entity.getTradePriceString();
        refreshProperty("price");

        if (bandwidthPrice != null) {
            mBandwidthPrice = bandwidthPrice.getTradePriceString();
            mBandwidhtPriceVis = true;
            // An empty unit adds no slash; a unit U gives "/U".
            mUnit = TextUtils.isEmpty(bandwidthPrice.getUnit()) ? "" : "/" + bandwidthPrice.getUnit();
        } else {
            // Without a bandwidth price, the price text is cleared and hidden.
            mBandwidthPrice = "";
            mBandwidhtPriceVis = false;
        }
        refreshProperty("bandwidthPrice");
        refreshProperty("bandwidthPriceVis");
    }

    @Override
    public void enquiryFailed() {
        isQuiryFinished = true;
        // Finished but failed: loading hides and submission stays blocked until a later enquiry
        // succeeds.
        isQuirySuccessed = false;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");

        // 询价失败
        AliyunUI.showNewToast("询价失败", 2);
    }

    @Override
    public void enquiryStart() {
        // Marks an enquiry as running, which disables submission and shows the loading indicator.
        isQuiryFinished = false;
        refreshProperty("submitEnable");
        refreshProperty("enquiryLoadingVis");
    }

    @Override
    public void orderCompleted(String msgText) {
    }

    @Override
    public void orderFailed(boolean isNoNetwork) {
    }

    public void doEnquiry() {
        // Skips the enquiry until a network type has been reported.
        if (mNetWorkType != null) {
            mSettingsManager.doEnquiry();
        }
    }

    public void updateDataDisk(int addDataDiskIndex, DataDiskEntity dataDisk) {
        // Forwards changes to the manager under the same key used when the disk was added. With no
        // manager nothing happens.
        if (mSettingsManager != null) {
            mSettingsManager.updateDataDisk(addDataDiskIndex, dataDisk);
        }
    }

    public DataDiskEntity getDataDiskEntityWithKey(int i) {
        return mSettingsManager != null ? mSettingsManager.getDataDiskEntityWithKey(i) : null;
    }

    public EcsBaseMinMaxEntity getDiskRestrictWithCategoryValue(String value) {
        return mSettingsManager != null ? mSettingsManager.getDiskRestrictWithCategoryValue(value) : null;
    }

    public EcsBaseMinMaxEntity getSystemRestrictWithCategoryValue(String value) {
        return mSettingsManager != null ? mSettingsManager.getSystemRestrictWithCategoryValue(value) : null;
    }

    //获取已选择购买时长的索引
    private int getSelectDurationIndex() {
        //初始化默认选中项
        int selectIndex = 0;
        // 如果选择了购买时长，则返回其索引
        if (mDurationEntities != null && !CollectionUtils.isEmpty(mDurationEntities)) {
            // indexOf gives -1 when the selection is not in the list; both -1 and 0 map to row 0.
            if (mSelectedDuration != null) {
                selectIndex = mDurationEntities.indexOf(mSelectedDuration);
                if (selectIndex <= 0) {
                    selectIndex = 0;
                }
            }
        }
        return selectIndex;
    }

    // 获取 VPC 对应的索引
    private int getSelectVpcIndex() {
        //初始化默认选中项
        int selectIndex = 0;
        // 如果选择了 VPC，则返回其索引
        if (mVpcs != null && !CollectionUtils.isEmpty(mVpcs)) {
            // The same rule: a missing selection maps to row 0.
            if (mSelectedVpc != null) {
                selectIndex = mVpcs.indexOf(mSelectedVpc);
                if (selectIndex <= 0) {
                    selectIndex = 0;
                }
            }
        }
        return selectIndex;
    }

    // 获取已选择的交换机索引
    private int getSelectSwitchIndex() {
        //初始化默认选中项
        int selectIndex = 0;
        // 如果选择了交换机，则返回其索引
        if (mSwitchList != null && !CollectionUtils.isEmpty(mSwitchList)) {
            // The same rule: a missing selection maps to row 0.
            if (mSelectedSwitch != null) {
                selectIndex = mSwitchList.indexOf(mSelectedSwitch);
                if (selectIndex <= 0) {
                    selectIndex = 0;
                }
            }
        }
        return selectIndex;
    }

    // 获取当前安全组的索引
    private int getSelectSecurityGroupIndex() {
        // 初始化默认选中项
        int selectIndex = 0;
        // 如果选择了安全组，显示默认安全组
        if (mSecurityGroupEntities != null && !CollectionUtils.isEmpty(mSecurityGroupEntities)) {
            // The same rule: a missing selection maps to row 0.
            if (mSelectedSecurity != null) {
                selectIndex = mSecurityGroupEntities.indexOf(mSelectedSecurity);
                if (selectIndex <= 0) {
                    selectIndex = 0;
                }
            }
        }
        return selectIndex;
    }

    private void hideSoftInputIfNeeded() {
        try {
            // getCurrentFocus can return null when nothing has focus. Any exception is caught and
            // printed, so the caller continues normally.
            InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
