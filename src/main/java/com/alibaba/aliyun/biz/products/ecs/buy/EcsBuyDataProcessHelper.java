/*
 * Holds every choice made on an ECS purchase form and works out which options stay valid as the
 * user picks them. setCommodityEntity loads option names, value tables and base restrictions.
 * setDescribeZoneEntity then merges a region's restrictions in and runs setEcsInfo, a cascade from
 * zone through web type, generation, I/O optimisation, family, instance type and disk categories.
 * Each step of the cascade filters its options by the selections that earlier steps wrote to
 * mCurrentSelectValueMap. The zone, web type, generation, I/O and instance type setters record a
 * choice and rerun the cascade from the step after it, so later choices are kept while still
 * offered. Image, VPC, vSwitch, security group, bandwidth and data disk state sit beside this, and
 * the price, order and preview builders read all of it.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsCreateOrderParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsDescribePriceParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImagesEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseValueSemanticsEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsCommodityEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsComponentEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsOrderShowPreview;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsRestrictInfosEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Ecs购买的数据处理类
 */

@Deprecated
public final class EcsBuyDataProcessHelper {

    /**
     * Only read through getTAG.
     */
    private static String TAG = EcsBuyDataProcessHelper.class
            .getSimpleName();

    /**
     * Restrictions from the commodity itself. setDescribeZoneEntity and setTempDescribeZoneEntity
     * do nothing while this is null, and otherwise merge region data with it.
     */
    private EcsRestrictInfosEntity mRestrictInfos;

    /**
     * Commodity restrictions merged with the current region's describe data. The cascade's default
     * generation, default instance type and disk size lookups read this field rather than the
     * restriction passed to setEcsInfo, so it must be set before those steps run.
     */
    private EcsRestrictInfosEntity mRegionRestrictInfo;

    /**
     * For each component key, such as KEY_REGION, a table from the option value used in the form
     * to the value sent in requests. It is replaced wholesale by the commodity's valueMap and read
     * by the get...Value methods near the end.
     */
    private Map<String, Map<String, String>> mValueMap = new HashMap<String, Map<String, String>>();

    /**
     * Maps an option value to its display name and is filled from several components and from zone
     * names. A value that appears in two components keeps whichever name was written last. By
     * default getAttributeListFromMap drops any value that has no entry here.
     */
    private Map<String, String> mCommonValueNameMap = new LinkedHashMap<String, String>();

    /**
     * Maps a bandwidth charge type value to its display name. It is used to name the two entries
     * that setCommodityEntity seeds into mBandwidthTypeList.
     */
    private Map<String, String> mFlowTypeValueMap = new HashMap<String, String>();

    /**
     * This list and the five after it hold the commodity's full option list for each component.
     * Each one is passed, together with the matching filtered list, as the second argument of
     * EcsUtils.sortNameValueListWithRestrict.
     */
    private List<EcsBaseNameValueEntity> mDatadiskCategoryValueList = new ArrayList<EcsBaseNameValueEntity>();

    private List<EcsBaseNameValueEntity> mInstanceTypeValueList = new ArrayList<EcsBaseNameValueEntity>();

    private List<EcsBaseNameValueEntity> mInstanceGenerationValueList = new ArrayList<EcsBaseNameValueEntity>();

    private List<EcsBaseNameValueEntity> mInstancetypeFamilyValueList = new ArrayList<EcsBaseNameValueEntity>();

    private List<EcsBaseNameValueEntity> mSystemdiskCategoryValueList = new ArrayList<EcsBaseNameValueEntity>();

    private List<EcsBaseNameValueEntity> mVmWebTypeValueList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * Maps each component key to its current selected value. getBVSEntiryFromMap builds its lookup
     * keys from this map, so each cascade step writes its choice here before later steps run.
     * Loops that probe other options overwrite an entry and then put the selected value back.
     */
    private Map<String, String> mCurrentSelectValueMap = new HashMap<String, String>(10);

    /**
     * Holds flags keyed by SUPPORT_SELECT_IOOPTIMIZED, ONLY_IOOPTIMIZED and IOOPTIMIZED. The
     * IOOPTIMIZED cascade step sets them from the number of offered options and from the option it
     * selects.
     */
    private SparseBooleanArray mIooptimizedArray = new SparseBooleanArray(3);

    /**
     * Component keys shared by mCurrentSelectValueMap, mValueMap and the '|'-joined outer keys of
     * the restriction maps. KEY_DEFAULT_GENERATION is present in the selection map only while a
     * region default generation has been applied.
     */
    public static final String KEY_REGION = "vm_region_no", KEY_IZ = "vm_iz",
            KEY_WEBTYPE = "vm_web_type",
            KEY_INSTANCE_GENERATION = "instance_generation",
            KEY_IOOPTIMIZED = "iooptimized",
            KEY_INSTANCE_FAMILY = "instance_type_family",
            KEY_INSTANCE_TYPE = "instance_type",
            KEY_SYSTEM_DISKCATEGORY = "systemdisk_category",
            KEY_DATA_DISKCATEGORY = "datadisk_category",
            KEY_VM_IS_FLOW_TYPE = "vm_is_flow_type",
            KEY_DEFAULT_GENERATION = "default_generation";

    /**
     * These three ints are keys into mIooptimizedArray, not option values.
     */
    public static final int ONLY_IOOPTIMIZED = 2;

    public static final int SUPPORT_SELECT_IOOPTIMIZED = 1;

    public static final int IOOPTIMIZED = 3;

    // Region_No
    private List<EcsBaseNameValueEntity> mRegionNoList = new ArrayList<EcsBaseNameValueEntity>();

    // ZoneId
    private List<EcsBaseNameValueEntity> mZoneList = new ArrayList<EcsBaseNameValueEntity>();

    // WebType
    private List<EcsBaseNameValueEntity> mWebTypeList = new ArrayList<EcsBaseNameValueEntity>();

    // InstanceGenration
    private List<EcsBaseNameValueEntity> mInstanceGenrationList = new ArrayList<EcsBaseNameValueEntity>();

    // isIOOptimised
    private List<EcsBaseNameValueEntity> mIooptimizedList = new ArrayList<EcsBaseNameValueEntity>();

    // InstanceFamily
    private List<EcsBaseNameValueEntity> mInstanceFamilyList = new ArrayList<EcsBaseNameValueEntity>();

    // InstanceType: MAP[key = "InstanceFamily Value" value = "InstanceType
    // List"]
    private Map<String, List<EcsBaseNameValueEntity>> mInstanceTypeListMap = new HashMap<String, List<EcsBaseNameValueEntity>>();

    // InstanceType
    private List<EcsBaseNameValueEntity> mInstanceTypeList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * Category options currently allowed for the system disk, rebuilt by the SYSTEM_DISK_CATEGORY
     * step and sorted against mSystemdiskCategoryValueList.
     */
    private List<EcsBaseNameValueEntity> mSystemDiskCategoryList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * Category options currently allowed for data disks, rebuilt by the DATA_DISK_CATEGORY step.
     * setExistDataDisk checks existing disks against this list.
     */
    private List<EcsBaseNameValueEntity> mDataDiskCategoryList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * The offered bandwidth charge types. setCommodityEntity seeds the values "5" and "1" once
     * while the list is empty; the cascade does not filter this list, it only reads it to build
     * per-type ranges and defaults.
     */
    private List<EcsBaseNameValueEntity> mBandwidthTypeList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * 购买数量范围
     */
    private EcsBaseMinMaxEntity mOrderNum = new EcsBaseMinMaxEntity();

    /**
     * Zone list computed for a region the user is switching to. It is kept apart from mZoneList
     * until setZoneListWithTemp copies it over.
     */
    private List<EcsBaseNameValueEntity> mTempZoneList = new ArrayList<EcsBaseNameValueEntity>();

    /**
     * The first zone of mTempZoneList after the last temporary computation.
     */
    private EcsBaseNameValueEntity mTempZone = new EcsBaseNameValueEntity();
    /**
     * 临时存储切换中地域的限制信息
     */
    private EcsRestrictInfosEntity mTempRegionRestrictInfo = new EcsRestrictInfosEntity();

    /**
     * 创建时间可选择的参数
     */
    private List<BuyPeriodEntity> mDurationList = new ArrayList<BuyPeriodEntity>();

    /*****************************************************************
     * 购买实例数量
     ****************************************************************/
    private int mQuantity;

    /**
     * Image groups that have at least one image, added by setImageEntity in the order COMMON,
     * CUSTOM, SHARE.
     */
    private List<ImageType> mImageTypeList = new ArrayList<ImageType>();
    /**
     * ImagesEntity
     */
    private ImagesEntity mImagesList;
    /**
     * Current and previous choices per image group. The previous fields let setImageEntity keep a
     * choice across reloads when the new lists still contain it.
     */
    private ImageType mImageType;
    private ImageType mPreviousImageType;
    private ImageSystemEntity mSystemImage;
    private ImageSystemEntity mPreviousSystemImage;
    private List<ImageSystemEntity> mSystemImageList = new ArrayList<ImageSystemEntity>();
    private ImageDetailEntity mSystemVersion;
    private ImageDetailEntity mPreviousSystemVersion;
    private List<ImageDetailEntity> mSystemVersionList = new ArrayList<ImageDetailEntity>();
    private ImageDetailEntity mCustomImage;
    private ImageDetailEntity mPreviousCustomImage;
    private List<ImageDetailEntity> mCustomImageList = new ArrayList<ImageDetailEntity>();
    private ImageDetailEntity mSharedImage;
    private ImageDetailEntity mPreviousSharedImage;
    private List<ImageDetailEntity> mSharedImageList = new ArrayList<ImageDetailEntity>();
    /**
     * Image id sent in price and order requests. It is set from the system version, from a custom
     * or shared image, or directly through setImageId(String).
     */
    private String mImageId;

    /**
     * 专有网络的信息
     */
    private List<VpcEntity> mVpcList = new ArrayList<VpcEntity>();
    /**
     * The selected VPC. getVpc and getVpcId expose it only while the web type value is "1".
     */
    private VpcEntity mVpc;

    /**
     * vSwitch 的信息
     */
    private List<SwitchEntity> mSwitchList = new ArrayList<SwitchEntity>();
    private SwitchEntity mSwitch;

    /**
     * 安全组的数据
     */
    private List<SecurityGroupEntity> mSecurityList = new ArrayList<SecurityGroupEntity>();
    private SecurityGroupEntity mSecurityGroup;

    /**
     * 数据盘的最大数量
     */
    private int mDatadiskMaxNum = 4;

    /****************************************************************
     * 下面是各种带宽 Start
     ****************************************************************/
    private int mBandwidth, mTempBandwidth, mPreviousBandwidth;

    /**
     * Min/max range for the current bandwidth charge type, taken from mBandwidthRestrictMap.
     * setBandWidth clamps to it only when it is non-null.
     */
    private EcsBaseMinMaxEntity mBandwidthRestrict;

    /**
     * Bandwidth range for each charge type value, built in the VM_ZONE step from vm_bandwidth
     * range strings.
     */
    private Map<String, EcsBaseMinMaxEntity> mBandwidthRestrictMap = new HashMap<String, EcsBaseMinMaxEntity>();

    /**
     * Default bandwidth string for each charge type value. setBandWidth and
     * getTempBandwidthWithType change nothing while this map is empty.
     */
    private Map<String, String> mDefaultBandwidthMap = new HashMap<String, String>();

    /****************************************************************
     * 下面是各种带宽 End
     ****************************************************************/

    /****************************************************************
     * 下面是各种磁盘的大小选择 Start
     ****************************************************************/
    private int mSystemDiskRam;
    /**
     * The last system disk size the user set. The SYSTEM_DISK_CATEGORY step clamps it into the new
     * category's range to get mSystemDiskRam.
     */
    private int mPreviousSystemDiskRam;
    /**
     * Range for the selected system disk category and range for the selected data disk category.
     */
    private EcsBaseMinMaxEntity mSystemDiskSizeRestrict;
    private EcsBaseMinMaxEntity mDataDiskSizeRestrict;
    /**
     * Data disk size range for each data disk category value, built by setDataDiskSizeRestrict.
     * Entries are never removed while the helper is in use, only overwritten.
     */
    private Map<String, EcsBaseMinMaxEntity> mDataDiskSizeRestrictMap = new HashMap<String, EcsBaseMinMaxEntity>();
    /**
     * System disk size range for each system disk category value, built in the
     * SYSTEM_DISK_CATEGORY step.
     */
    private Map<String, EcsBaseMinMaxEntity> mSystemDiskSizeRestrictMap = new HashMap<String, EcsBaseMinMaxEntity>();

    /*****************************************************************
     * 购买时选择的Entity Start
     ****************************************************************/
    private BuyPeriodEntity mDuration;

    /**
     * Data disks keyed by an int id. Ids from addDiskByImage are the image's mapping index minus
     * one, and other ids come from the caller. The request lists follow ascending key order.
     */
    private SparseArray<DataDiskEntity> mDataDiskMap = new SparseArray<DataDiskEntity>();

    /**
     * Smallest system disk size required by the selected image, taken from its first disk mapping;
     * 0 when no image mapping has set it.
     */
    private int mSystemDiskSizeMin = 0;
    /**
     * Duration parsed from the commodity's default config; setDurationList makes it the current
     * duration.
     */
    private BuyPeriodEntity mDefaultDuration = new BuyPeriodEntity();
    /**
     * Region from the default config, or the first region in the list when the default is not
     * there.
     */
    private EcsBaseNameValueEntity mDefaultRegionNo = new EcsBaseNameValueEntity();
    /**
     * The previous fields remember the last choice for each component. Each cascade step keeps
     * that choice when the new option list contains it, and otherwise replaces it with a default
     * or with the first option.
     */
    private EcsBaseNameValueEntity mPreviousZone = new EcsBaseNameValueEntity();
    private EcsBaseNameValueEntity mPreviousWebType = new EcsBaseNameValueEntity(),
            mPreviousInstanceGeneration = new EcsBaseNameValueEntity(),
            mPreviousInstanceFamily = new EcsBaseNameValueEntity();
    private EcsBaseNameValueEntity mPreviousInstanceType = new EcsBaseNameValueEntity();
    private EcsBaseNameValueEntity mPreviousSystemDiskCategory = new EcsBaseNameValueEntity();
    private EcsBaseNameValueEntity mPreviousDataDiskCategory = new EcsBaseNameValueEntity();
    private EcsBaseNameValueEntity mPreviousBandWidthType = new EcsBaseNameValueEntity();
    /**
     * Current selections. Cascade steps and setters keep them in step with the matching entries of
     * mCurrentSelectValueMap.
     */
    private EcsBaseNameValueEntity mRegionNo = new EcsBaseNameValueEntity(),
            mZone = new EcsBaseNameValueEntity(),
            mWebType = new EcsBaseNameValueEntity(),
            mInstanceGeneration = new EcsBaseNameValueEntity(),
            mIooptimized = new EcsBaseNameValueEntity(),
            mInstanceFamily = new EcsBaseNameValueEntity(),
            mInstanceType = new EcsBaseNameValueEntity(),
            mSystemDiskCategory = new EcsBaseNameValueEntity(),
            mDataDiskCategory = new EcsBaseNameValueEntity(),
            mBandWidthType = new EcsBaseNameValueEntity();

    /*****************************************************************
     * 购买时选择的Entity End
     ****************************************************************/


    /**
     * 处理commodity对象
     */
    public final void setCommodityEntity(EcsCommodityEntity commodity) {

        // Order matters here. Names and value lists are recorded first. The region list must be
        // set before getDefaultConfig reads it. Flow type names must exist before the bandwidth
        // types are seeded.
        if (commodity != null) {

            if (commodity.components != null) {
                if (commodity.components != null && commodity.components.iooptimized != null
                        && commodity.components.iooptimized.iooptimized != null
                        && commodity.components.iooptimized.iooptimized.size() > 0) {
                    // I/O option names go into the shared value-to-name map so that
                    // getAttributeListFromMap keeps and labels them in the IOOPTIMIZED step.
                    for (EcsBaseNameValueEntity nvEntity : commodity.components.iooptimized.iooptimized) {
                        if (nvEntity != null) {

                            if (mCommonValueNameMap == null) {
                                mCommonValueNameMap = new HashMap<String, String>();
                            }

                            mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                        }
                    }
                }

                setWebTypeValue(commodity.components);

                setSystemDiskCategoryValue(commodity.components);

                setDataDiskCategoryValue(commodity.components);

                setFlowTypeValue(commodity.components);

                setInstanceTypeInfoValue(commodity.components);

                // 解析region信息
                if (commodity.components != null && commodity.components.vm_region_no != null
                        && commodity.components.vm_region_no.vm_region_no != null
                        && commodity.components.vm_region_no.vm_region_no.size() > 0) {
                    // The commodity's list object is stored, not copied. A commodity without
                    // regions keeps the previous list.
                    mRegionNoList = commodity.components.vm_region_no.vm_region_no;
                }

                // 对region_no、Duration 进行默认赋值
                getDefaultConfig(commodity.components);

                // Seeding only while the list is empty keeps repeated calls from adding the same
                // types again. Names come from mFlowTypeValueMap and are null when the commodity
                // lacks that value.
                if (CollectionUtils.isEmpty(mBandwidthTypeList)) {

                    EcsBaseNameValueEntity fixdBandWidthEntity = new EcsBaseNameValueEntity(
                            mFlowTypeValueMap.get("5"), "5");
                    if (!mBandwidthTypeList.contains(fixdBandWidthEntity)) {
                        mBandwidthTypeList.add(fixdBandWidthEntity);
                    }

                    EcsBaseNameValueEntity netBandWidthEntity = new EcsBaseNameValueEntity(
                            mFlowTypeValueMap.get("1"), "1");
                    if (!mBandwidthTypeList.contains(netBandWidthEntity)) {
                        mBandwidthTypeList.add(netBandWidthEntity);
                    }

                    // Keeps the user's earlier charge type when it is still in the list; otherwise
                    // it picks index 0, the "5" entry added just above.
                    if (EcsUtils.isNameValueEntityEmpty(mPreviousBandWidthType)
                            || !mBandwidthTypeList.contains(mPreviousBandWidthType)) {
                        mPreviousBandWidthType = mBandwidthTypeList.get(0);
                    }

                    mBandWidthType = mPreviousBandWidthType;

                    // Written to the selection map so that restriction rules keyed by
                    // vm_is_flow_type resolve for this type.
                    mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, mBandWidthType.value);

                }

            }

            if (commodity.properties != null && commodity.properties != null) {
                if (commodity.properties.order_num != null) {
                    // order_num is a range string such as "1-100:1", which gives min 1, max 100,
                    // step 1 and a starting quantity of 1. An unparsable string sets mOrderNum to
                    // null and leaves mQuantity unchanged.
                    mOrderNum = parseString2MinMaxEntity(commodity.properties.order_num.value);
                    if (mOrderNum != null) {
                        mQuantity = mOrderNum.getMin();
                    }
                }

                // 数据盘数量上限
                if (commodity.properties.data_disk_max_sum != null
                        && !TextUtils.isEmpty(commodity.properties.data_disk_max_sum.value)) {

                    // A non-numeric limit is logged and the current limit stays, which is 4 unless
                    // an earlier call changed it.
                    try {
                        mDatadiskMaxNum = Integer
                                .parseInt(commodity.properties.data_disk_max_sum.value);
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }

            }

            // restrictInfos and valueMap replace the stored values only when present, so a
            // commodity without them keeps the older ones.
            if (commodity.restrictInfos != null) {
                mRestrictInfos = commodity.restrictInfos;
            }

            if (commodity.valueMap != null) {
                mValueMap = commodity.valueMap;
            }
        }
    }

    /**
     * Reads purchase defaults stored as a JSON string in the name field of the first
     * default_config entry, and only when that entry's value is "default". For example,
     * {"data":{"duration":"1","pricingCycle":"Month"},"components":{"vm_region_no":"r1"}} gives a
     * one-month default duration and region r1. It reads mRegionNoList, so the region list must be
     * loaded first.
     */
    public final void getDefaultConfig(EcsComponentEntity components) {
        if (components != null && components.default_buy != null
                && components.default_buy.default_config != null
                && components.default_buy.default_config.size() > 0) {
            EcsBaseNameValueEntity nvEntity = components.default_buy.default_config.get(0);
            if (nvEntity != null && "default".equals(nvEntity.value)
                    && !TextUtils.isEmpty(nvEntity.name)) {
                @SuppressWarnings("unchecked")
                Map<String, Map<String, String>> defaultMap = (Map<String, Map<String, String>>) JSON
                        .parse(nvEntity.name);

                if (defaultMap != null) {

                    if (defaultMap.get("data") != null) {
                        Map<String, String> datamap = defaultMap.get("data");
                        try {
                            // A missing or non-numeric duration throws NumberFormatException,
                            // which is logged and leaves period as it was.
                            mDefaultDuration.period = Integer.parseInt(datamap.get("duration"));
                        } catch (NumberFormatException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        mDefaultDuration.priceUnit = datamap.get("pricingCycle");
                        // 设置Duration对象的name
                        if (!TextUtils.isEmpty(mDefaultDuration.priceUnit)) {
                            // The display name joins period and unit, ignoring case: period 1 with
                            // "Year" gives "1年", and with "month" gives "1个月". Any other unit
                            // leaves the name as it was.
                            if (mDefaultDuration.priceUnit.equalsIgnoreCase("year")) {
                                mDefaultDuration.name = mDefaultDuration.period + "年";

                            } else if (mDefaultDuration.priceUnit.equalsIgnoreCase("month")) {
                                mDefaultDuration.name = mDefaultDuration.period + "个月";
                            }
                        }

                    }

                    if (defaultMap.get("components") != null) {
                        Map<String, String> componentMap = defaultMap.get("components");

                        if (componentMap != null
                                && !TextUtils.isEmpty(componentMap.get("vm_region_no"))) {
                            // The value is set first because the contains check below compares
                            // this entity against the region list. When it matches, the display
                            // name is copied from the matching list entry.
                            mDefaultRegionNo.value = componentMap.get("vm_region_no");
                            // 设置RegionNo对象时第一优先用defaultRegionNo对象
                            if (mRegionNoList != null
                                    && mRegionNoList.contains(mDefaultRegionNo)) {
                                mDefaultRegionNo.name = getRegionName(mDefaultRegionNo.value);
                            } else {
                                // A default region that is not in the list falls back to the first
                                // region.
                                mDefaultRegionNo = mRegionNoList.get(0);
                            }
                            mRegionNo = mDefaultRegionNo;

                            mCurrentSelectValueMap.put(KEY_REGION, mRegionNo.value);

                        }

                    }

                }
            }
        }
    }

    /**
     * Stores the commodity's web type options and records their names; an absent or empty list
     * leaves both untouched.
     */
    private void setWebTypeValue(EcsComponentEntity components) {

        if (components != null && components.vm_web_type != null
                && components.vm_web_type.vm_web_type != null
                && components.vm_web_type.vm_web_type.size() > 0) {
            mVmWebTypeValueList = components.vm_web_type.vm_web_type;
            for (EcsBaseNameValueEntity nvEntity : components.vm_web_type.vm_web_type) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }
        }

    }

    /**
     * Stores the commodity's system disk categories and records their names; an absent or empty
     * list leaves both untouched.
     */
    private void setSystemDiskCategoryValue(EcsComponentEntity components) {
        if (components != null && components.systemdisk != null
                && components.systemdisk.systemdisk_category != null
                && components.systemdisk.systemdisk_category.size() > 0) {
            mSystemdiskCategoryValueList = components.systemdisk.systemdisk_category;

            for (EcsBaseNameValueEntity nvEntity : components.systemdisk.systemdisk_category) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }
    }

    /**
     * Stores the commodity's data disk categories and records their names; an absent or empty list
     * leaves both untouched.
     */
    private void setDataDiskCategoryValue(EcsComponentEntity components) {
        if (components != null && components != null && components.datadisk != null
                && components.datadisk.datadisk_category != null
                && components.datadisk.datadisk_category.size() > 0) {
            mDatadiskCategoryValueList = components.datadisk.datadisk_category;

            for (EcsBaseNameValueEntity nvEntity : components.datadisk.datadisk_category) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }
    }

    /**
     * Records charge type names keyed by value. The map is never cleared here, so values from
     * earlier commodities remain.
     */
    private void setFlowTypeValue(EcsComponentEntity components) {
        if (components != null && components != null && components.vm_bandwidth != null
                && components.vm_bandwidth.vm_is_flow_type != null
                && components.vm_bandwidth.vm_is_flow_type.size() > 0) {

            for (EcsBaseNameValueEntity nvEntity : components.vm_bandwidth.vm_is_flow_type) {
                if (nvEntity != null) {

                    if (mFlowTypeValueMap == null) {
                        mFlowTypeValueMap = new HashMap<String, String>();
                    }
                    mFlowTypeValueMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }
    }

    /**
     * Handles three independent lists under instance_type: types, generations and families. Each
     * one is stored and adds its names to mCommonValueNameMap only when present and non-empty.
     */
    private void setInstanceTypeInfoValue(EcsComponentEntity components) {
        if (components != null && components != null && components.instance_type != null
                && components.instance_type.instance_type != null
                && components.instance_type.instance_type.size() > 0) {
            mInstanceTypeValueList = components.instance_type.instance_type;

            for (EcsBaseNameValueEntity nvEntity : components.instance_type.instance_type) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }

        if (components != null && components != null && components.instance_type != null
                && components.instance_type.instance_generation != null
                && components.instance_type.instance_generation.size() > 0) {
            mInstanceGenerationValueList = components.instance_type.instance_generation;

            for (EcsBaseNameValueEntity nvEntity : components.instance_type.instance_generation) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }

        if (components != null && components != null && components.instance_type != null
                && components.instance_type.instance_type_family != null
                && components.instance_type.instance_type_family.size() > 0) {
            mInstancetypeFamilyValueList = components.instance_type.instance_type_family;

            for (EcsBaseNameValueEntity nvEntity : components.instance_type.instance_type_family) {
                if (nvEntity != null) {

                    mCommonValueNameMap.put(nvEntity.value, nvEntity.name);

                }
            }

        }
    }

    /**
     * Sets the region and its selection key without running the cascade or touching the region
     * restrictions. entity must be non-null because its value is read.
     */
    public final void setRegionNo(EcsBaseNameValueEntity entity) {
        mRegionNo = entity;
        mCurrentSelectValueMap.put(KEY_REGION, mRegionNo.value);
    }

    /**
     * Commits a region chosen during a temporary switch. When it differs from the current region,
     * the restrictions computed by setTempDescribeZoneEntity become the region restrictions. The
     * same region changes nothing. The cascade is not rerun here.
     */
    public final void setRegionWithTemp(EcsBaseNameValueEntity entity) {
        if (!mRegionNo.equals(entity)) {
            mRegionNo = entity;

            mCurrentSelectValueMap.put(KEY_REGION, mRegionNo.value);

            if (mTempRegionRestrictInfo != null) {
                mRegionRestrictInfo = mTempRegionRestrictInfo;
            }

        }
    }

    /**
     * Copies the staged zone list into a new mZoneList. An empty staged list leaves the current
     * zones as they are, and mZone is not changed either way.
     */
    public final void setZoneListWithTemp() {
        if (!CollectionUtils.isEmpty(mTempZoneList)) {
            mZoneList = new ArrayList<EcsBaseNameValueEntity>(mTempZoneList);
        }
    }

    /**
     * Records the zone and reruns the cascade from WEB_TYPE, since web type and later rules may be
     * keyed by zone. mPreviousZone is not updated.
     */
    public final void setZone(EcsBaseNameValueEntity entity) {
        mZone = entity;
        mCurrentSelectValueMap.put(KEY_IZ, mZone.value);

        setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.WEB_TYPE);
    }

    /**
     * Recording the choice as the previous one lets the WEB_TYPE-dependent steps keep it. The
     * cascade restarts at INSTANCE_GENERATION, so web type itself is not filtered again.
     */
    public final void setWebType(EcsBaseNameValueEntity entity) {
        mWebType = entity;
        // 记录本次选择
        mPreviousWebType = entity;
        mCurrentSelectValueMap.put(KEY_WEBTYPE, mWebType.value);
        setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.INSTANCE_GENERATION);

    }

    /**
     * Records the generation as current and previous, then reruns from IOOPTIMIZED so the I/O
     * options, families and types follow the new generation.
     */
    public final void setInstanceGeneration(EcsBaseNameValueEntity entity) {
        mInstanceGeneration = entity;
        mPreviousInstanceGeneration = entity;
        mCurrentSelectValueMap.put(KEY_INSTANCE_GENERATION, entity.value);
        setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.IOOPTIMIZED);
    }

    // 在两个IO优化选项之间切换
    public final void setIooptimized(boolean ioOptimise) {
        // With exactly two options, each call swaps the selection to the other option. With any
        // other count, or when the current choice is not in the list, the selection stays. Either
        // way it is written to the selection map and the cascade reruns from INSTANCE_FAMILY.
        if (mIooptimizedList != null) {

            if (mIooptimizedList != null && mIooptimizedList.size() == 2 && mIooptimized != null) {
                if (mIooptimizedList.indexOf(mIooptimized) == 0) {
                    mIooptimized = mIooptimizedList.get(1);
                } else if (mIooptimizedList.indexOf(mIooptimized) == 1) {
                    mIooptimized = mIooptimizedList.get(0);
                }
            }

            mCurrentSelectValueMap.put(KEY_IOOPTIMIZED, mIooptimized.value);

            setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.INSTANCE_FAMILY);

        }
    }

    /**
     * Changes the family only in the selection state. It neither reruns the cascade nor updates
     * mPreviousInstanceFamily, so mInstanceTypeList stays as computed for the family the cascade
     * chose; getInstanceTypeListByFamilyValue returns the stored types for any family.
     */
    public final void setInstanceFamily(EcsBaseNameValueEntity mInstanceFamily) {
        this.mInstanceFamily = mInstanceFamily;
        mCurrentSelectValueMap.put(KEY_INSTANCE_FAMILY, mInstanceFamily.value);
    }

    /**
     * Reruns from SYSTEM_DISK_CATEGORY because disk category rules can be keyed by instance type.
     */
    public final void setInstanceType(EcsBaseNameValueEntity entity) {
        mInstanceType = entity;
        mPreviousInstanceType = entity;
        mCurrentSelectValueMap.put(KEY_INSTANCE_TYPE, entity.value);

        setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.SYSTEM_DISK_CATEGORY);
    }

    public final EcsBaseNameValueEntity getRegionNo() {
        return mRegionNo;
    }

    public final List<EcsBaseNameValueEntity> getRegionNoList() {
        return mRegionNoList;
    }

    // 获取RegionName的方法
    private String getRegionName(String regionvalue) {
        // Does a linear search of mRegionNoList by value and returns the name of the first match,
        // or null when the value is empty or not found.
        String regionName = null;
        if (mRegionNoList != null && mRegionNoList.size() > 0 && !TextUtils.isEmpty(regionvalue)) {

            for (int i = 0; i < mRegionNoList.size(); i++) {
                EcsBaseNameValueEntity nvEntity = mRegionNoList.get(i);

                if (nvEntity != null && !TextUtils.isEmpty(nvEntity.value)
                        && regionvalue.equals(nvEntity.value)) {
                    return nvEntity.name;
                }
            }
        }

        return regionName;
    }

    public final EcsBaseNameValueEntity getZone() {
        return mZone;
    }

    public final List<EcsBaseNameValueEntity> getZoneList() {
        return mZoneList;
    }

    public final EcsBaseNameValueEntity getTempZone() {
        return mTempZone;
    }

    public final List<EcsBaseNameValueEntity> getTempZoneList() {
        return mTempZoneList;
    }

    public final EcsBaseNameValueEntity getWebType() {
        return mWebType;
    }

    public final List<EcsBaseNameValueEntity> getWebTypeList() {
        return mWebTypeList;
    }

    /*
     * 购买数量
     */
    public final EcsBaseMinMaxEntity getOrderNum() {
        return mOrderNum;
    }

    public final int getQuantity() {
        return mQuantity;
    }

    public final void setQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }

    /*
     * 数据盘的最大数量
     */
    public final int getDatadiskMaxNum() {
        return mDatadiskMaxNum;
    }

    // 获取TAG
    public static String getTAG() {
        return TAG;
    }

    public final EcsBaseNameValueEntity getInstanceGeneration() {
        return mInstanceGeneration;
    }

    public final SparseBooleanArray getIooptimizedArray() {
        return mIooptimizedArray;
    }

    public final EcsBaseNameValueEntity getInstanceFamily() {
        return mInstanceFamily;
    }

    public final EcsBaseNameValueEntity getInstanceType() {
        return mInstanceType;
    }

    public final List<EcsBaseNameValueEntity> getInstanceGenrationList() {
        return mInstanceGenrationList;
    }

    public final List<EcsBaseNameValueEntity> getInstanceTypeList() {
        return mInstanceTypeList;
    }

    /**
     * 获取实例规格的List
     *
     * @param family_value 规格族的值
     */
    public final List<EcsBaseNameValueEntity> getInstanceTypeListByFamilyValue(String family_value) {
        // Returns null until the INSTANCE_FAMILY step has mapped at least one family. Otherwise it
        // passes the family's stored types, or null for an unknown family, to
        // sortNameValueListWithRestrict with the commodity's full type list.
        List<EcsBaseNameValueEntity> result = null;
        List<EcsBaseNameValueEntity> originlist = null;
        if (!MapUtils.isEmpty(mInstanceTypeListMap)) {
            originlist = mInstanceTypeListMap.get(family_value);

            // 进行actionScope排序
            result = EcsUtils.sortNameValueListWithRestrict(originlist, mInstanceTypeValueList);

        }
        return result;
    }

    public final List<EcsBaseNameValueEntity> getInstanceFamilyList() {
        return mInstanceFamilyList;
    }

    /**
     * 处理地域信息的方法
     * 注意！！！此方法调用之前必须保证已经调用过setCommodityEntity方法
     *
     * @param describedZone
     */
    public final void setDescribeZoneEntity(EcsRestrictInfosEntity describedZone) {
        // Merges the region's data and runs the full cascade from VM_ZONE. When either the region
        // data or the commodity restrictions are null, nothing happens and the previous region
        // restrictions stay in place.
        if (describedZone != null && mRestrictInfos != null) {
            mRegionRestrictInfo = mergeDescribeZoneAndRestrictInfo(describedZone, mRestrictInfos);
            setEcsInfo(mRegionRestrictInfo, EcsUtils.EcsStep.VM_ZONE);
        }

    }

    // 切换到一个不同的region的时候对于zoneList等对象进行一次临时计算，这期间不能涉及之前相关数据的修改
    public final void setTempDescribeZoneEntity(EcsRestrictInfosEntity tempRegionRestrictInfo,
                                                EcsBaseNameValueEntity regionEntity) {
        // When the check passes, regionEntity must be non-null. The region key is switched only
        // for this computation so that vm_iz and vm_iz_name rules keyed by region resolve for the
        // new region. It is then restored from mRegionNo, so the committed selections are
        // unaffected.
        if (tempRegionRestrictInfo != null && mRestrictInfos != null) {

            // 首先对于VmRegion进行一次临时的修改，方便对于vm_iz_name进行筛选
            mCurrentSelectValueMap.put(KEY_REGION, regionEntity.value);

            mTempRegionRestrictInfo = mergeDescribeZoneAndRestrictInfo(tempRegionRestrictInfo,
                    mRestrictInfos);

            // The TEMP step writes only mTempZoneList, mTempZone and zone names in
            // mCommonValueNameMap.
            setEcsInfo(mTempRegionRestrictInfo, EcsUtils.EcsStep.TEMP_VM_REGION_ZONE);

            mCurrentSelectValueMap.put(KEY_REGION, mRegionNo.value);
        }
    }

    /**
     * Chooses the bandwidth for the current charge type: the user's last value when it is
     * positive, otherwise that type's default, and then clamps it to mBandwidthRestrict. With
     * range 1-100:1, a previous value of 0 and default "5" give 5 and return false; a previous
     * value of 200 gives 100 and returns true. A non-numeric default throws NumberFormatException.
     */
    private boolean setBandWidth() {

        boolean isBandwithChanged = false;

        if (!MapUtils.isEmpty(mDefaultBandwidthMap)) {
            String defaultBandwidthStr = mDefaultBandwidthMap.get(mBandWidthType.value);
            if (mPreviousBandwidth > 0) {
                mBandwidth = mPreviousBandwidth;

            } else if (!TextUtils.isEmpty(defaultBandwidthStr)) {
                mBandwidth = Integer.parseInt(defaultBandwidthStr);

            }

            // The lower bound is applied first and then the upper bound. true reports that the
            // chosen value had to move to fit.
            if (null != mBandwidthRestrict && (mBandwidth < mBandwidthRestrict.getMin()
                    || mBandwidth > mBandwidthRestrict.getMax())) {
                mBandwidth = Math.max(mBandwidthRestrict.getMin(), mBandwidth);
                mBandwidth = Math.min(mBandwidthRestrict.getMax(), mBandwidth);

                isBandwithChanged = true;
            }
        }
        return isBandwithChanged;
    }

    /**
     * Works out what the bandwidth would be for another charge type without changing any state. A
     * positive mTempBandwidth wins, then the current bandwidth if the type is the selected one,
     * then that type's default, and otherwise 0; the result is clamped to restrict. While the
     * default map is empty, initValue is returned unclamped. bandwidthType must be non-null in
     * that case.
     */
    public final int getTempBandwidthWithType(EcsBaseNameValueEntity bandwidthType,
                                              EcsBaseMinMaxEntity restrict, int initValue) {
        int bandwidth = initValue;

        if (!MapUtils.isEmpty(mDefaultBandwidthMap)) {
            String defaultBandwidthStr = mDefaultBandwidthMap.get(bandwidthType.value);
            if (mTempBandwidth > 0) {
                bandwidth = mTempBandwidth;
            } else if (bandwidthType.equals(mBandWidthType)) {
                bandwidth = mBandwidth;
            } else if (!TextUtils.isEmpty(defaultBandwidthStr)) {
                bandwidth = Integer.parseInt(defaultBandwidthStr);

            } else {
                bandwidth = 0;
            }

            if (null != restrict
                    && (bandwidth < restrict.getMin() || bandwidth > restrict.getMax())) {
                bandwidth = Math.max(restrict.getMin(), bandwidth);
                bandwidth = Math.min(restrict.getMax(), bandwidth);

            }

        }
        return bandwidth;
    }

    /**
     * A value of zero or less makes getTempBandwidthWithType fall through to the current or
     * default bandwidth.
     */
    public final void setTempBandwidth(int mTempBandwidth) {
        this.mTempBandwidth = mTempBandwidth;
    }

    /**
     * Builds a size range for each allowed data disk category. It puts each category in the
     * selection map and resolves datadisk_size, so "20-2000:10" gives min 20, max 2000, step 10.
     * It then restores the selected category and takes its range. A category with no resolved
     * range keeps whatever range an earlier call stored.
     */
    private void setDataDiskSizeRestrict(EcsRestrictInfosEntity restrictInfo) {
        if (restrictInfo != null && restrictInfo.datadisk_size != null) {

            for (EcsBaseNameValueEntity nvEntity : mDataDiskCategoryList) {
                mCurrentSelectValueMap.put(KEY_DATA_DISKCATEGORY, nvEntity.value);
                EcsBaseValueSemanticsEntity bvs = getBVSEntiryFromMap(restrictInfo.datadisk_size);
                if (bvs != null && bvs.values != null && bvs.values.size() > 0) {
                    // 建立DataDiskCategory——Range的map
                    EcsBaseMinMaxEntity datasizeRst = parseString2MinMaxEntity(bvs.values.get(0));
                    mDataDiskSizeRestrictMap.put(nvEntity.value, datasizeRst);

                }

            }

            // 恢复原状态
            mCurrentSelectValueMap.put(KEY_DATA_DISKCATEGORY, mDataDiskCategory.value);

            mDataDiskSizeRestrict = mDataDiskSizeRestrictMap.get(mDataDiskCategory.value);

        }
    }

    /**
     * Reconciles existing data disks with the current category list. A disk whose category name
     * and value are still offered is kept and marked deletable. Any other disk is replaced at the
     * same key by a deletable disk of the first category, with the old size clamped into that
     * category's range; size 3000 with range 20-2000 gives 2000. Replacements carry no device or
     * snapshot id.
     */
    private void setExistDataDisk() {
        if (!CollectionUtils.isEmpty(mDataDiskCategoryList) && mDataDiskMap != null
                && mDataDiskMap.size() > 0) {

            SparseArray<DataDiskEntity> tempMap = new SparseArray<DataDiskEntity>();

            for (int i = 0; i < mDataDiskMap.size(); i++) {
                int key = mDataDiskMap.keyAt(i);
                DataDiskEntity dde = mDataDiskMap.get(key);
                if (dde != null) {
                    EcsBaseNameValueEntity nv = new EcsBaseNameValueEntity(dde.getCategoryName(),
                            dde.getCategoryValue());

                    // contains compares the rebuilt name/value pair with the list entries through
                    // EcsBaseNameValueEntity equality.
                    if (mDataDiskCategoryList.contains(nv)) {
                        dde.setCanDelete(true);
                        tempMap.put(key, dde);

                    } else if (mDataDiskCategoryList.get(0) != null) {

                        DataDiskEntity dataDisk = new DataDiskEntity();
                        dataDisk.setCategoryName(mDataDiskCategoryList.get(0).name);
                        dataDisk.setCategoryValue(mDataDiskCategoryList.get(0).value);

                        EcsBaseMinMaxEntity mmEntity = getDiskRestrictWithCategoryValue(
                                mDataDiskCategoryList.get(0).value);

                        int resultSize = dde.getSize();

                        if (mmEntity != null) {
                            resultSize = Math.min(resultSize, mmEntity.getMax());

                            resultSize = Math.max(resultSize, mmEntity.getMin());
                        }

                        dataDisk.setSize(resultSize);
                        dataDisk.setCanDelete(true);

                        tempMap.put(key, dataDisk);

                    }

                }

            }

            // The rebuilt map replaces the old one, and entries that held null are dropped.
            mDataDiskMap.clear();
            mDataDiskMap = tempMap;

        }

    }

    /**
     * Combines a region's describe data with the commodity restrictions field by field through
     * mergeMap. If both are null the result is null. If only one is present, that object is
     * returned as it is. Otherwise a new entity holds the merged fields, and any field not listed
     * here keeps the new entity's default.
     */
    public final EcsRestrictInfosEntity mergeDescribeZoneAndRestrictInfo(
            EcsRestrictInfosEntity describedInfo, EcsRestrictInfosEntity restrictInfos) {

        EcsRestrictInfosEntity resultEntity = new EcsRestrictInfosEntity();

        if (describedInfo == null && restrictInfos == null) {
            restrictInfos = null;
        } else if (describedInfo != null) {
            if (restrictInfos == null) {
                restrictInfos = describedInfo;

            } else {
                resultEntity.vm_iz = mergeMap(describedInfo.vm_iz, restrictInfos.vm_iz);

                resultEntity.vm_iz_name = mergeMap(describedInfo.vm_iz_name, restrictInfos.vm_iz_name);
                resultEntity.vm_web_type = mergeMap(describedInfo.vm_web_type, restrictInfos.vm_web_type);
                resultEntity.systemdisk_size = mergeMap(describedInfo.systemdisk_size,
                        restrictInfos.systemdisk_size);

                resultEntity.instance_type = mergeMap(describedInfo.instance_type,
                        restrictInfos.instance_type);

                resultEntity.systemdisk_category = mergeMap(describedInfo.systemdisk_category,
                        restrictInfos.systemdisk_category);

                resultEntity.default_bandwidth = mergeMap(describedInfo.default_bandwidth,
                        restrictInfos.default_bandwidth);

                resultEntity.vm_bandwidth = mergeMap(describedInfo.vm_bandwidth,
                        restrictInfos.vm_bandwidth);

                resultEntity.instance_type_family = mergeMap(describedInfo.instance_type_family,
                        restrictInfos.instance_type_family);

                resultEntity.datadisk_totalsize = mergeMap(describedInfo.datadisk_totalsize,
                        restrictInfos.datadisk_totalsize);

                resultEntity.default_generation = mergeMap(describedInfo.default_generation,
                        restrictInfos.default_generation);

                resultEntity.iooptimized = mergeMap(describedInfo.iooptimized,
                        restrictInfos.iooptimized);

                resultEntity.default_instance_type = mergeMap(describedInfo.default_instance_type,
                        restrictInfos.default_instance_type);

                resultEntity.datadisk_size = mergeMap(describedInfo.datadisk_size,
                        restrictInfos.datadisk_size);

                resultEntity.instance_generation = mergeMap(describedInfo.instance_generation,
                        restrictInfos.instance_generation);

                resultEntity.datadisk_category = mergeMap(describedInfo.datadisk_category,
                        restrictInfos.datadisk_category);

                restrictInfos = resultEntity;
            }
        }

        return restrictInfos;
    }

    /**
     * 合并两个map，最终的map中包含两个map所有的key，相同key下的值通过getMixedBVSEntity合并
     */
    public final Map<String, Map<String, EcsBaseValueSemanticsEntity>> mergeMap(
            Map<String, Map<String, EcsBaseValueSemanticsEntity>> describeMap,
            Map<String, Map<String, EcsBaseValueSemanticsEntity>> restrictMap) {
        // Both maps empty or null gives null. If only restrictMap has entries, it is returned
        // unchanged; if only describeMap has entries, describeMap is returned. With both present,
        // a new map is built in two passes, restrict entries first and then describe entries.
        // Entries with an empty key or a null value are skipped, and ids whose inner map is empty
        // are left out.
        Map<String, Map<String, EcsBaseValueSemanticsEntity>> resultMap = new HashMap<String, Map<String, EcsBaseValueSemanticsEntity>>();

        if (MapUtils.isEmpty(describeMap) && MapUtils.isEmpty(restrictMap)) {
            restrictMap = null;
        } else if (!MapUtils.isEmpty(describeMap)) {
            if (MapUtils.isEmpty(restrictMap)) {
                restrictMap = describeMap;

            } else {
                for (Entry<String, Map<String, EcsBaseValueSemanticsEntity>> restrictEntry : restrictMap
                        .entrySet()) {
                    if (!TextUtils.isEmpty(restrictEntry.getKey())) {
                        String id = restrictEntry.getKey();
                        Map<String, EcsBaseValueSemanticsEntity> restrictValueBVSMap = restrictEntry
                                .getValue();

                        Map<String, EcsBaseValueSemanticsEntity> valueSemanticsMap = new HashMap<String, EcsBaseValueSemanticsEntity>();

                        if (!MapUtils.isEmpty(restrictValueBVSMap)) {
                            for (Entry<String, EcsBaseValueSemanticsEntity> restrictValueBVSEntry : restrictValueBVSMap
                                    .entrySet()) {
                                if (!TextUtils.isEmpty(restrictValueBVSEntry.getKey())
                                        && restrictValueBVSEntry.getValue() != null) {

                                    // Mixing with a null second argument returns the first one, so
                                    // a key missing from the other map keeps its own entity.
                                    if (describeMap.get(id) != null) {
                                        EcsBaseValueSemanticsEntity afterMixBVSEntity = getMixedBVSEntity(
                                                restrictValueBVSEntry.getValue(),
                                                describeMap.get(id)
                                                        .get(restrictValueBVSEntry.getKey()));

                                        valueSemanticsMap.put(restrictValueBVSEntry.getKey(),
                                                afterMixBVSEntity);
                                    } else {
                                        valueSemanticsMap.put(restrictValueBVSEntry.getKey(),
                                                restrictValueBVSEntry.getValue());
                                    }

                                }

                            }

                            resultMap.put(id, valueSemanticsMap);
                        }
                    }
                }

                // Second pass: each describe entry is mixed with the restrict entity of the same
                // id and key when restrictMap has that id.
                for (Entry<String, Map<String, EcsBaseValueSemanticsEntity>> describeEntry : describeMap
                        .entrySet()) {
                    if (!TextUtils.isEmpty(describeEntry.getKey())) {
                        String id = describeEntry.getKey();
                        Map<String, EcsBaseValueSemanticsEntity> describeValueBVSMap = describeEntry
                                .getValue();

                        Map<String, EcsBaseValueSemanticsEntity> valueSemanticsMap = new HashMap<String, EcsBaseValueSemanticsEntity>();

                        if (!MapUtils.isEmpty(describeValueBVSMap)) {
                            for (Entry<String, EcsBaseValueSemanticsEntity> describeValueBVSEntry : describeValueBVSMap
                                    .entrySet()) {
                                if (!TextUtils.isEmpty(describeValueBVSEntry.getKey())
                                        && describeValueBVSEntry.getValue() != null) {
                                    if (restrictMap.get(id) != null) {
                                        EcsBaseValueSemanticsEntity afterMixBVSEntity = getMixedBVSEntity(
                                                describeValueBVSEntry.getValue(),
                                                restrictMap.get(id)
                                                        .get(describeValueBVSEntry.getKey()));

                                        valueSemanticsMap.put(describeValueBVSEntry.getKey(),
                                                afterMixBVSEntity);
                                    } else {
                                        valueSemanticsMap.put(describeValueBVSEntry.getKey(),
                                                describeValueBVSEntry.getValue());
                                    }

                                }

                            }

                            resultMap.put(id, valueSemanticsMap);

                        }
                    }
                }
                restrictMap = resultMap;
            }
        }

        return restrictMap;
    }

    /**
     * 按IN/NOT语义合并两个取值限制，结果为IN语义
     *
     * @param firstValueSemantics
     * @param secondValueSemantics
     * @return
     */
    public static EcsBaseValueSemanticsEntity getMixedBVSEntity(
            EcsBaseValueSemanticsEntity firstValueSemantics,
            EcsBaseValueSemanticsEntity secondValueSemantics) {

        // A null first argument returns the second, which may be null, and a null second argument
        // returns the first. An empty IN list on either side yields a fresh entity. An empty NOT
        // list, or an empty list without semantics, yields the other side unchanged. With values
        // on both sides, IN and IN intersect: [a,b,c] and [b,c,d] give IN [b,c]. IN and NOT
        // subtract in either order: IN [a,b,c] with NOT [b] gives IN [a,c].
        EcsBaseValueSemanticsEntity resultEntity = new EcsBaseValueSemanticsEntity();

        if (firstValueSemantics != null) {
            if (secondValueSemantics == null) {
                secondValueSemantics = firstValueSemantics;
            } else {
                if (CollectionUtils.isEmpty(firstValueSemantics.values)) {
                    if ("IN".equalsIgnoreCase(firstValueSemantics.semantics)) {
                        return new EcsBaseValueSemanticsEntity();
                    }
                    if ("NOT".equalsIgnoreCase(firstValueSemantics.semantics)
                            || TextUtils.isEmpty(firstValueSemantics.semantics)) {
                        return secondValueSemantics;
                    }
                }

                if (CollectionUtils.isEmpty(secondValueSemantics.values)) {
                    if ("IN".equalsIgnoreCase(secondValueSemantics.semantics)) {
                        return new EcsBaseValueSemanticsEntity();
                    }
                    if ("NOT".equalsIgnoreCase(secondValueSemantics.semantics)
                            || TextUtils.isEmpty(secondValueSemantics.semantics)) {
                        return firstValueSemantics;
                    }
                }

                if (firstValueSemantics != null && secondValueSemantics != null
                        && firstValueSemantics.values != null && secondValueSemantics.values != null
                        && firstValueSemantics.values.size() > 0
                        && secondValueSemantics.values.size() > 0) {

                    List<String> result = new ArrayList<String>();

                    if (secondValueSemantics.semantics.equals("IN")
                            && firstValueSemantics.semantics.equals("IN")) {
                        for (String s : firstValueSemantics.values) {
                            if (secondValueSemantics.values.contains(s)) {
                                result.add(s);
                            }
                        }
                    } else if (secondValueSemantics.semantics.equals("NOT")
                            && firstValueSemantics.semantics.equals("IN")) {
                        for (String s : firstValueSemantics.values) {
                            if (!secondValueSemantics.values.contains(s)) {
                                result.add(s);
                            }
                        }
                    } else if (firstValueSemantics.semantics.equals("NOT")
                            && secondValueSemantics.semantics.equals("IN")) {
                        for (String s : secondValueSemantics.values) {
                            if (!firstValueSemantics.values.contains(s)) {
                                result.add(s);
                            }
                        }
                    }
                    resultEntity.values = result;
                    resultEntity.semantics = "IN";
                }

                secondValueSemantics = resultEntity;
            }

        }

        return secondValueSemantics;
    }

    /**
     * 根据地域信息 实例规格和实例类型信息计算出各种其他信息的限制
     *
     * @param map
     * @return
     */
    public final EcsBaseValueSemanticsEntity getBVSEntiryFromMap(
            Map<String, Map<String, EcsBaseValueSemanticsEntity>> map) {

        // Resolves each rule in a restriction map against the current selections and mixes the
        // matching entities into one. Each outer key names the components the rule depends on:
        // "vm_region_no" looks up the selected region, and "vm_region_no|vm_iz" with region r1 and
        // zone z1 looks up "r1|z1". Rules with no matching inner key add nothing. If nothing
        // matches, the blank start entity is returned.
        EcsBaseValueSemanticsEntity result = new EcsBaseValueSemanticsEntity();

        List<EcsBaseValueSemanticsEntity> outSemanticsEntityList = new ArrayList<EcsBaseValueSemanticsEntity>();
        if (!MapUtils.isEmpty(map) && !MapUtils.isEmpty(mCurrentSelectValueMap)) {
            for (Entry<String, Map<String, EcsBaseValueSemanticsEntity>> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    // 组合key由各个当前选择值以"|"拼接
                    String key = entry.getKey();

                    Map<String, EcsBaseValueSemanticsEntity> valueEntity = entry.getValue();
                    String secondKey;

                    // A component with no selection is skipped, along with its separator: for
                    // "a|b", selecting only b as y gives "y", while selecting only a as x gives
                    // "x|".
                    if (key.contains("|")) {
                        String[] keyArray = key.split("[|]");
                        StringBuilder secondKeySB = new StringBuilder();
                        for (int i = 0; i < keyArray.length; i++) {
                            if (!TextUtils.isEmpty(mCurrentSelectValueMap.get(keyArray[i]))) {
                                secondKeySB.append(mCurrentSelectValueMap.get(keyArray[i]));

                                if (i != keyArray.length - 1) {
                                    secondKeySB.append("|");
                                }

                            }
                        }

                        secondKey = secondKeySB.toString();
                    } else {
                        secondKey = mCurrentSelectValueMap.get(key);
                    }

                    if (valueEntity.get(secondKey) != null) {
                        // IN语义先合并，其余的最后再合并
                        if (!TextUtils.isEmpty(valueEntity.get(secondKey).semantics)
                                && valueEntity.get(secondKey).semantics.equals("IN")) {
                            // IN rules are mixed first so that NOT rules later subtract from an IN
                            // list. IN [a,b,c] under one key and NOT [b] under another end as IN
                            // [a,c].
                            result = getMixedBVSEntity(result, valueEntity.get(secondKey));
                        } else {
                            outSemanticsEntityList.add(valueEntity.get(secondKey));
                        }

                    }
                }
            }

            for (int i = 0; i < outSemanticsEntityList.size(); i++) {
                result = getMixedBVSEntity(result, outSemanticsEntityList.get(i));

            }

        } else {
            // An empty rule map or empty selection map gives null, which callers treat as no
            // options.
            result = null;
        }

        return result;
    }

    /**
     * 根据地域信息 实例规格和实例类型信息计算出各种其他信息的值的list
     *
     * @param map
     * @return
     */
    public final List<EcsBaseNameValueEntity> getAttributeListFromMap(
            Map<String, Map<String, EcsBaseValueSemanticsEntity>> map) {

        // Checks names by default, so options without a known display name are hidden.
        return getAttributeListFromMap(map, true);

    }

    /**
     * 根据地域信息 实例规格和实例类型信息计算出各种其他信息的值的list
     *
     * @param map
     * @return
     */
    public final List<EcsBaseNameValueEntity> getAttributeListFromMap(
            Map<String, Map<String, EcsBaseValueSemanticsEntity>> map, boolean isNeedCheckCommonMap) {
        // Turns the resolved values into name/value entities in their resolved order, naming each
        // from mCommonValueNameMap. The result is null when nothing resolves or the list is empty.
        // When checking names, values without a known name are dropped: values [x,y] with only x
        // named give one entry.
        EcsBaseValueSemanticsEntity entiry = getBVSEntiryFromMap(map);
        List<EcsBaseNameValueEntity> list = null;

        if (entiry != null && entiry.values != null && entiry.values.size() > 0) {
            list = new ArrayList<EcsBaseNameValueEntity>(entiry.values.size());
            for (String s : entiry.values) {
                if (!isNeedCheckCommonMap
                        || (isNeedCheckCommonMap && !TextUtils.isEmpty(mCommonValueNameMap.get(s)))) {
                    list.add(new EcsBaseNameValueEntity(mCommonValueNameMap.get(s), s));
                }

            }

        }

        return list;
    }

    // 设置ecs的各种数据的处理方法，从给定步骤开始依次计算后续各项
    private void setEcsInfo(EcsRestrictInfosEntity restrictInfo, EcsUtils.EcsStep step) {

        // Cases without a break fall through. VM_ZONE runs every step through DATA_DISK_CATEGORY,
        // a later entry point runs only the steps from it onward, and TEMP_VM_REGION_ZONE runs
        // alone. Each step rebuilds its options from restrictInfo and the selections earlier steps
        // wrote, then writes its choice for the next step. A step whose restriction is absent, or
        // whose options resolve empty, leaves its current selection unchanged.
        switch (step) {

            case TEMP_VM_REGION_ZONE: {
                if (restrictInfo != null && restrictInfo.vm_iz != null) {
                    if (!CollectionUtils.isEmpty(mTempZoneList)) {
                        mTempZoneList.clear();
                    }
                    // Name checking is off because zone names come from vm_iz_name below, not from
                    // the commodity.
                    mTempZoneList = getAttributeListFromMap(restrictInfo.vm_iz, false);

                    if (!CollectionUtils.isEmpty(mTempZoneList)) {
                        for (int i = 0; i < mTempZoneList.size(); i++) {
                            EcsBaseNameValueEntity nameValueEntity = mTempZoneList.get(i);
                            // Each zone is put in the selection map in turn, so vm_iz_name rules
                            // keyed by zone resolve to that zone's name. The name is stored both
                            // on the entity and in the shared name map.
                            mCurrentSelectValueMap.put(KEY_IZ, nameValueEntity.value);

                            if (restrictInfo.vm_iz_name != null) {
                                EcsBaseValueSemanticsEntity semanticsEntiry = getBVSEntiryFromMap(
                                        restrictInfo.vm_iz_name);
                                if (semanticsEntiry != null && semanticsEntiry.values != null
                                        && semanticsEntiry.values.size() > 0) {
                                    mCommonValueNameMap.put(nameValueEntity.value,
                                            semanticsEntiry.values.get(0));

                                    nameValueEntity.name = semanticsEntiry.values.get(0);

                                    mTempZoneList.set(i, nameValueEntity);
                                }
                            }
                        }

                        // The first zone becomes the staged default, and the zone key is restored
                        // to the committed zone; mZone must be non-null here.
                        mTempZone = mTempZoneList.get(0);

                        mCurrentSelectValueMap.put(KEY_IZ, mZone.value);
                    }
                }
                break;
            }

            case VM_ZONE: {
                if (restrictInfo != null && restrictInfo.vm_iz != null) {
                    if (!CollectionUtils.isEmpty(mZoneList)) {
                        mZoneList.clear();
                    }
                    // Same zone naming as the temporary case, but applied to the committed zone
                    // list.
                    mZoneList = getAttributeListFromMap(restrictInfo.vm_iz, false);

                    if (!CollectionUtils.isEmpty(mZoneList)) {
                        for (int i = 0; i < mZoneList.size(); i++) {
                            EcsBaseNameValueEntity nameValueEntity = mZoneList.get(i);
                            mCurrentSelectValueMap.put(KEY_IZ, nameValueEntity.value);

                            if (restrictInfo.vm_iz_name != null) {
                                EcsBaseValueSemanticsEntity semanticsEntiry = getBVSEntiryFromMap(
                                        restrictInfo.vm_iz_name);
                                if (semanticsEntiry != null && semanticsEntiry.values != null
                                        && semanticsEntiry.values.size() > 0) {
                                    mCommonValueNameMap.put(nameValueEntity.value,
                                            semanticsEntiry.values.get(0));

                                    nameValueEntity.name = semanticsEntiry.values.get(0);

                                    mZoneList.set(i, nameValueEntity);
                                }
                            }
                        }

                        // Unlike later steps, the zone always resets to the first entry instead of
                        // keeping a previous choice.
                        mPreviousZone = mZoneList.get(0);
                        mZone = mPreviousZone;

                        mCurrentSelectValueMap.put(KEY_IZ, mZone.value);
                    }
                }

                // Bandwidth ranges and defaults can depend on region and zone, so they are rebuilt
                // here for each charge type.
                if (restrictInfo != null && restrictInfo.vm_bandwidth != null) {
                    // Setting each type's value lets vm_bandwidth rules keyed by vm_is_flow_type
                    // resolve to that type's range string, such as "1-100:1". The selected type is
                    // restored afterwards.
                    for (EcsBaseNameValueEntity entity : mBandwidthTypeList) {
                        if (entity != null) {
                            mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, entity.value);

                            EcsBaseValueSemanticsEntity semanticsEntiry = getBVSEntiryFromMap(
                                    restrictInfo.vm_bandwidth);

                            if (semanticsEntiry != null && semanticsEntiry.values != null
                                    && semanticsEntiry.values.size() > 0) {
                                mBandwidthRestrictMap.put(entity.value,
                                        parseString2MinMaxEntity(semanticsEntiry.values.get(0)));
                            }

                        }

                    }

                    mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, mBandWidthType.value);

                    mBandwidthRestrict = mBandwidthRestrictMap.get(mBandWidthType.value);
                }

                if (restrictInfo != null && restrictInfo.default_bandwidth != null
                        && !CollectionUtils.isEmpty(mBandwidthTypeList)) {

                    // Same probing loop for default bandwidth strings, one per charge type,
                    // followed by restoring the selected type.
                    for (EcsBaseNameValueEntity entity : mBandwidthTypeList) {
                        mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, entity.value);
                        EcsBaseValueSemanticsEntity semanticsEntiry = getBVSEntiryFromMap(
                                restrictInfo.default_bandwidth);

                        if (semanticsEntiry != null && semanticsEntiry.values != null
                                && semanticsEntiry.values.size() > 0) {
                            mDefaultBandwidthMap.put(entity.value, semanticsEntiry.values.get(0));
                        }
                    }

                    mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, mBandWidthType.value);

                }

                // Runs after both bandwidth maps are filled, so the bandwidth is recomputed and
                // clamped for the new zone.
                setBandWidth();

            }
            // Web types are filtered by rules that can be keyed by region and zone. The previous
            // web type survives when it is still listed; otherwise the first option is chosen.
            case WEB_TYPE: {
                if (restrictInfo != null && restrictInfo.vm_web_type != null) {
                    if (!CollectionUtils.isEmpty(mWebTypeList)) {
                        mWebTypeList.clear();
                    }
                    // Filtered options are ordered through sortNameValueListWithRestrict against
                    // the commodity's full web type list.
                    mWebTypeList = EcsUtils.sortNameValueListWithRestrict(
                            getAttributeListFromMap(restrictInfo.vm_web_type),
                            mVmWebTypeValueList);

                    if (!CollectionUtils.isEmpty(mWebTypeList)) {
                        if (EcsUtils.isNameValueEntityEmpty(mPreviousWebType) || !mWebTypeList.contains(mPreviousWebType)) {
                            mPreviousWebType = mWebTypeList.get(0);
                        }

                        mWebType = mPreviousWebType;

                        mCurrentSelectValueMap.put(KEY_WEBTYPE, mWebType.value);
                    }

                }
            }
            // Generations depend on the web type chosen just above, and KEY_DEFAULT_GENERATION is
            // removed first so that it only reflects a default applied in this pass.
            case INSTANCE_GENERATION: {
                if (restrictInfo != null && restrictInfo.instance_generation != null) {
                    if (!CollectionUtils.isEmpty(mInstanceGenrationList)) {
                        mInstanceGenrationList.clear();
                    }
                    mInstanceGenrationList = EcsUtils.sortNameValueListWithRestrict(
                            getAttributeListFromMap(restrictInfo.instance_generation),
                            mInstanceGenerationValueList);

                    // 从默认提供的default_generation中确定默认选项
                    mCurrentSelectValueMap.remove(KEY_DEFAULT_GENERATION);

                    // With no generation options, KEY_DEFAULT_GENERATION stays absent and the
                    // current generation remains.
                    if (!CollectionUtils.isEmpty(mInstanceGenrationList)) {

                        // A previous generation that is still listed wins. Otherwise the region's
                        // default_generation, read from mRegionRestrictInfo, is used when it
                        // appears among the options, and the first option is used when it does
                        // not.
                        if (EcsUtils.isNameValueEntityEmpty(mPreviousInstanceGeneration) || !mInstanceGenrationList.contains(mPreviousInstanceGeneration)) {
                            if (mRegionRestrictInfo != null
                                    && mRegionRestrictInfo.default_generation != null) {
                                List<EcsBaseNameValueEntity> gentationList = getAttributeListFromMap(
                                        mRegionRestrictInfo.default_generation);
                                if (gentationList != null && gentationList.size() > 0
                                        && gentationList.get(0) != null
                                        && mInstanceGenrationList.contains(gentationList.get(0))) {

                                    mCurrentSelectValueMap.put(KEY_DEFAULT_GENERATION,
                                            gentationList.get(0).value);

                                    mPreviousInstanceGeneration.value = gentationList.get(0).value;
                                    mPreviousInstanceGeneration.name = mCommonValueNameMap.get(
                                            gentationList.get(0).value);

                                } else {
                                    // 否则选取第一个
                                    mPreviousInstanceGeneration = mInstanceGenrationList.get(0);
                                }
                            } else {
                                // 否则选取第一个
                                mPreviousInstanceGeneration = mInstanceGenrationList.get(0);
                            }

                        }

                        mInstanceGeneration = mPreviousInstanceGeneration;

                        mCurrentSelectValueMap.put(KEY_INSTANCE_GENERATION, mInstanceGeneration.value);

                    }

                }
            }

            // The I/O step is reached from INSTANCE_GENERATION or started directly by
            // setInstanceGeneration.
            case IOOPTIMIZED: {
                if (restrictInfo != null && restrictInfo.iooptimized != null) {
                    if (!CollectionUtils.isEmpty(mIooptimizedList)) {
                        mIooptimizedList.clear();
                    }
                    // The first resolved option is always selected; an earlier I/O choice is not
                    // kept by this step.
                    mIooptimizedList = getAttributeListFromMap(restrictInfo.iooptimized);

                    if (!CollectionUtils.isEmpty(mIooptimizedList)) {
                        mIooptimized = mIooptimizedList.get(0);

                        mCurrentSelectValueMap.put(KEY_IOOPTIMIZED, mIooptimized.value);
                    }

                    // Two or more options set selectable true, only-optimised false, and optimised
                    // true unless the selected value is "none". A single "none" option sets all
                    // three flags false, and a single other option sets all three true.
                    // SparseBooleanArray.append acts as put for keys not above the largest stored
                    // key, so reruns overwrite earlier flags.
                    if (!CollectionUtils.isEmpty(mIooptimizedList)) {
                        if (mIooptimizedList.size() > 1) {

                            mIooptimizedArray.append(SUPPORT_SELECT_IOOPTIMIZED, true);
                            mIooptimizedArray.append(ONLY_IOOPTIMIZED, false);

                            if (mIooptimized.value.equals("none")) {
                                mIooptimizedArray.append(IOOPTIMIZED, false);
                            } else {
                                mIooptimizedArray.append(IOOPTIMIZED, true);
                            }

                        } else if (mIooptimizedList.size() == 1) {
                            if (mIooptimized.value.equals("none")) {
                                mIooptimizedArray.append(SUPPORT_SELECT_IOOPTIMIZED, false);
                                mIooptimizedArray.append(ONLY_IOOPTIMIZED, false);
                                mIooptimizedArray.append(IOOPTIMIZED, false);
                            } else {
                                mIooptimizedArray.append(SUPPORT_SELECT_IOOPTIMIZED, true);
                                mIooptimizedArray.append(ONLY_IOOPTIMIZED, true);
                                mIooptimizedArray.append(IOOPTIMIZED, true);
                            }

                        }
                    }

                }
            }

            // Families and instance types are resolved together because a family is offered only
            // when it has at least one instance type.
            case INSTANCE_FAMILY: {

                if (restrictInfo != null && restrictInfo.instance_type_family != null) {
                    if (!CollectionUtils.isEmpty(mInstanceFamilyList)) {
                        mInstanceFamilyList.clear();
                    }
                    // Families are resolved first. Each candidate is then put in the selection map
                    // so that instance_type rules keyed by family yield that family's types.
                    List<EcsBaseNameValueEntity> familyList = getAttributeListFromMap(
                            restrictInfo.instance_type_family);

                    if (!CollectionUtils.isEmpty(familyList)) {
                        if (!MapUtils.isEmpty(mInstanceTypeListMap)) {
                            mInstanceTypeListMap.clear();
                        }

                        for (EcsBaseNameValueEntity nvEntity : familyList) {
                            if (nvEntity != null) {

                                mCurrentSelectValueMap.put(KEY_INSTANCE_FAMILY, nvEntity.value);

                                if (restrictInfo != null && restrictInfo.instance_type != null) {
                                    if (!CollectionUtils.isEmpty(mInstanceTypeList)) {
                                        mInstanceTypeList.clear();
                                    }
                                    List<EcsBaseNameValueEntity> list = getAttributeListFromMap(
                                            restrictInfo.instance_type);

                                    if (!CollectionUtils.isEmpty(list)) {
                                        // Stored under the family value just written. A family
                                        // whose types resolve empty gets no map entry.
                                        mInstanceTypeListMap.put(
                                                mCurrentSelectValueMap.get(KEY_INSTANCE_FAMILY),
                                                list);
                                    }
                                }

                                // Only families with stored types make it into
                                // mInstanceFamilyList.
                                if (!CollectionUtils
                                        .isEmpty(mInstanceTypeListMap.get(nvEntity.value))) {
                                    mInstanceFamilyList.add(nvEntity);
                                }

                            }

                        }

                        if (!CollectionUtils.isEmpty(mInstanceFamilyList)) {
                            // Sorted against the commodity's family list; the previous family is
                            // kept when still listed, otherwise the first is chosen.
                            mInstanceFamilyList = EcsUtils.sortNameValueListWithRestrict(
                                    mInstanceFamilyList, mInstancetypeFamilyValueList);

                            if (EcsUtils.isNameValueEntityEmpty(mPreviousInstanceFamily) || !mInstanceFamilyList.contains(mPreviousInstanceFamily)) {
                                mPreviousInstanceFamily = mInstanceFamilyList.get(0);
                            }

                            mInstanceFamily = mPreviousInstanceFamily;

                            mCurrentSelectValueMap.put(KEY_INSTANCE_FAMILY, mInstanceFamily.value);

                            if (!MapUtils.isEmpty(mInstanceTypeListMap)) {
                                if (!CollectionUtils.isEmpty(mInstanceTypeList)) {
                                    mInstanceTypeList.clear();
                                }

                                // The selected family's stored types become the instance type
                                // list.
                                mInstanceTypeList = mInstanceTypeListMap.get(mInstanceFamily.value);

                                // check InstanceType
                                mInstanceTypeList = EcsUtils.sortNameValueListWithRestrict(
                                        mInstanceTypeList, mInstanceTypeValueList);

                                if (!CollectionUtils.isEmpty(mInstanceTypeList)) {

                                    // Instance type choice: the previous type if it is still
                                    // listed. Otherwise the region's default_instance_type, when a
                                    // listed type has that value, and failing that the first type.
                                    if (EcsUtils.isNameValueEntityEmpty(mPreviousInstanceType) || !mInstanceTypeList.contains(mPreviousInstanceType)) {
                                        if (mRegionRestrictInfo != null
                                                && mRegionRestrictInfo.default_instance_type != null) {

                                            EcsBaseValueSemanticsEntity semanticsEntiry = getBVSEntiryFromMap(
                                                    mRegionRestrictInfo.default_instance_type);

                                            if (semanticsEntiry != null
                                                    && semanticsEntiry.values != null
                                                    && semanticsEntiry.values.size() > 0) {
                                                String getInstanceType = semanticsEntiry.values
                                                        .get(0);

                                                // If several listed types share the default value,
                                                // the last one in the list wins.
                                                for (EcsBaseNameValueEntity instancetypeEntity : mInstanceTypeList) {
                                                    if (instancetypeEntity != null
                                                            && instancetypeEntity.value
                                                            .equals(getInstanceType)) {
                                                        mPreviousInstanceType = instancetypeEntity;
                                                    }
                                                }
                                            }

                                            if (EcsUtils.isNameValueEntityEmpty(mPreviousInstanceType) || !mInstanceTypeList.contains(mPreviousInstanceType)) {
                                                mPreviousInstanceType = mInstanceTypeList.get(0);
                                            }
                                        } else {
                                            mPreviousInstanceType = mInstanceTypeList.get(0);
                                        }
                                    }

                                    mInstanceType = mPreviousInstanceType;

                                    mCurrentSelectValueMap.put(KEY_INSTANCE_TYPE, mInstanceType.value);
                                }
                            }
                        }

                    }
                }

            }

            // Reached from the family step or started directly by setInstanceType, so the disk
            // categories follow the instance type.
            case SYSTEM_DISK_CATEGORY: {
                if (restrictInfo != null && restrictInfo.systemdisk_category != null) {
                    if (!CollectionUtils.isEmpty(mSystemDiskCategoryList)) {
                        mSystemDiskCategoryList.clear();
                    }
                    mSystemDiskCategoryList = EcsUtils.sortNameValueListWithRestrict(
                            getAttributeListFromMap(restrictInfo.systemdisk_category),
                            mSystemdiskCategoryValueList);

                    if (!CollectionUtils.isEmpty(mSystemDiskCategoryList)) {

                        if (EcsUtils.isNameValueEntityEmpty(mPreviousSystemDiskCategory) || !mSystemDiskCategoryList.contains(mPreviousSystemDiskCategory)) {
                            mPreviousSystemDiskCategory = mSystemDiskCategoryList.get(0);
                        }

                        mSystemDiskCategory = mPreviousSystemDiskCategory;

                        mCurrentSelectValueMap.put(KEY_SYSTEM_DISKCATEGORY, mSystemDiskCategory.value);

                        // 设置systemDiskSize的Restrict的map
                        if (mRegionRestrictInfo != null
                                && mRegionRestrictInfo.systemdisk_size != null) {
                            // Each offered category is put in the selection map in turn to resolve
                            // its systemdisk_size range; "40-500:1" gives min 40 and max 500. The
                            // selected category is then restored and its range taken.
                            for (EcsBaseNameValueEntity entity : mSystemDiskCategoryList) {
                                mCurrentSelectValueMap.put(KEY_SYSTEM_DISKCATEGORY, entity.value);

                                EcsBaseValueSemanticsEntity systemdiskEntit = getBVSEntiryFromMap(
                                        mRegionRestrictInfo.systemdisk_size);
                                if (systemdiskEntit != null && systemdiskEntit.values != null
                                        && systemdiskEntit.values.size() > 0) {

                                    EcsBaseMinMaxEntity systemdisk_size_entiry = parseString2MinMaxEntity(
                                            systemdiskEntit.values.get(0));

                                    mSystemDiskSizeRestrictMap.put(entity.value,
                                            systemdisk_size_entiry);
                                }

                            }

                            mCurrentSelectValueMap.put(KEY_SYSTEM_DISKCATEGORY,
                                    mSystemDiskCategory.value);

                            mSystemDiskSizeRestrict = mSystemDiskSizeRestrictMap
                                    .get(mSystemDiskCategory.value);
                        }

                        // 硬盘大小选择范围的设置
                        if (mSystemDiskSizeRestrict == null) {
                            // Without a range the system disk size becomes 0.
                            mSystemDiskRam = 0;
                        } else {
                            // The last size the user set is clamped into the range: with 40-500, a
                            // previous 0 gives 40, 600 gives 500 and 100 stays 100.
                            mSystemDiskRam = Math.min(
                                    Math.max(mPreviousSystemDiskRam, mSystemDiskSizeRestrict.getMin()),
                                    mSystemDiskSizeRestrict.getMax());
                        }

                    }

                }
            }

            // The last step: data disk categories, their size ranges and reconciliation of
            // existing disks.
            case DATA_DISK_CATEGORY: {
                if (restrictInfo != null && restrictInfo.datadisk_category != null) {
                    if (!CollectionUtils.isEmpty(mDataDiskCategoryList)) {
                        mDataDiskCategoryList.clear();
                    }

                    mDataDiskCategoryList = EcsUtils.sortNameValueListWithRestrict(
                            getAttributeListFromMap(restrictInfo.datadisk_category),
                            mDatadiskCategoryValueList);
                    if (!CollectionUtils.isEmpty(mDataDiskCategoryList)) {
                        if (EcsUtils.isNameValueEntityEmpty(mPreviousDataDiskCategory) || !mDataDiskCategoryList.contains(mPreviousDataDiskCategory)) {
                            mPreviousDataDiskCategory = mDataDiskCategoryList.get(0);
                        }

                        mDataDiskCategory = mPreviousDataDiskCategory;

                        mCurrentSelectValueMap.put(KEY_DATA_DISKCATEGORY, mDataDiskCategory.value);

                        // 设置DataDisk的Restrict
                        setDataDiskSizeRestrict(mRegionRestrictInfo);

                        // Existing disks are reconciled after the ranges are rebuilt, because
                        // replacement disks are clamped to them.
                        setExistDataDisk();

                    }
                }

                break;
            }
            default:
                break;
        }

    }

    /**
     * Parse string into {@code EcsBaseMinMaxEntity} instance
     *
     * @param value 1-4:1 1 is min ,4 is max. 1 is step
     * @return null if the format does not match
     */
    public static EcsBaseMinMaxEntity parseString2MinMaxEntity(String value) {
        // "1-4:1" gives min 1, max 4, step 1. A string without exactly one '-' followed by exactly
        // one ':' returns null, as do "1-4", "1-2-3:1" and "-1-4:1". Non-numeric parts throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(value)) {
            String[] members = value.split("-");

            if (!ArrayUtils.isEmpty(members) && members.length == 2) {

                EcsBaseMinMaxEntity result = new EcsBaseMinMaxEntity();

                // 对象的min赋值
                result.min = Integer.parseInt(members[0]);

                // 最大值的获取
                String maxstring = members[1];
                if (!TextUtils.isEmpty(maxstring)) {
                    String[] maxmember = maxstring.split(":");
                    if (!ArrayUtils.isEmpty(maxmember) && maxmember.length == 2) {
                        // 对象的max赋值
                        result.max = Integer.parseInt(maxmember[0]);
                        result.step = Integer.parseInt(maxmember[1]);

                        return result;
                    }
                }

            }
        }

        return null;
    }

    /**
     * 购买时长参数的set方法
     */
    public final void setDurationList(List<BuyPeriodEntity> list) {
        // Stores the given list object. A non-null list makes the commodity's default duration the
        // current one, and a null list leaves mDuration as it was.
        mDurationList = list;

        if (mDurationList != null) {
            if (mDefaultDuration != null) {
                mDuration = mDefaultDuration;
            } else {

                mDefaultDuration = mDurationList.get(0);

                mDuration = mDefaultDuration;
            }
        }
    }

    public final List<BuyPeriodEntity> getDurationList() {
        return mDurationList;
    }

    public final BuyPeriodEntity getDuration() {
        return mDuration;
    }

    public final void setDuration(BuyPeriodEntity entity) {
        mDuration = entity;
    }

    /**
     * 设置镜像相关数据
     */
    public final void setImageEntity(ImagesEntity list) {
        // Rebuilds the image groups from a fresh ImagesEntity. For each group with images, the
        // earlier choice is kept when still present and the first entry is chosen otherwise.
        // Groups without images get a null selection. The image type keeps the previous type when
        // it is still offered and otherwise becomes the first group.
        mImagesList = list;

        if (mImageTypeList != null) {
            mImageTypeList.clear();

        }

        if (mImagesList != null) {
            // system image
            mSystemImageList = mImagesList.commonImageSystems;
            if (CollectionUtils.isNotEmpty(mSystemImageList)) {
                // The index of the system image to select comes from
                // EcsUtils.findImageSystemIndexInList, given the previous choice and the new list.
                int index = EcsUtils.findImageSystemIndexInList(mPreviousSystemImage, mSystemImageList);
                mSystemImage = mSystemImageList.get(index);
                mPreviousSystemImage = mSystemImageList.get(index);

                mImageTypeList.add(ImageType.COMMON);

            } else {
                mSystemImage = null;
            }

            // custom image
            mCustomImageList = mImagesList.customerImages;
            if (CollectionUtils.isNotEmpty(mCustomImageList)) {

                if (mPreviousCustomImage != null && mCustomImageList.contains(mPreviousCustomImage)) {
                    mCustomImage = mPreviousCustomImage;

                } else {
                    mCustomImage = mCustomImageList.get(0);
                    mPreviousCustomImage = mCustomImageList.get(0);

                }

                mImageTypeList.add(ImageType.CUSTOM);

            } else {
                mCustomImage = null;
            }

            // shared image
            mSharedImageList = mImagesList.sharedImages;
            if (CollectionUtils.isNotEmpty(mSharedImageList)) {

                if (mPreviousSharedImage != null && mSharedImageList.contains(mPreviousSharedImage)) {
                    mSharedImage = mPreviousSharedImage;


                } else {
                    mSharedImage = mSharedImageList.get(0);
                    mPreviousSharedImage = mSharedImageList.get(0);

                }

                mImageTypeList.add(ImageType.SHARE);

            } else {
                mSharedImage = null;
            }
        } else {
            mSystemImage = null;
            mCustomImage = null;
            mSharedImage = null;

            mSystemImageList = new ArrayList<ImageSystemEntity>();
            mCustomImageList = new ArrayList<ImageDetailEntity>();
            mSharedImageList = new ArrayList<ImageDetailEntity>();
        }

        // When no group has images, mImageType keeps its earlier value.
        if (!CollectionUtils.isEmpty(mImageTypeList)) {
            if (mPreviousImageType != null && mImageTypeList.contains(mPreviousImageType)) {
                mImageType = mPreviousImageType;

            } else {
                mImageType = mImageTypeList.get(0);

                mPreviousImageType = mImageTypeList.get(0);

            }
        }
    }

    /**
     * 初始化镜像系统版本
     */
    public final void initImageSystemVersion() {
        // mSystemImage must be non-null because it is read without a check. The version index
        // comes from EcsUtils.findSystemVersionIndexInList using the previous version. The chosen
        // version's id becomes the image id, and its disk mappings drive the system disk minimum
        // and the data disks.
        mSystemVersionList = mSystemImage.imageDetails;
        int index = EcsUtils.findSystemVersionIndexInList(mPreviousSystemVersion, mSystemVersionList);
        mSystemVersion = mSystemVersionList.get(index);
        mPreviousSystemVersion = mSystemVersionList.get(index);

        mImageId = mSystemVersion.id;

        addDiskByImage(mSystemVersion);
    }

    public final List<ImageType> getImagesList() {
        return mImageTypeList;
    }

    /**
     * 设置镜像id
     */
    public final void setImageId(String id) {
        mImageId = id;
    }

    public final String getImageId() {
        return mImageId;
    }

    public final void setImageId(ImageType imageType) {
        // Custom and shared images have no separate version, so the chosen image itself becomes
        // mSystemVersion and its id becomes the image id. Any other type changes nothing. The
        // custom or shared image selected must be non-null.
        switch (imageType) {
            case CUSTOM:
                mImageId = mCustomImage.id;
                mSystemVersion = mCustomImage;
                break;

            case SHARE:
                mImageId = mSharedImage.id;
                mSystemVersion = mSharedImage;
                break;

            default:
                break;
        }
    }

    public final ImageType getImageType() {
        return mImageType;
    }

    public final void setImageType(ImageType imageType) {
        mImageType = imageType;

        mPreviousImageType = imageType;
    }

    public final ImageDetailEntity getCustomImage() {
        return mCustomImage;
    }

    public final ImageSystemEntity getSystemImage() {
        return mSystemImage;
    }

    public final ImageDetailEntity getSharedImage() {
        return mSharedImage;
    }

    /**
     * 设置系统镜像
     */
    public final void setSystemImage(ImageSystemEntity image) {
        mSystemImage = image;
        mPreviousSystemImage = image;
    }

    /**
     * 设置自定义镜像
     */
    public final void setCustomImage(ImageDetailEntity image) {
        mCustomImage = image;
        mPreviousCustomImage = image;
    }

    /**
     * 设置共享镜像
     */
    public final void setSharedImage(ImageDetailEntity image) {
        mSharedImage = image;
        mPreviousSharedImage = image;
    }

    public final String getSystemImageName() {
        return mSystemImage != null ? mSystemImage.name : null;
    }

    public final List<ImageDetailEntity> getCustomImageList() {
        return mCustomImageList;
    }

    public final List<ImageDetailEntity> getSharedImageList() {
        return mSharedImageList;
    }

    public final List<ImageSystemEntity> getSystemImageList() {
        return mSystemImageList;
    }

    /**
     * 获取镜像的版本
     */
    public final ImageDetailEntity getSystemVersion() {
        return mSystemVersion;
    }

    public final List<ImageDetailEntity> getSystemVersionList() {
        return mSystemVersionList;
    }

    public final String getSystemVersionId() {
        return mSystemVersion != null ? mSystemVersion.id : null;
    }

    /**
     * 设置镜像版本
     */
    public final void setSystemVersion(ImageDetailEntity version) {
        // version must be non-null because its id is read. The disks are then rebuilt from its
        // mappings through addDiskByImage.
        mSystemVersion = version;
        mPreviousSystemVersion = version;

        mImageId = mSystemVersion.id;

        addDiskByImage(version);
    }

    public final void setVpcList(List<VpcEntity> list) {
        // Stores the given list object itself, and the placeholder below is inserted into that
        // same list.
        mVpcList = list;
        if (!CollectionUtils.isEmpty(mVpcList) && mVpcList.size() > 0) {
            // The selection prefers the first non-default VPC and falls back to the first entry
            // when every VPC is flagged default.
            mVpc = mVpcList.get(0);

            boolean isHasDefaultVpc = false;

            for (VpcEntity entity : mVpcList) {
                if (!entity.isDefault) {
                    mVpc = entity;
                    break;

                }

            }

            for (VpcEntity entity : mVpcList) {
                if (entity.isDefault) {
                    isHasDefaultVpc = true;
                    break;

                }
            }

            // When no VPC is flagged default, a placeholder named 默认 with no other fields set is
            // inserted at index 0. The selection made above stays as it was.
            if (!isHasDefaultVpc) {
                // 列表中没有默认VPC时，在首位加入一个默认项
                VpcEntity entity = new VpcEntity();
                entity.name = "默认";
                mVpcList.add(0, entity);
            }

        } else {
            mVpc = null;
        }
    }

    public final List<VpcEntity> getVpcList() {
        return mVpcList;
    }

    public final VpcEntity getVpc() {
        // Returns null unless the web type value is "1", so a VPC chosen earlier is hidden after
        // switching web type.
        return mWebType != null && "1".equals(mWebType.value) ? mVpc : null;
    }

    public final String getVpcId() {
        // Returns null unless the web type value is "1", a VPC is selected and its id is
        // non-empty.
        return (mWebType != null && "1".equals(mWebType.value) && mVpc != null
                && !TextUtils.isEmpty(mVpc.id)) ?
                mVpc.id : null;

    }

    public final boolean isWebTypeVpc() {
        return mWebType != null && "1".equals(mWebType.value);
    }

    public final void setVpc(VpcEntity entity) {
        mVpc = entity;
    }

    public final void setSecurityGroupList(List<SecurityGroupEntity> securityInfos) {
        // The first group becomes current; a null or empty list clears the selection.
        mSecurityList = securityInfos;
        if (mSecurityList != null && mSecurityList.size() > 0) {
            mSecurityGroup = mSecurityList.get(0);
        } else {
            mSecurityGroup = null;
        }
    }

    public final List<SecurityGroupEntity> getSecurityGroupList() {
        return mSecurityList;
    }

    public final void setSecurityGroup(SecurityGroupEntity entity) {
        mSecurityGroup = entity;
    }

    /**
     * @return 获取当前选择的安全组，如果是null说明还没有加载到安全组
     */
    public final SecurityGroupEntity getSecurityGroup() {
        return mSecurityGroup;
    }

    public final void setSwitchList(List<SwitchEntity> switchList) {
        // Prefers the switch flagged default and otherwise takes the first one. When no switch is
        // flagged default and the selected VPC is a default VPC, a placeholder named 默认 is
        // inserted at index 0 of the caller's list, leaving the selection as it was. Null or empty
        // input is replaced by a new empty list and clears the selection.
        mSwitchList = switchList;
        if (null != switchList && switchList.size() > 0) {
            mSwitchList = switchList;

            mSwitch = mSwitchList.get(0);

            boolean isHasDefaultSwitch = false;
            for (SwitchEntity switchEntity : switchList) {
                if (switchEntity.getIsDefault()) {
                    mSwitch = switchEntity;
                    isHasDefaultSwitch = true;
                    break;
                }
            }

            // The placeholder is added after the selection is made, so it is never the selected
            // switch.
            if (!isHasDefaultSwitch && mVpc != null && mVpc.isDefault) {
                SwitchEntity defaultSwitch = new SwitchEntity();
                defaultSwitch.setName("默认");

                mSwitchList.add(0, defaultSwitch);
            }

        } else {
            mSwitchList = new ArrayList<SwitchEntity>();
            mSwitch = null;
        }
    }

    /**
     * 当选择了非默认VPC且没有可用vSwitch时，不可提交。其他情况都可提交
     *
     * @return 可以提交返回true，不可以提交返回false
     */
    public final boolean isCanSubmitOrder() {
        // A VPC with id v1 that is not default and has an empty switch list gives false; the same
        // VPC with one switch gives true.
        if (mVpc == null || TextUtils.isEmpty(mVpc.id)  // 经典网络
                || mVpc.isDefault  // 默认VPC
                || !CollectionUtils.isEmpty(mSwitchList)) {  // 有可用vSwitch
            return true;
        }

        return false;
    }

    /*
     * 将VSwitch列表置空
     */
    public final void setSwitch2Null() {
        // A new empty list is assigned rather than clearing the old one, so lists already handed
        // out are left as they are.
        mSwitchList = new ArrayList<SwitchEntity>();
        mSwitch = null;
    }

    public final List<SwitchEntity> getSwitchList() {
        return mSwitchList;
    }

    public final SwitchEntity getSwitchEntity() {
        return null != mSwitch ? mSwitch : null;
    }

    public final void setSwitch(SwitchEntity entity) {
        mSwitch = entity;
    }

    public final List<EcsBaseNameValueEntity> getBandWidthTypeList() {
        return mBandwidthTypeList;
    }

    public final EcsBaseNameValueEntity getBandWidthType() {
        return mBandWidthType;
    }

    /**
     * @return 返回是否修改了带宽值
     */
    public final boolean setBandWidthType(EcsBaseNameValueEntity bandwidthType) {

        // Records the type as current and previous, updates the selection key when the type is
        // non-null, and takes the type's range from the map built in the VM_ZONE step. It then
        // recomputes the bandwidth and returns whether the bandwidth had to change to fit.
        mBandWidthType = bandwidthType;

        mPreviousBandWidthType = bandwidthType;

        if (mBandWidthType != null) {
            mCurrentSelectValueMap.put(KEY_VM_IS_FLOW_TYPE, mBandWidthType.value);
        }

        mBandwidthRestrict = getBandwidthRestrictWithKey(mBandWidthType);

        return setBandWidth();

    }

    public final EcsBaseMinMaxEntity getBandwidthRestrictWithKey(EcsBaseNameValueEntity entity) {

        // Returns null when the map is empty, the entity is null, or the type has no stored range.
        EcsBaseMinMaxEntity result = null;

        if (!MapUtils.isEmpty(mBandwidthRestrictMap) && entity != null) {
            result = mBandwidthRestrictMap.get(entity.value);

        }

        return result;

    }

    public final int getBandWidth() {
        return mBandwidth;
    }

    public final void setBandWidth(int bandWidth) {
        // Also stored as the previous value, so later recomputation by setBandWidth keeps it. It
        // is not clamped here.
        mBandwidth = bandWidth;

        mPreviousBandwidth = bandWidth;
    }

    public final void setDataDiskCategory(EcsBaseNameValueEntity entity) {

        // Changes the category used for new data disks and rebuilds the ranges of all categories,
        // which also resets mDataDiskSizeRestrict to this category's range.
        // mPreviousDataDiskCategory and existing disks are untouched, and null is ignored.
        if (entity != null) {
            mDataDiskCategory = entity;
            mCurrentSelectValueMap.put(KEY_DATA_DISKCATEGORY, entity.value);
            setDataDiskSizeRestrict(mRegionRestrictInfo);
        }
    }

    public final void setSystemDiskCategory(EcsBaseNameValueEntity entity) {
        // Takes the range from the map built in the SYSTEM_DISK_CATEGORY step. The current size is
        // not re-clamped, and null is ignored.
        if (entity != null) {
            mSystemDiskCategory = entity;

            mCurrentSelectValueMap.put(KEY_SYSTEM_DISKCATEGORY, entity.value);
            mSystemDiskSizeRestrict = mSystemDiskSizeRestrictMap.get(entity.value);
        }

    }

    public final List<EcsBaseNameValueEntity> getSystemDiskCategoryList() {
        return mSystemDiskCategoryList;
    }

    public final List<EcsBaseNameValueEntity> getDataDiskCategoryList() {
        return mDataDiskCategoryList;
    }

    public final EcsBaseNameValueEntity getDataDiskCategory() {
        return mDataDiskCategory;
    }

    public final EcsBaseNameValueEntity getSystemDiskCategory() {
        return mSystemDiskCategory;
    }

    public final void setSystemDiskRam(int systemDiskRam) {
        // The value is ignored entirely while no range is known. Out-of-range input shows a toast
        // with the range and is clamped: with 40-500, 30 becomes 40 and 800 becomes 500.
        if (mSystemDiskSizeRestrict != null) {
            if (systemDiskRam < mSystemDiskSizeRestrict.getMin()
                    || systemDiskRam > mSystemDiskSizeRestrict.getMax()) {
                AliyunUI.showToast(
                        "请输入" + mSystemDiskSizeRestrict.getMin() + "-" + mSystemDiskSizeRestrict.getMax()
                                + "Mbps");

                systemDiskRam = Math.max(mSystemDiskSizeRestrict.getMin(), systemDiskRam);
                systemDiskRam = Math.min(mSystemDiskSizeRestrict.getMax(), systemDiskRam);
            }

            mSystemDiskRam = systemDiskRam;

            mPreviousSystemDiskRam = systemDiskRam;
        }

    }

    public final int getSystemDiskRam() {
        return mSystemDiskRam;
    }

    public final int getDefaultSystemDiskRam() {
        // Raises the stored size to the image's minimum and returns it: a minimum of 50 with a
        // size of 40 stores and returns 50. mPreviousSystemDiskRam is not updated.
        if (mSystemDiskSizeMin > mSystemDiskRam) {
            mSystemDiskRam = mSystemDiskSizeMin;
        }

        return mSystemDiskRam;
    }

    public final EcsBaseMinMaxEntity getSystemDiskSizeRestrict() {
        return mSystemDiskSizeRestrict;
    }

    public final int getSystemDiskSizeRestrictMin() {
        return mSystemDiskSizeRestrict != null ? mSystemDiskSizeRestrict.getMin() : 0;
    }

    public final int getSystemDiskSizeRestrictMax() {
        return mSystemDiskSizeRestrict != null ? mSystemDiskSizeRestrict.getMax() : 0;
    }

    public final EcsBaseMinMaxEntity getDataDiskSizeRestrict() {
        return mDataDiskSizeRestrict;
    }

    public final EcsBaseMinMaxEntity getBandwidthRestrict() {
        return mBandwidthRestrict;
    }

    public final EcsBaseMinMaxEntity getDiskRestrictWithCategoryValue(String categoryValue) {

        // Returns null for a category with no stored range.
        return mDataDiskSizeRestrictMap != null ? mDataDiskSizeRestrictMap.get(categoryValue) : null;

    }

    public final EcsBaseMinMaxEntity getSystemRestrictWithCategoryValue(String categoryValue) {
        return mSystemDiskSizeRestrictMap != null ? mSystemDiskSizeRestrictMap.get(categoryValue)
                : null;

    }

    /**
     * Inserts or replaces the disk at id.
     */
    public final void addDataDisk(int id, DataDiskEntity entity) {
        if (mDataDiskMap != null) {
            mDataDiskMap.put(id, entity);
        }
    }

    public final void updateDataDisk(int id, DataDiskEntity newEntity) {
        // Only replaces an existing entry; an id with no disk is ignored.
        if (mDataDiskMap != null && mDataDiskMap.get(id) != null) {
            mDataDiskMap.put(id, newEntity);
        }
    }

    public final DataDiskEntity getDataDiskEntityWithKey(int id) {
        return mDataDiskMap != null ? mDataDiskMap.get(id) : null;
    }

    public final void deleteDataDisk(int id) {
        if (mDataDiskMap != null) {
            mDataDiskMap.remove(id);
        }
    }

    public final SparseArray<DataDiskEntity> getDataDiskMap() {
        return mDataDiskMap;
    }

    /**
     * 根据所选镜像的磁盘映射设置系统盘最小值并添加数据盘
     *
     * @param version
     */
    private void addDiskByImage(ImageDetailEntity version) {

        // Adds the disks implied by the image's device mappings. The first mapping sets the system
        // disk minimum. Each later mapping i becomes a non-deletable disk at key i-1 in the
        // selected data disk category, sized to the mapping clamped into that category's range,
        // with that size also as its minimum. Mappings of 40 and 100 with range 20-2000 give a
        // minimum of 40 and disk 0 of size 100.
        if (mDataDiskMap != null) {
            if (version != null
                    && CollectionUtils.isNotEmpty(version.diskDeviceMappings)) {
                // With data disk mappings, all current disks are dropped so that only the image's
                // disks remain. With only a system disk mapping, the existing disks are reconciled
                // instead.
                if (version.diskDeviceMappings.size() > 1) {
                    // 带有数据盘，直接清空所有数据盘列表
                    mDataDiskMap.clear();
                } else {
                    // 不带数据盘，更新至最新可用列表
                    setExistDataDisk();
                }

                // Reset first, so a null first mapping leaves the minimum at 0.
                mSystemDiskSizeMin = 0;
                for (int i = 0; i < version.diskDeviceMappings.size(); i++) {
                    ImageDetailEntity.DiskDeviceEntity diskDeviceEntity = version.diskDeviceMappings
                            .get(i);
                    if (diskDeviceEntity != null) {
                        int size = diskDeviceEntity.getSizeNum();

                        if (i == 0) {
                            // 第一块磁盘是系统盘，读取最小存储值
                            mSystemDiskSizeMin = size;

                        } else {
                            // 其余磁盘按照数据盘处理

                            if (mDataDiskCategory != null) {
                                DataDiskEntity disk = new DataDiskEntity();
                                disk.setCategoryName(mDataDiskCategory.name);
                                disk.setCategoryValue(mDataDiskCategory.value);
                                disk.setCanDelete(false);

                                EcsBaseMinMaxEntity mmEntity = getDiskRestrictWithCategoryValue(
                                        mDataDiskCategory.value);

                                int resultSize = size;

                                if (mmEntity != null) {
                                    // 固定磁盘大小不能小于最小值，不能大于最大值
                                    resultSize = Math.min(size, mmEntity.getMax());
                                    resultSize = Math.max(resultSize, mmEntity.getMin());
                                }

                                disk.setDiskMinSize(resultSize);
                                disk.setSize(resultSize);
                                disk.setDevice(diskDeviceEntity.device);
                                disk.setSnapshotId(diskDeviceEntity.snapshotId);
                                mDataDiskMap.put(i - 1, disk);

                            }

                        }
                    }
                }

            } else {
                // An image without mappings leaves mSystemDiskSizeMin as it was and only
                // reconciles existing disks.
                setExistDataDisk();
            }
        }
    }

    /**
     * 获取提交用的地域值
     */
    public final String getRegonNoValue() {
        String result = null;

        // With a region table in mValueMap, the selected value is translated through it: table
        // {r1: R1} maps r1 to R1, and an unlisted value maps to null. Without a table the raw
        // value is sent.
        result = mValueMap != null && mValueMap.get(EcsBuyDataProcessHelper.KEY_REGION) != null
                && mRegionNo != null ? mValueMap.get(KEY_REGION).get(mRegionNo.value)
                : mRegionNo != null ? mRegionNo.value : null;

        return result;

    }

    public final String getVmWebTypeValue() {

        String result = null;

        // Same translation as the region: through the web type table when one exists, otherwise
        // the raw value.
        result = mValueMap != null && mValueMap.get(KEY_WEBTYPE) != null && mWebType != null ?
                mValueMap.get(EcsBuyDataProcessHelper.KEY_WEBTYPE).get(mWebType.value)
                : mWebType != null ? mWebType.value : null;

        return result;

    }

    public final boolean getIooptimizedValue() {
        boolean result = false;

        boolean isIooptimized;
        // 没有映射值时按选项值判断："optimized"为IO优化，其余为非IO优化
        if (mValueMap == null || mValueMap.get(KEY_IOOPTIMIZED) == null || mIooptimized == null) {
            if (mIooptimized != null && !TextUtils.isEmpty(mIooptimized.value)) {
                if (mIooptimized.value.equals("optimized")) {
                    result = true;
                } else if (mIooptimized.value.equals("none")) {
                    result = false;
                }
            }

        } else {
            try {
                // With a table, the mapped string goes through Boolean.parseBoolean, so only
                // "true" in any case gives true and a missing entry gives false.
                isIooptimized = Boolean
                        .parseBoolean(mValueMap.get(KEY_IOOPTIMIZED).get(mIooptimized.value));
                result = isIooptimized;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        return result;
    }

    public final String getVmFlowTypeValue() {
        String result = null;

        // Same translation for the bandwidth charge type, through the vm_is_flow_type table when
        // one exists.
        result = mValueMap != null && mValueMap.get(KEY_VM_IS_FLOW_TYPE) != null
                && mBandWidthType != null ?
                mValueMap.get(KEY_VM_IS_FLOW_TYPE).get(mBandWidthType.value)
                : mBandWidthType != null ? mBandWidthType.value : null;

        return result;
    }

    /**
     * Returns values in ascending key order; null only when the map is null.
     */
    public final List<DataDiskEntity> getDataDiskList() {
        return asList(mDataDiskMap);
    }

    public final int getInstanceTypeFamilyIndex() {

        if (mInstanceFamilyList != null && mInstanceFamilyList.size() > 0) {

            // indexOf returns -1 for a family not in the list, and that is reported as 0.
            int index = mInstanceFamilyList.indexOf(mInstanceFamily);

            return index > 0 ? index : 0;
        }

        return 0;
    }

    /**
     * 获取价格查询的数据对象
     */
    public final EcsDescribePriceParam getDescribePriceParam() {
        // Builds the price request from the current selections; mInstanceType must be non-null. It
        // returns null when there is no system disk category.
        EcsDescribePriceParam regionParam = new EcsDescribePriceParam();
        EcsDescribePriceParam result;

        regionParam.setRegionId(getRegonNoValue());

        regionParam.setInstanceType(mInstanceType.value);

        regionParam.setImageId(mImageId);

        regionParam.setIoOptimized(getIooptimizedValue());

        regionParam.setNetworkType(getVmWebTypeValue());

        // A missing duration is replaced by one month and stored, so later requests reuse it.
        if (mDuration == null) {
            mDuration = new BuyPeriodEntity();

            mDuration.priceUnit = "Month";
            mDuration.period = 1;

        }

        regionParam.setPeriod(mDuration.period);
        regionParam.setPriceUnit(mDuration.priceUnit);

        regionParam.setInternetChargeType(getVmFlowTypeValue());
        regionParam.setInternetMaxBandwidthOut(mBandwidth);

        if (mSystemDiskCategory == null) {
            result = null;
        } else {
            regionParam.setSystemDiskCategory(mSystemDiskCategory.value);
            regionParam.setSystemDiskSize(mSystemDiskRam);

            // The vSwitch id is set whenever a switch is selected, without checking its id.
            if (mSwitch != null) {
                regionParam.setvSwitchId(mSwitch.getId());
            }
            regionParam.setAmount(mQuantity);

            List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDiskList = getDescribeDataDisklist(
                    mDataDiskMap);

            // An empty disk list is sent as null.
            regionParam.setDataDisks(CollectionUtils.isEmpty(dataDiskList) ? null : dataDiskList);

            result = regionParam;
        }

        return result;

    }

    /**
     * 获取创建订单的参数对象
     *
     * @return EcsCreateOrderParam对象
     */
    public final EcsCreateOrderParam getCreateOrderParam() {

        // Builds the order request. Unlike the price request it also sets the zone and security
        // group. mZone, mInstanceType and mSystemDiskCategory must be non-null.
        EcsCreateOrderParam param = new EcsCreateOrderParam();

        param.setRegionId(getRegonNoValue());

        param.setZoneId(mZone.value);

        param.setInstanceType(mInstanceType.value);

        if (mDuration == null) {
            mDuration = new BuyPeriodEntity();
            mDuration.priceUnit = "Month";
            mDuration.period = 1;

        }

        // The duration falls back to one month exactly as in the price request.
        param.setPeriod(mDuration.period);
        // The unit "Month", in any case, maps to "Monthly"; any other unit is sent as "Yearly".
        param.setPeriodType("Month".equalsIgnoreCase(mDuration.priceUnit)
                ? "Monthly"
                : "Yearly");

        param.setImageId(mImageId);

        param.setIoOptimized(getIooptimizedValue());

        param.setSystemDiskCategory(mSystemDiskCategory.value);

        param.setSystemDiskSize(mSystemDiskRam);

        param.setNetworkType(getVmWebTypeValue());

        // A selected switch with an empty id, such as a placeholder entry, sends no vSwitch id.
        if (mSwitch != null && !TextUtils.isEmpty(mSwitch.getId())) {
            param.setvSwitchId(mSwitch.getId());

        }

        param.setAmount(mQuantity);

        List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDiskList = getDescribeDataDisklist(
                mDataDiskMap);

        param.setDataDisks(CollectionUtils.isEmpty(dataDiskList) ? null : dataDiskList);

        // Without a selected group, no security group id is sent.
        if (mSecurityGroup != null) {
            param.setSecurityGroupId(mSecurityGroup.id);
        }

        // 设置网络带宽计费方式
        param.setInternetChargeType(getVmFlowTypeValue());

        // 设置网络最大带宽
        param.setInternetMaxBandwidthOut(mBandwidth);

        return param;
    }

    /**
     * @param data 数据盘的SparseArray
     * @return 数据盘的List
     */
    public static List<DataDiskEntity> asList(SparseArray<DataDiskEntity> data) {
        List<DataDiskEntity> result = null;
        if (data == null) {
            result = null;
        } else {
            result = new ArrayList<DataDiskEntity>(data.size());
            for (int i = 0; i < data.size(); i++) {
                result.add(data.valueAt(i));
            }
        }

        return result;
    }

    public static List<EcsDescribePriceParam.DescribeDataDiskEntity> getDescribeDataDisklist(
            SparseArray<DataDiskEntity> data) {
        // Converts each disk to a request entry holding category value, size, device and snapshot
        // id, in ascending key order. Every stored disk must be non-null.
        List<EcsDescribePriceParam.DescribeDataDiskEntity> result = null;
        if (data == null) {
            result = null;
        } else {
            result = new ArrayList<EcsDescribePriceParam.DescribeDataDiskEntity>(data.size());
            for (int i = 0; i < data.size(); i++) {
                EcsDescribePriceParam.DescribeDataDiskEntity entity = new EcsDescribePriceParam.DescribeDataDiskEntity();
                entity.setCategory(data.valueAt(i).getCategoryValue());
                entity.setSize(data.valueAt(i).getSize());
                entity.setDevice(data.valueAt(i).getDevice());
                entity.setSnapshotId(data.valueAt(i).getSnapshotId());
                result.add(entity);
            }

        }

        return result;

    }

    public final String getSystemImageOS() {
        // Custom and shared images show the image name held in mSystemVersion. Other types join
        // the system name and the version name with a space, so S and V give "S V", which needs
        // both to be set.
        if (mImageType == null) {
            return "";
        }

        switch (mImageType) {
            case CUSTOM:
            case SHARE:
                if (mSystemVersion == null) {
                    return "";
                }

                return mSystemVersion.name;
            default:
                return mSystemImage.name + " " + mSystemVersion.name;
        }

    }

    public final int getSecurityAvailableInstanceAmount() {
        // Returns 0 when there is no group, when the amount is empty, or when it is not numeric.
        if (mSecurityGroup == null || TextUtils.isEmpty(mSecurityGroup.availableInstanceAmount)) {
            return 0;
        }

        int i = 0;
        try {
            i = Integer.parseInt(mSecurityGroup.availableInstanceAmount);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return i;
    }

    /**
     * 生成订单预览展示用的实体
     */
    public final EcsOrderShowPreview getOrderPreview(PriceEntity.BandwidthPrice bandwidthPrice,
                                                     PriceEntity.OrderPrice orderPrice) {
        // Fills display strings from the current selections. A field whose source is null stays
        // unset, except the security group, which falls back to a default label.
        EcsOrderShowPreview preview = new EcsOrderShowPreview();

        if (mRegionNo != null) {
            preview.region = mRegionNo.name;
        }

        if (mZone != null) {
            preview.zone = mZone.name;
        }

        if (mSecurityGroup != null) {
            preview.securityGroup = mSecurityGroup.name;

        } else {
            // 安全组为空则显示默认
            preview.securityGroup = "默认";
        }

        // The label follows getIooptimizedValue, so it uses the mapped request value when a table
        // exists.
        preview.isIOOptimise = getIooptimizedValue() ? "I/O优化实例" : "非I/O优化实例";

        if (mInstanceType != null) {
            preview.instanceType = mInstanceType.name;
        }

        if (mWebType != null) {
            preview.networkType = mWebType.name;
        }

        if (mBandWidthType != null) {
            // A bandwidth of 5 with type name N gives "5Mbps (N)".
            preview.bandwidth = mBandwidth + "Mbps (" +
                    mBandWidthType.name + ")";

        }

        preview.systemImageOS = getSystemImageOS();

        if (mSystemDiskCategory != null) {
            // A size of 40 with category name C gives "40G(C)".
            preview.systemDiskCategory = mSystemDiskRam + "G" +
                    "(" + mSystemDiskCategory.name + ")";
        }

        if (mBandWidthType != null) {
            preview.bandwidthType = mBandWidthType.name;
        }

        if (mDuration != null) {
            preview.duration = mDuration.name;
        }

        // A quantity of 2 gives "2台".
        preview.quantity = mQuantity + "台";

        if (orderPrice != null) {
            preview.discountPrice = PriceEntity.formatFloat2String(orderPrice.getDiscountPrice());
            preview.tradePrice = PriceEntity.formatFloat2String(orderPrice.getTradePrice());
        }

        if (bandwidthPrice != null) {

            String bandwidthPriceTips = "";

            String tradePrice = bandwidthPrice.getTradePriceString();
            String formatString = bandwidthPrice.getUnit();

            // A non-empty unit adds a "/unit" suffix to the price string before it is formatted
            // with the rmb_with_space string resource.
            String bandUnit = TextUtils.isEmpty(formatString) ? "" : "/" + formatString;

            bandwidthPriceTips = AppContext.getInstance().getString(R.string.rmb_with_space,
                    tradePrice + bandUnit);

            preview.bandwidthPrice = bandwidthPriceTips;

        }

        return preview;

    }

    /**
     * release所有变量
     */
    public final void release() {
        // Clears lists, maps and selection entities in place and zeroes counters so the helper can
        // be loaded again. Everything runs in one try block: the first exception is logged and the
        // statements after it are skipped.
        try {
            mRestrictInfos.clear();
            mRegionRestrictInfo.clear();

            mValueMap.clear();
            mCommonValueNameMap.clear();


            mFlowTypeValueMap.clear();
            mCurrentSelectValueMap.clear();
            mIooptimizedArray.clear();

            // Region_No
            mRegionNoList.clear();

            // ZoneId
            mZoneList.clear();

            // WebType
            mWebTypeList.clear();

            // InstanceGenration
            mInstanceGenrationList.clear();

            // isIOOptimised
            mIooptimizedList.clear();

            // InstanceFamily
            mInstanceFamilyList.clear();

            // InstanceType: MAP[key = "InstanceFamily Value" value = "InstanceType
            // List"]
            mInstanceTypeListMap.clear();

            if (!CollectionUtils.isEmpty(mInstanceTypeList)) {
                mInstanceTypeList.clear();
            }

            mSystemDiskCategoryList.clear();

            mDataDiskCategoryList.clear();
            mBandwidthTypeList.clear();
            // The quantity and the data disk limit both drop to 0 rather than back to their
            // starting values.
            mQuantity = 0;

            mOrderNum.clear();

            mDurationList.clear();

            /*
             * ImagesEntity
             */
            mImagesList = null;
            mImageTypeList.clear();
            mImageType = null;
            mPreviousImageType = null;

            mSystemImageList.clear();
            mSystemImage = null;
            mPreviousSystemImage = null;

            mSystemVersionList.clear();
            mSystemVersion = null;
            mPreviousSystemVersion = null;

            mCustomImageList.clear();
            mCustomImage = null;
            mPreviousCustomImage = null;

            mSharedImageList.clear();
            mSharedImage = null;
            mPreviousSharedImage = null;

            mImageId = null;

            /*
             * 专有网络的信息
             */
            mVpcList.clear();
            mVpc = null;

            /*
             * vSwitch 的信息
             */
            mSwitchList.clear();
            mSwitch = null;

            /*
             * 安全组的数据
             */
            mSecurityList.clear();
            mSecurityGroup = null;

            /*
             * 数据盘的最大数量
             */

            mDatadiskMaxNum = 0;

            /****************************************************************
             * 下面是各种带宽 Start
             ****************************************************************/
            mBandwidth = 0;

            // mTempBandwidth is not reset here, so a positive temporary value still wins in
            // getTempBandwidthWithType.
            mPreviousBandwidth = 0;

            mBandwidthRestrict.clear();

            mBandwidthRestrictMap.clear();

            mSystemDiskRam = 0;

            mPreviousSystemDiskRam = 0;

            /****************************************************************
             * 下面是各种磁盘的大小选择 Start
             ****************************************************************/

            mSystemDiskSizeRestrict.clear();

            mDataDiskSizeRestrict.clear();

            mDataDiskSizeRestrictMap.clear();
            mSystemDiskSizeRestrictMap.clear();

            mDataDiskMap.clear();
            mSystemDiskSizeMin = 0;

            mDefaultDuration.clear();

            mDefaultRegionNo.clear();

            mPreviousZone.clear();

            mPreviousWebType.clear();

            mPreviousInstanceGeneration.clear();

            mPreviousInstanceFamily.clear();

            mPreviousInstanceType.clear();

            mPreviousSystemDiskCategory.clear();

            mPreviousDataDiskCategory.clear();

            mPreviousBandWidthType.clear();

            mRegionNo.clear();
            mZone.clear();

            mWebType.clear();

            mInstanceGeneration.clear();

            mIooptimized.clear();

            mInstanceFamily.clear();

            mInstanceType.clear();

            mDuration.clear();

            mSystemDiskCategory.clear();
            mDataDiskCategory.clear();
            mBandWidthType.clear();

            mDatadiskCategoryValueList.clear();

            mInstanceTypeValueList.clear();

            mInstanceGenerationValueList.clear();

            mInstancetypeFamilyValueList.clear();

            mSystemdiskCategoryValueList.clear();

            mVmWebTypeValueList.clear();

            mTempZone.clear();

            mTempZoneList.clear();

            mTempRegionRestrictInfo.clear();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
    }

}
