/*
 * Drives the ECS purchase form as one shared object that holds every current choice (region, zone,
 * network, I/O optimization, instance family and type, disks, bandwidth, image, VPC, switch,
 * security group, period, quantity) and the lists those choices came from. Choices cascade: each
 * answer selects a default, clears the dependent choices and fetches the next resource, from
 * region through zone, network, I/O optimization, instance type and system disk to data disk. A
 * chosen instance type also fetches bandwidth limits and images, and images go on to VPCs,
 * security groups and switches. Results reach listeners kept in static lists, and price enquiries
 * and orders are built from the whole state.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.common.Consts;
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
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsOrderShowPreview;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.BandwidthResult;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsDescribeResourceResult;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.EcsCommonInnerRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.EcsCommonRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.ImageListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.SecuritygroupRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.VpcListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyCreateOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyDurationRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetPriceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetSwitches;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.newbuy.EcsGetInstanceTypeRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * ECS购买数据处理
 *
 */
public final class EcsBuyDataProcesser {

    /**
     * Log tag for every Log call here.
     */
    private static String TAG = "EcsBuyDataProcesser";

    /**
     * Created eagerly. The constructor is private, so getInstance always hands out this one
     * object, and every screen that uses it shares its state until release resets it.
     */
    private static EcsBuyDataProcesser _processer = new EcsBuyDataProcesser();

    /**
     * 目前IO优化实例有两种：一种支持选择IO优化和非IO优化，另一种仅支持IO优化。
     * IO优化配置是否支持
     */
    public static final int SUPPORT_SELECT_IOOPTIMIZED = 1;

    /**
     * 是否仅为IO优化
     */
    public static final int ONLY_IOOPTIMIZED = 2;

    /**
     * 当前是非IO优化 还是IO优化
     */
    public static final int IOOPTIMIZED = 3;

    /**
     * Static listener lists, walked by the static notify helpers. The add methods insert at index
     * 0, so the most recently added listener is called first.
     */
    static List<EcsBuyDataListener> mDataListenerList = new ArrayList<EcsBuyDataListener>();
    /**
     * Listeners for fetchTempDescribedZone only, which previews a region's zones without changing
     * the current selection.
     */
    private static List<EcsBuyFetchTempRegionDataListener> mFetchTempDataListenerList = new ArrayList<EcsBuyFetchTempRegionDataListener>();
    /**
     * Listeners for price enquiry and order submission results.
     */
    private static List<EcsBuyOrderListener> mOrderListenerList = new ArrayList<EcsBuyOrderListener>();

    //是否支持IO优化
    SparseBooleanArray mIooptimizedArray = new SparseBooleanArray(3);
    //所有地区列表
    List<EcsBuyBaseEntity> mRegionNoList = new ArrayList<EcsBuyBaseEntity>();
    //是否支持IO优化列表
    List<EcsSupportResourceItem> mIooptimizedList = new ArrayList<EcsSupportResourceItem>();
    //带宽计费方式列表
    List<EcsSupportResourceItem> mBandwidthTypeList = new ArrayList<EcsSupportResourceItem>();
    //系统盘类型
    List<EcsSupportResourceItem> mSystemDiskCategoryList = new ArrayList<EcsSupportResourceItem>();
    //数据盘类型
    List<EcsSupportResourceItem> mDataDiskCategoryList = new ArrayList<EcsSupportResourceItem>();
    //选择的地域
    EcsBuyBaseEntity mSelectedRegion;
    //选择的可有区
    EcsBuyBaseEntity mSelectedZone;
    //选择的带宽计费方式
    EcsSupportResourceItem mSelectedBandWidthType;
    //选择的是否IO优化
    EcsSupportResourceItem mSelectedIoOptimized;
    //选择的网络类型
    private EcsSupportResourceItem mSelectedNetwork;
    //选择的实例规格族
    private EcsBaseNameValueEntity mSelectedInstanceFamily;
    //选择的实例规格
    private EcsBaseNameValueEntity mSelectedInstanceType;
    //选择的系统磁盘类型
    EcsSupportResourceItem mSelectedSystemDisk;
    //支持的实例规格
    Map<EcsBaseNameValueEntity, ArrayList<EcsBaseNameValueEntity>> mInstanceFamily2TypeMap = new HashMap<>();
    /**
     * Built from the map while that map is still empty, so the list starts empty.
     * fetchInstanceType later replaces it with a list of the returned map's keys.
     */
    List<EcsBaseNameValueEntity> mInstanceTypeFamilyList = new ArrayList<EcsBaseNameValueEntity>(mInstanceFamily2TypeMap.keySet());
    //带宽值 （Mb）
    int mBandwidth;
    //系统磁盘值 （Gb）
    int mSystemDiskRam;
    //预输入的带宽值 方便回溯
    private int mPreBandWidth;
    //预输入的系统磁盘值 方便回溯
    int mPreviousSystemDiskRam;
    //预输入的带宽类型 方便回溯
    EcsSupportResourceItem mPreviousBandWidthType;
    //预输入的磁盘类型 方便回溯
    EcsSupportResourceItem mPreviousSystemDisk;
    //预输入的实例规格 方便回溯
    EcsBaseNameValueEntity mPreviousInstanceType;
    //预输入的实例规格族 方便回溯
    EcsBaseNameValueEntity mPreviousInstanceFamily;
    //预输入的网络类型 方便回溯
    EcsSupportResourceItem mPreviousNetwork;
    /**
     * Starts null, and setDuration only replaces a value that is already non-null.
     * getDescribePriceParam and getCreateOrderParam store a one-month default here when it is
     * still null.
     */
    BuyPeriodEntity mSelectedDuration;
    //订购数量下限
    private int mMinOrderNum = 1;
    //订购数量上限------接口获取
    private int mMaxOrderNum;
    //订购数量（台）
    private int mQuantity = 1;
    //可选择的周期列表
    List<BuyPeriodEntity> mDurationList = new ArrayList<BuyPeriodEntity>();
    //镜像
    private ImagesEntity mImagesList;
    //可选择的镜像类型
    private List<ImageType> mImageTypeList = new ArrayList<ImageType>();
    //当前的镜像类型
    private ImageType mImageType;
    //预选择的镜像类型 方便回溯
    private ImageType mPreviousImageType;
    //可选择的操作系统镜像
    private List<ImageSystemEntity> mSystemImageList = new ArrayList<ImageSystemEntity>();
    //当前的操作系统镜像
    private ImageSystemEntity mSystemImage;
    //预选择的操作系统镜像 方便回溯
    private ImageSystemEntity mPreviousSystemImage;
    //当前的操作系统镜像版本
    private ImageDetailEntity mSystemVersion;
    //预选择的操作系统镜像版本 方便回溯
    private ImageDetailEntity mPreviousSystemVersion;
    //对应的操作系统版本可选列表
    private List<ImageDetailEntity> mSystemVersionList = new ArrayList<ImageDetailEntity>();
    //可选的自定义镜像列表
    private List<ImageDetailEntity> mCustomImageList = new ArrayList<ImageDetailEntity>();
    //当前的自定义镜像
    private ImageDetailEntity mCustomImage;
    //预选择的自定义镜像 方便回溯
    private ImageDetailEntity mPreviousCustomImage;
    //可选的共享镜像列表
    private List<ImageDetailEntity> mSharedImageList = new ArrayList<ImageDetailEntity>();
    //当前的共享镜像
    private ImageDetailEntity mSharedImage;
    //预选择的共享镜像 方便回溯
    private ImageDetailEntity mPreviousSharedImage;
    //镜像id
    private String mImageId;
    //当前数据盘最大数量（默认 16）
    private int mDatadiskMaxNum = 16;
    //系统镜像对应的硬盘大小最小值
    private int mSystemDiskSizeMin = 0;
    //数据盘类型对应的磁盘大小限制
    private Map<String, EcsSupportResourceItem> mDataDiskSizeRestrictMap = new HashMap<>();
    private Map<String, EcsSupportResourceItem> mSystemDiskSizeRestrictMap = new HashMap<>();
    //多数据盘大小
    private SparseArray<DataDiskEntity> mDataDiskMap = new SparseArray<DataDiskEntity>();
    //VPC列表
    List<VpcEntity> mVpcList = new ArrayList<VpcEntity>();
    //当前VPC
    VpcEntity mVpc;
    //交换机列表
    List<SwitchEntity> mSwitchList = new ArrayList<SwitchEntity>();
    //当前交换机
    SwitchEntity mSwitch;
    //安全组列表
    private List<SecurityGroupEntity> mSecurityList = new ArrayList<SecurityGroupEntity>();
    //当前安全组
    private SecurityGroupEntity mSecurityGroup;

    //获取图像是否成功
    boolean isFetchingImageSuccess = true;
    //获取可用资源是否成功
    boolean isFetchingAvaliableResourceSuccess = true;
    //获取周期是否成功
    boolean isFetchingDurationSuccess = true;
    //获取带宽上限是否成功
    boolean isFetchingBandwidthSuccess = true;
    //字典转换
    Map<String, String> valueTranslateMap = new HashMap<String, String>();
    //带宽范围
    private Map<String, Integer> valueLimitMap = new HashMap<String, Integer>();

    /**
     * 询价参数
     */
    private EcsDescribePriceParam mDescribePriceParam = new EcsDescribePriceParam();
    /**
     * 供展示使用，框架返回价格
     */
    private PriceEntity.OrderPrice mOrderPrice;
    /**
     * Bandwidth part of the last successful enquiry. It is paired with mOrderPrice, and
     * getOrderShowPreview formats both.
     */
    private PriceEntity.BandwidthPrice mBandwidthPrice;
    /**
     * 创建订单参数
     */
    private EcsCreateOrderParam mCreateOrderParam = new EcsCreateOrderParam();
    //仅给“有权”用户使用的特权码，当前使用：礼包码
    private String mPromotionCode;
    /**
     * Order id from the last successful submitOrder, handed to orderCompleted.
     */
    private String mOrderId;

    /**
     * Private, so the instance in _processer is the only one.
     */
    private EcsBuyDataProcesser() {

    }

    /**
     * Returns the same object on every call, so all callers read and change shared state.
     */
    public static EcsBuyDataProcesser getInstance() {
        return _processer;
    }

    /**
     * Reads the cached translation and limit maps, requests the period list, then starts the
     * region cascade. The period request is sent before the network check below, so being offline
     * stops only the region request.
     */
    public final void init() {
        Log.i(TAG, "init");

        //数据准备
        valueTranslateMap = CacheUtils.app.getObject("biz_ecs_translate:translate", new TypeReference<Map<String, String>>() {
        }.getType());
        // The limit map is keyed by names such as data_disk_max_number and order_number, and also
        // by bandwidth charge type, which getDefaultBandwidthValueWithType reads.
        valueLimitMap = CacheUtils.app.getObject("biz_ecs_translate:maxLimit", new TypeReference<Map<String, Integer>>() {
        }.getType());
        if (MapUtils.isNotEmpty(valueLimitMap)) {
            // Any exception while reading the limits leaves the remaining fields at their
            // defaults: 16 data disks and a maximum order count of 0.
            try {
                if (valueLimitMap.get("data_disk_max_number") != null) {
                    mDatadiskMaxNum = valueLimitMap.get("data_disk_max_number");
                }
                if (valueLimitMap.get("order_number") != null) {
                    mMaxOrderNum = valueLimitMap.get("order_number");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            Log.i(TAG, "fetchDurationList---isAfterInit-");
            // The flag is cleared before the request, so notifyFinishLoading keeps the spinner
            // open until the period list arrives.
            isFetchingDurationSuccess = false;
            // The list comes back both as this call's return value and through the callback. Each
            // path marks success and tries to close the loading.
            final List<BuyPeriodEntity> result = Mercury.getInstance().fetchData(new EcsBuyDurationRequest(), new GenericsCallback<List<BuyPeriodEntity>>() {
                @Override
                public void onSuccess(List<BuyPeriodEntity> entity) {
                    // A null list keeps the old mDurationList, but the request still counts as
                    // successful.
                    if (entity != null) {
                        mDurationList = entity;
                        initDuration();
                    }
                    isFetchingDurationSuccess = true;
                    notifyFinishLoading();
                }

                @Override
                public void onFail(Object entity) {
                    super.onFail(entity);
                    // On failure the flag stays false, so no later notifyFinishLoading can close
                    // the loading. Listeners get the bare key here, without the ERROR_FETCH
                    // prefix.
                    for (EcsBuyDataListener listener : mDataListenerList) {
                        listener.errorLoading("error_load_fetchDurationList");
                    }
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    for (EcsBuyDataListener listener : mDataListenerList) {
                        listener.errorLoading("error_load_fetchDurationList");
                    }
                }
            });
            // A non-empty immediate result marks success at once, without waiting for the
            // callback.
            if (CollectionUtils.isNotEmpty(result)) {
                isFetchingDurationSuccess = true;
                notifyFinishLoading();
                initDuration();
            }
        }
        //通过API接口获取可用区域
        {
            Log.i(TAG, "fetchDescribeRegions");
            // Offline: the error is reported, and the availability flag and loading state are left
            // untouched.
            if (!EcsUtils.isNetworkConnected()) {
                notifyErrorLoading(ERROR_FETCH + "error_load_describe_regions");
                return;
            }
            // Cleared here and set back to true only when the cascade reaches its dataDisk step.
            isFetchingAvaliableResourceSuccess = false;
            notifyStartLoading();
            // DescribeRegions starts the cascade. Its answer goes to processRegionResult, which
            // selects a region and requests zones.
            EcsCommonRequest request = new EcsCommonRequest("DescribeRegions", EcsUtils.getDescribeRegionsParams());
            Mercury.getInstance().fetchData(request, new GenericsCallback<EcsDescribeResourceResult>() {
                @Override
                public void onSuccess(EcsDescribeResourceResult entity) {
                    try {
                        if (entity != null) {
                            processRegionResult(EcsUtils.DestinationResource.region, entity);
                        } else {
                            // A null answer reports an error and starts no zone fetch, so the
                            // availability flag stays false.
                            notifyErrorLoading(ERROR_DATA_NULL + EcsUtils.DestinationResource.region.getResource());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + EcsUtils.DestinationResource.region.getResource());
                    }
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + EcsUtils.DestinationResource.region.getResource());
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + EcsUtils.DestinationResource.region.getResource());
                }
            });
        }
    }

    /**
     * The region list's answer (DescribeRegions, fetched by {@link #init}): the regions offered,
     * the default one selected, then the zones of that region fetched. {@code destination} is the
     * step the answer belongs to, the region step for its callers.
     */
    final void processRegionResult(EcsUtils.DestinationResource destination, EcsDescribeResourceResult entity) {
        // An empty region list selects nothing, fetches nothing and reports no error.
        if (!CollectionUtils.isEmpty(entity.Region)) {
            mRegionNoList = EcsUtils.filterEntityList(entity.Region);
            //默认选择列表中的第一个地区
            EcsBuyBaseEntity defaultRegion = EcsUtils.getDefaultSelectBaseEntityInList(mRegionNoList);
            // The default comes from EcsUtils out of the filtered list. With no default the error
            // is reported and the zones are not fetched.
            if (defaultRegion == null) {
                notifyErrorLoading(ERROR_DATA_NULL + " setRegion");
                return;
            } else {
                // When a zone is already chosen and the default region matches the current one,
                // the existing region and zone are kept and no zone fetch is made.
                if (mSelectedZone != null && TextUtils.equals(defaultRegion.RegionId, mSelectedRegion.RegionId)) {
                    return;
                }
                mSelectedRegion = defaultRegion;
            }
            //重新获取可有区
            fetchDescribeAvailableResource(false, EcsUtils.DestinationResource.zone);
        }
    }

    /**
     * 获取可用资源（可用区域、专有网络、IO优化、实例规格、系统盘、数据盘）
     *
     * @param isNeedShowLoading  是否显示Loading
     * @param availableResources 目的资源
     */
    final void fetchDescribeAvailableResource(boolean isNeedShowLoading, final EcsUtils.DestinationResource availableResources) {
        Log.i(TAG, "fetchDescribeAvailableResource : " + availableResources.getResource());

        // Only callers that ask for loading reset the flag. Cascade steps pass false, so they run
        // under the spinner their starter already opened, and the flag keeps its value.
        if (isNeedShowLoading) {
            isFetchingAvaliableResourceSuccess = false;
            notifyStartLoading();
        }
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + availableResources.getResource());
            return;
        }

        // The parameters carry every upstream choice needed for this step. See
        // buildVariousAvaliableParam.
        HashMap<String, Object> conditions = buildVariousAvaliableParam(availableResources);
        EcsCommonInnerRequest request = new EcsCommonInnerRequest("DescribeAvailableResource", conditions);
        Mercury.getInstance().fetchData(request, new GenericsCallback<EcsDescribeResourceResult>() {
            @Override
            public void onSuccess(EcsDescribeResourceResult entity) {
                // A null answer returns quietly: no listener is told and the availability flag is
                // not changed.
                if (entity == null) {
                    return;
                }
                try {
                    // Each case stores one step's result and starts the next: zone, then network;
                    // setNetwork leads to ioOptimized and images; setIooptimized leads to instance
                    // type; setInstanceType leads to systemDisk, bandwidth and images; systemDisk
                    // leads to dataDisk, which closes the cascade.
                    switch (availableResources) {
                        // Handles a region answer the same way processRegionResult does.
                        case region:
                            if (!CollectionUtils.isEmpty(entity.Region)) {
                                mRegionNoList = EcsUtils.filterEntityList(entity.Region);
                                //默认选择列表中的第一个地区
                                EcsBuyBaseEntity defaultRegion = EcsUtils.getDefaultSelectBaseEntityInList(mRegionNoList);
                                if (defaultRegion == null) {
                                    notifyErrorLoading(ERROR_DATA_NULL + " setRegion");
                                    return;
                                } else {
                                    if (mSelectedZone != null && TextUtils.equals(defaultRegion.RegionId, mSelectedRegion.RegionId)) {
                                        return;
                                    }
                                    mSelectedRegion = defaultRegion;
                                }
                                //重新获取可有区
                                fetchDescribeAvailableResource(false, EcsUtils.DestinationResource.zone);
                            }
                            break;
                        case zone:
                            if (!CollectionUtils.isEmpty(entity.AvailableZone)) {
                                //过滤列表
                                EcsBuyBaseEntity defaultZone = EcsUtils.getDefaultSelectBaseEntityInList(EcsUtils.filterEntityList(entity.AvailableZone));
                                if (defaultZone == null) {
                                    notifyErrorLoading(ERROR_DATA_NULL + " setZone");
                                } else if (mSelectedZone == null || !TextUtils.equals(defaultZone.ZoneId, mSelectedZone.ZoneId)) {
                                    //可用区不相同，重置选择的可用区
                                    mSelectedZone = defaultZone;
                                    //重新获取网络类型
                                    resetDependentDatas(availableResources);
                                    fetchDescribeAvailableResource(false, EcsUtils.DestinationResource.network);
                                }
                                // notifyListeners falls through from zone to every later case.
                                // Listeners therefore also get network callbacks (with a null
                                // list), I/O, instance type and system disk callbacks built from
                                // the current values.
                                notifyListeners(availableResources, null);
                            }
                            break;
                        case network:
                            if (!CollectionUtils.isEmpty(entity.AvailableZone)) {
                                //过滤列表
                                ArrayList<EcsSupportResourceItem> networkList = parseSupportResources(entity.AvailableZone);
                                EcsSupportResourceItem defaultResource = EcsUtils.getDefaultSupportResource(networkList);
                                // The previously chosen network is kept when the new list still
                                // holds an equal item. contains relies on the item class's equals.
                                if (mPreviousNetwork != null && mPreviousNetwork.isNotEmpty() && networkList.contains(mPreviousNetwork)) {
                                    //回溯带上一次选中的网络方式
                                    defaultResource = mPreviousNetwork;
                                }
                                // setNetwork acts only when the value differs from the current one
                                // or the current one is empty, and starts the ioOptimized and
                                // image fetches.
                                setNetwork(defaultResource, false);
                                notifyListeners(availableResources, networkList);
                            }
                            break;
                        case ioOptimized:
                            if (!CollectionUtils.isEmpty(entity.AvailableZone)) {
                                List<EcsSupportResourceItem> result = parseSupportResources(entity.AvailableZone);
                                // setIooptimized runs first, so mSelectedIoOptimized is already
                                // the new default when the branches below read its Value.
                                setIooptimized(EcsUtils.getDefaultSupportResource(result), false);
                                //按照接口映射填充IOOptimise状态
                                if (!CollectionUtils.isEmpty(mIooptimizedList)) {
                                    // The list is refilled in place, because setIOOptimise reads
                                    // positions 0 and 1 from it.
                                    mIooptimizedList.clear();
                                }
                                if (!CollectionUtils.isEmpty(result)) {
                                    mIooptimizedList.addAll(result);

                                    // Two or more options means the user may choose, and
                                    // IOOPTIMIZED mirrors the current value. For example, options
                                    // none and optimized with optimized selected give support
                                    // true, only false, current true.
                                    if (result.size() > 1) {
                                        mIooptimizedArray.append(SUPPORT_SELECT_IOOPTIMIZED, true);
                                        mIooptimizedArray.append(ONLY_IOOPTIMIZED, false);
                                        if (mSelectedIoOptimized.Value.equals("none")) {
                                            mIooptimizedArray.append(IOOPTIMIZED, false);
                                        } else {
                                            mIooptimizedArray.append(IOOPTIMIZED, true);
                                        }
                                    } else if (result.size() == 1) {
                                        if (mSelectedIoOptimized.Value.equals("none")) {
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
                                // Falls through to the instance type and system disk callbacks,
                                // which show the values current at this moment.
                                notifyListeners(availableResources, null);
                            }
                            break;
                        case systemDisk:
                            if (!CollectionUtils.isEmpty(entity.AvailableZone)) {
                                //过滤列表
                                mSystemDiskCategoryList = parseSupportResources(entity.AvailableZone);
                                EcsSupportResourceItem defaultResourceItem = EcsUtils.getDefaultSupportResource(mSystemDiskCategoryList);
                                if (defaultResourceItem == null) {
                                    notifyErrorLoading(ERROR_DATA_NULL + " setSystemDisk");
                                } else {
                                    // The previous disk category is reused when still offered.
                                    // Otherwise the default becomes both the current and the
                                    // remembered choice.
                                    if (mPreviousSystemDisk != null && mPreviousSystemDisk.isNotEmpty() && mSystemDiskCategoryList.contains(mPreviousSystemDisk)) {
                                        //为了回溯。
                                        mSelectedSystemDisk = mPreviousSystemDisk;
                                    } else {
                                        //统一预输入指定为当前的值
                                        mPreviousSystemDisk = defaultResourceItem;
                                        mSelectedSystemDisk = defaultResourceItem;
                                    }
                                    //最小值，当前缓存值最大值
                                    mSystemDiskRam = Math.min(Math.max(mPreviousSystemDiskRam, mSelectedSystemDisk.getMin()), mSelectedSystemDisk.getMax());
                                    //重新获取数据盘类型
                                    resetDependentDatas(availableResources);
                                    fetchDescribeAvailableResource(false, EcsUtils.DestinationResource.dataDisk);
                                }
                                //通知前端
                                notifyListeners(availableResources, null);
                            }
                            break;
                        case dataDisk:
                            if (!CollectionUtils.isEmpty(entity.AvailableZone)) {
                                //过滤列表
                                mDataDiskCategoryList = parseSupportResources(entity.AvailableZone);
                                // Picks the default data disk category. A null default reports an
                                // error through setDataDisk.
                                setDataDisk(EcsUtils.getDefaultSupportResource(mDataDiskCategoryList));
                                //通知前端
                                notifyListeners(availableResources, null);
                            }
                            // dataDisk is the last step, so the flag is set true even when the
                            // list was empty, and the loading closes once the other three flags
                            // are also true.
                            isFetchingAvaliableResourceSuccess = true;
                            notifyFinishLoading();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + availableResources.getResource());
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + availableResources.getResource());
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                notifyErrorLoading(ERROR_FETCH + "error_load_describe_AvailableResource : " + availableResources.getResource());
            }
        });
    }

    /**
     * The switch falls through from later steps to earlier ones, so each step sends every upstream
     * choice. systemDisk, for example, sends InstanceType, IoOptimized, NetworkCategory, ZoneId
     * and x-region; zone sends only x-region; region sends an empty map.
     */
    private HashMap<String, Object> buildVariousAvaliableParam(EcsUtils.DestinationResource destinationResource) {
        HashMap<String, Object> params = new HashMap<>();
        switch (destinationResource) {
            case dataDisk:
                if (mSelectedSystemDisk != null && mSelectedSystemDisk.isNotEmpty()) {
                    params.put("SystemDiskCategory", mSelectedSystemDisk.Value);
                }
            case systemDisk:
                if (mSelectedInstanceType != null) {
                    params.put("InstanceType", mSelectedInstanceType.value);
                }
            case instanceType:
                if (mSelectedIoOptimized != null && mSelectedIoOptimized.isNotEmpty()) {
                    params.put("IoOptimized", mSelectedIoOptimized.Value);
                }
            case ioOptimized:
                if (mSelectedNetwork != null) {
                    params.put("NetworkCategory", mSelectedNetwork.Value);
                }
            case network:
                if (mSelectedZone != null) {
                    params.put("ZoneId", mSelectedZone.ZoneId);
                }
            case zone:
                if (mSelectedRegion != null) {
                    params.put("x-region", mSelectedRegion.RegionId);
                }
                break;
            default:
                break;
        }
        // EcsUtils adds the fields specific to the destination on top of these choices.
        return EcsUtils.getDescribeAvailableResourceParams(destinationResource, params);
    }

    /**
     * 临时获取指定地域下的可用区（不改变当前选择）
     */
    public final void fetchTempDescribedZone(final EcsBuyBaseEntity region) {
        // Temp listeners get startLoading before the network and region checks, so the error
        // branch below always follows a start.
        for (EcsBuyFetchTempRegionDataListener listener : mFetchTempDataListenerList) {
            listener.startLoading();
        }
        if (EcsUtils.isNetworkConnected() && region != null) {
            HashMap<String, Object> params = new HashMap<>();
            // Only the region is sent, so the zone list depends on no current choice. The current
            // mSelectedZone is handed to the listeners alongside it.
            params.put("x-region", region.RegionId);
            EcsCommonInnerRequest request = new EcsCommonInnerRequest("DescribeAvailableResource",
                    EcsUtils.getDescribeAvailableResourceParams(EcsUtils.DestinationResource.zone, params));
            Mercury.getInstance().fetchData(request, new GenericsCallback<EcsDescribeResourceResult>() {
                @Override
                public void onSuccess(EcsDescribeResourceResult entity) {
                    if (entity != null) {
                        try {
                            if (entity != null) {
                                ArrayList<EcsBuyBaseEntity> zoneList = EcsUtils.filterEntityList(entity.AvailableZone);
                                for (EcsBuyFetchTempRegionDataListener listener : mFetchTempDataListenerList) {
                                    listener.dataFetched(region, zoneList, mSelectedZone);
                                }
                            } else {
                                // Errors inside the success path go to the main data listeners
                                // through notifyErrorLoading, not to the temp listeners.
                                notifyErrorLoading(ERROR_FETCH + "error_fetch_temp_describedZone");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyErrorLoading(ERROR_FETCH + "error_fetch_temp_describedZone");
                        }
                    }
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    for (EcsBuyFetchTempRegionDataListener listener : mFetchTempDataListenerList) {
                        listener.errorLoading("error_fetch_temp_describedZone");
                    }
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    for (EcsBuyFetchTempRegionDataListener listener : mFetchTempDataListenerList) {
                        listener.errorLoading("error_fetch_temp_describedZone");
                    }
                }
            });
        } else {
            for (EcsBuyFetchTempRegionDataListener listener : mFetchTempDataListenerList) {
                listener.errorLoading("error_fetch_temp_describedZone");
            }
        }
    }

    /**
     * 获取镜像列表（优先使用缓存）
     */
    private void fetchImages(boolean isNeedLoading, boolean isFromOutSide) {
        // Set true again only at the end of the image, VPC, security group and switch chain.
        isFetchingImageSuccess = false;
        // The loading is shown only when both flags are true; internal calls pass isFromOutSide
        // false.
        if (isNeedLoading && isFromOutSide) {
            notifyStartLoading();
        }
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading(ERROR_FETCH + "error_load_images");
            return;
        }
        // Read before the request because I/O optimization is part of the image query, along with
        // region and instance type.
        boolean ioOptimized = getIooptimizedValue();
        // Without a region or an instance type value nothing is requested, and
        // isFetchingImageSuccess stays false.
        if (mSelectedRegion != null && mSelectedInstanceType != null && !TextUtils.isEmpty(mSelectedInstanceType.value)) {
            String instanceType = mSelectedInstanceType.value;
            // The returned value, named cache, is handled below. The callback carries the
            // request's own answer and goes on to the VPC chain.
            ImagesEntity cache = Mercury.getInstance().fetchData(new ImageListRequest(mSelectedRegion.RegionId, ioOptimized, instanceType),
                    Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<ImagesEntity>() {
                @Override
                public void onSuccess(ImagesEntity entity) {
                    // A null answer reports an error but still goes through setImageEntity(null),
                    // which empties every image list.
                    if (entity == null) {
                        notifyErrorLoading(ERROR_DATA_NULL + " fetchImage");
                    }
                    Log.i(TAG, "fetchImages---ok");
                    setImageEntity(entity);
                    // The VPC chain starts before the image lists are shown, and runs whether or
                    // not images were found.
                    fetchVpcList();
                    initImageList();
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    // On failure the VPC chain still runs, so security groups and switches load
                    // anyway.
                    fetchVpcList();
                    notifyErrorLoading(ERROR_FETCH + "error_load_images");
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    fetchVpcList();
                    notifyErrorLoading(ERROR_FETCH + "error_load_images");
                }
            });
            // An immediate result refreshes the images without starting the VPC chain; the
            // callback does that.
            if (cache != null) {
                setImageEntity(cache);
                initImageList();
            }
        }
    }

    /**
     * 获取VPC列表，非专有网络时直接获取安全组
     */
    private void fetchVpcList() {
        // Offline: the chain stops here, and isFetchingImageSuccess stays false.
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading(ERROR_FETCH + "error_load_vpcs");
        } else if (!isVpc()) {
            setVpcList(new ArrayList<VpcEntity>());
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.vpcInited(mVpcList, getVpc());
            }
            fetchSecuritygroup(false);
        } else if (mSelectedRegion != null) {
            Mercury.getInstance().fetchData(new VpcListRequest(mSelectedRegion.RegionId), new GenericsCallback<List<VpcEntity>>() {
                @Override
                public void onSuccess(List<VpcEntity> entity) {
                    setVpcList(entity);
                    for (EcsBuyDataListener listener : mDataListenerList) {
                        listener.vpcInited(mVpcList, getVpc());
                    }
                    fetchSecuritygroup(false);
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    fetchSecuritygroup(false);
                    notifyErrorLoading(ERROR_FETCH + "error_load_vpcs");
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    fetchSecuritygroup(false);
                    notifyErrorLoading(ERROR_FETCH + "error_load_vpcs");
                }
            });
        }
    }

    /**
     * 获取安全组，专有网络下继续获取交换机
     */
    final void fetchSecuritygroup(boolean isNeedLoading) {
        if (isNeedLoading) {
            notifyStartLoading();
        }
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading(ERROR_FETCH + "error_load_securitygroup");
            return;
        }
        String vpcId = null;
        // In VPC mode without a usable VPC id (no VPC at all, or the inserted entry named 默认 that
        // has no id), groups and switches are emptied and the chain ends successfully.
        if (isVpc() && getVpcId() == null) {
            setSecurityGroupList(new ArrayList<SecurityGroupEntity>());
            setSwitch2Null();
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.securityGroupInited(mSecurityList, mSecurityGroup);
                listener.switchInited(mSwitchList, mSwitch, isCanSubmitOrder());
            }
            isFetchingImageSuccess = true;
            notifyFinishLoading();
            return;
        }
        if (getVpcId() != null) {
            vpcId = getVpcId();
        }
        // vpcId stays null in classic mode, so groups are requested for the region only.
        Mercury.getInstance().fetchData(new SecuritygroupRequest(getRegionId(), vpcId), new GenericsCallback<List<SecurityGroupEntity>>() {
            @Override
            public void onSuccess(List<SecurityGroupEntity> entity) {
                setSecurityGroupList(entity);
                for (EcsBuyDataListener listener : mDataListenerList) {
                    listener.securityGroupInited(mSecurityList, mSecurityGroup);
                }
                // VPC mode continues to switches, which close the chain. Classic mode closes it
                // here.
                if (isVpc()) {
                    fetchSwitchList();
                } else {
                    isFetchingImageSuccess = true;
                    notifyFinishLoading();
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                // After a failure, switches are still fetched in VPC mode. In classic mode the
                // image flag stays false.
                if (isVpc()) {
                    fetchSwitchList();
                }
                notifyErrorLoading(ERROR_FETCH + "error_load_securitygroup");
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                if (isVpc()) {
                    fetchSwitchList();
                }
                notifyErrorLoading(ERROR_FETCH + "error_load_securitygroup");
            }
        });
    }

    /**
     * 获取交换机列表
     */
    private void fetchSwitchList() {
        // Switches need a VPC id, a region and a zone. Without them the switch list is emptied and
        // the chain ends successfully.
        if (!TextUtils.isEmpty(getVpcId()) && !TextUtils.isEmpty(getRegionId()) && mSelectedZone != null) {
            EcsBuyGetSwitches request = new EcsBuyGetSwitches(getRegionId(), mSelectedZone != null ? mSelectedZone.ZoneId : null, getVpcId());
            Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<List<SwitchEntity>>() {
                @Override
                public void onSuccess(List<SwitchEntity> entity) {
                    setSwitchList(entity);
                    for (EcsBuyDataListener listener : mDataListenerList) {
                        listener.switchInited(mSwitchList, mSwitch, isCanSubmitOrder());
                    }
                    isFetchingImageSuccess = true;
                    notifyFinishLoading();
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    notifyErrorLoading(ERROR_FETCH + "error_load_switches");
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    notifyErrorLoading(ERROR_FETCH + "error_load_switches");
                }
            });
        } else {
            setSwitch2Null();
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.switchInited(mSwitchList, mSwitch, isCanSubmitOrder());
            }
            isFetchingImageSuccess = true;
            notifyFinishLoading();
        }
    }

    /**
     * 设置交换机列表，优先选择默认交换机
     */
    void setSwitchList(List<SwitchEntity> switchList) {
        // The caller's list object is stored as is, so the inserted placeholder below also appears
        // in that list.
        mSwitchList = switchList;
        if (mSwitchList != null && mSwitchList.size() > 0) {
            mSwitchList = switchList;
            // The first switch is the fallback choice, replaced by the first switch flagged as
            // default.
            mSwitch = mSwitchList.get(0);
            boolean isHasDefaultSwitch = false;
            for (SwitchEntity entity : switchList) {
                if (entity.getIsDefault()) {
                    mSwitch = entity;
                    isHasDefaultSwitch = true;
                    break;
                }
            }
            //默认VPC下补偿假的默认交换机
            if (!isHasDefaultSwitch && mVpc != null && mVpc.isDefault) {
                SwitchEntity fakeDefaultSwitch = new SwitchEntity();
                fakeDefaultSwitch.setName("默认");
                mSwitchList.add(0, fakeDefaultSwitch);
            }
            return;
        }
        // A null or empty list becomes a fresh empty list with no switch selected.
        mSwitchList = new ArrayList<SwitchEntity>();
        mSwitch = null;
    }

    /**
     * 选择地域和可用区
     */
    public final void setRegionAndZone(EcsBuyBaseEntity region, EcsBuyBaseEntity zone) {
        if (zone == null || region == null) {
            notifyErrorLoading(ERROR_DATA_NULL + " setRegionAndZone");
            return;
        }
        //判断是否有变化
        if (!TextUtils.equals(region.RegionId, mSelectedRegion.RegionId) || !TextUtils.equals(zone.ZoneId, mSelectedZone.ZoneId)) {
            mSelectedRegion = region;
            mSelectedZone = zone;

            // Resetting from zone clears I/O, network, instance family and type, and system disk
            // before networks are fetched again.
            resetDependentDatas(EcsUtils.DestinationResource.zone);
            //联动需要回调
            fetchDescribeAvailableResource(true, EcsUtils.DestinationResource.network);
        }
    }

    /**
     * 选择网络类型
     */
    public final void setNetwork(EcsSupportResourceItem item, boolean showLoading) {
        // Acts when no network is selected, the current one is empty, or the value differs.
        // Re-picking the same value does nothing.
        if (item != null && (mSelectedNetwork == null || !mSelectedNetwork.isNotEmpty() || !TextUtils.equals(item.Value, mSelectedNetwork.Value))) {
            mSelectedNetwork = item;
            // The same object becomes both current and remembered, so a later refresh prefers it
            // when offered.
            mPreviousNetwork = item;
            //联动需要回调
            fetchDescribeAvailableResource(showLoading, EcsUtils.DestinationResource.ioOptimized);
            //重新获取imageDetail
            fetchImages(false, true);
        }
    }

    /**
     * 选择是否IO优化
     * 会导致实例规格的更新
     */
    final void setIooptimized(EcsSupportResourceItem item, boolean showLoading) {
        //设置为默认
        if (item != null) {
            // A null item changes nothing. Otherwise the instance type, family and system disk are
            // cleared before the instance types are fetched again.
            mSelectedIoOptimized = item;
            resetDependentDatas(EcsUtils.DestinationResource.ioOptimized);
            fetchInstanceType(showLoading);
        }
    }

    /**
     * 获取实例规格
     */
    private void fetchInstanceType(boolean showLoading) {
        Log.i(TAG, "fetchInstanceType -->>> ");
        if (showLoading) {
            isFetchingAvaliableResourceSuccess = false;
            notifyStartLoading();
        }
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading(ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
            return;
        }
        // Sent with IoOptimized, NetworkCategory, ZoneId and x-region taken from the current
        // choices.
        EcsGetInstanceTypeRequest request = new EcsGetInstanceTypeRequest(buildVariousAvaliableParam(EcsUtils.DestinationResource.instanceType));
        Mercury.getInstance().fetchData(request, new GenericsCallback<Map<EcsBaseNameValueEntity, ArrayList<EcsBaseNameValueEntity>>>() {
            @Override
            public void onSuccess(Map<EcsBaseNameValueEntity, ArrayList<EcsBaseNameValueEntity>> entity) {
                // An empty map tells the user no instance type fits, and keeps the old map and
                // choices.
                if (MapUtils.isEmpty(entity)) {
                    notifyErrorLoading(ERROR_INSTANCETYPE_NULL);
                    return;
                }
                mInstanceFamily2TypeMap = entity;
                mInstanceTypeFamilyList = new ArrayList<EcsBaseNameValueEntity>(entity.keySet());
                //回溯上一次选中的规格族与规格
                EcsBaseNameValueEntity family = mPreviousInstanceFamily != null && entity.get(mPreviousInstanceFamily) != null
                        ? mPreviousInstanceFamily : mInstanceTypeFamilyList.get(0);
                ArrayList<EcsBaseNameValueEntity> types = entity.get(family);
                if (CollectionUtils.isEmpty(types)) {
                    notifyErrorLoading(ERROR_INSTANCETYPE_NULL);
                    return;
                }
                // The previous type is kept when it appears in the family's list by equals;
                // otherwise the first type is used.
                EcsBaseNameValueEntity type = mPreviousInstanceType != null && types.contains(mPreviousInstanceType)
                        ? mPreviousInstanceType : types.get(0);
                // isFromOutSide false makes setInstanceType apply the choice even when the values
                // are unchanged, so the dependent fetches always run.
                setInstanceType(family, type, false, false);
                // Falls through to the system disk callbacks as well.
                notifyListeners(EcsUtils.DestinationResource.instanceType, null);
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                notifyErrorLoading(ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                notifyErrorLoading(ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
            }
        });
    }

    /**
     * IOOptimise
     * 用于处理优化/非优化切换
     * true:优化  false:非优化
     * *
     */
    public final void setIOOptimise(boolean isIOOptimise) {
        //非优化切换到优化时，需要mIooptimizedArray中需要存在值为false的值
        if (isIOOptimise && !mIooptimizedArray.get(EcsBuyDataProcesser.SUPPORT_SELECT_IOOPTIMIZED)) {
            AliyunUI.showToast("不支持IO优化");
        } else {
            //如果mIooptimizedList指定内容有两个，说明支持IO优化与无IO优化实例类型的选择
            if (mIooptimizedList != null && mIooptimizedList.size() == 2 && mSelectedIoOptimized != null && mSelectedIoOptimized.isNotEmpty()) {
                if (mIooptimizedList.indexOf(mSelectedIoOptimized) == 0) {
                    setIooptimized(mIooptimizedList.get(1), true);
                } else if (mIooptimizedList.indexOf(mSelectedIoOptimized) == 1) {
                    setIooptimized(mIooptimizedList.get(0), true);
                }
            }
            //只支持optimized，忽略
        }
    }

    /**
     * 选择实例规格
     * <p/>
     * 系统盘侧会导致实例规格的更新
     */
    public final void setInstanceType(EcsBaseNameValueEntity instanceFamily, EcsBaseNameValueEntity instanceType, boolean showLoading, boolean isFromOutSide) {
        // Both values are required; a null reports an error and changes nothing.
        if (instanceType == null || instanceFamily == null) {
            notifyErrorLoading(ERROR_DATA_NULL + " setInstanceType");
            return;
        }
        // Internal calls always apply. External calls apply only when the type or family value
        // differs from the current one.
        if (!isFromOutSide || mSelectedInstanceType == null || mSelectedInstanceFamily == null
                || !TextUtils.equals(instanceType.value, mSelectedInstanceType.value) || !TextUtils.equals(instanceFamily.value, mSelectedInstanceFamily.value)) {
            // The current and the remembered choice each receive their own clone() result.
            mSelectedInstanceType = instanceType.clone();
            mPreviousInstanceType = instanceType.clone();

            mSelectedInstanceFamily = instanceFamily.clone();
            mPreviousInstanceFamily = instanceFamily.clone();

            //重置系统盘
            resetDependentDatas(EcsUtils.DestinationResource.instanceType);
            //联动需要回调
            fetchDescribeAvailableResource(showLoading, EcsUtils.DestinationResource.systemDisk);
            //需要获取带宽的上限
            fetchBandwidth();
            //重新获取imageDetail
            fetchImages(showLoading, isFromOutSide);
        }
    }

    /**
     * 获取带宽上限
     */
    private void fetchBandwidth() {
        Log.i(TAG, "fetchBandwidth");
        if (EcsUtils.isNetworkConnected()) {
            // Cleared until the limits arrive, which keeps the loading open.
            isFetchingBandwidthSuccess = false;
            HashMap<String, Object> map = new HashMap<>();
            if (mSelectedRegion != null) {
                map.put("x-region", mSelectedRegion.RegionId);
            }
            if (mSelectedInstanceType != null) {
                map.put("InstanceType", mSelectedInstanceType.value);
            }
            if (mSelectedIoOptimized != null && mSelectedIoOptimized.isNotEmpty()) {
                map.put("IoOptimized", mSelectedIoOptimized.Value);
            }
            EcsCommonInnerRequest request = new EcsCommonInnerRequest("DescribeBandwidthLimitation", EcsUtils.getDescribeBandwidthParams(map));
            Mercury.getInstance().fetchData(request, new GenericsCallback<BandwidthResult>() {
                @Override
                public void onSuccess(BandwidthResult o) {
                    // A null result empties the type list and tells no listener, yet the flag is
                    // still set true.
                    setBandwidthTypeList(o);
                    isFetchingBandwidthSuccess = true;
                    notifyFinishLoading();
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    notifyErrorLoading(ERROR_FETCH + "error_fetchBandwidth");
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                    notifyErrorLoading(ERROR_FETCH + "error_fetchBandwidth");
                }
            });
        } else {
            notifyErrorLoading(ERROR_FETCH + "error_fetchBandwidth");
        }
    }

    /**
     * 填充带宽计费方式列表并初始化带宽值
     */
    void setBandwidthTypeList(BandwidthResult result) {
        mBandwidthTypeList.clear();
        if (result != null && !CollectionUtils.isEmpty(result.Bandwidth)) {
            for (EcsSupportResourceItem item : result.Bandwidth) {
                // Names are replaced with translations keyed by charge type when the translation
                // map holds one.
                if (MapUtils.isNotEmpty(valueTranslateMap) && !TextUtils.isEmpty(valueTranslateMap.get(item.InternetChargeType))) {
                    item.setName(valueTranslateMap.get(item.InternetChargeType));
                }
            }
            mBandwidthTypeList.addAll(result.Bandwidth);
            //回溯上一次选中的带宽计费方式
            if (mPreviousBandWidthType == null || !mPreviousBandWidthType.isNotEmpty() || !mBandwidthTypeList.contains(mPreviousBandWidthType)) {
                mPreviousBandWidthType = result.Bandwidth.get(0);
            }
            mSelectedBandWidthType = mPreviousBandWidthType;
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.bandwidthTypeInited(result.Bandwidth, mSelectedBandWidthType);
            }
            // Computes the starting value before listeners are told the type and value.
            initBandWidthValue();
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.bandiwdthInited(mSelectedBandWidthType, mBandwidth);
            }
        }
    }

    /**
     * 填充硬盘充
     * 系统盘侧会导致实例规格的更新
     */
    final void setDataDisk(EcsSupportResourceItem supportItem) {
        if (supportItem == null) {
            notifyErrorLoading(ERROR_DATA_NULL + " setDataDisk");
            return;
        }
        //容量限制
        if (CollectionUtils.isNotEmpty(mDataDiskCategoryList)) {
            // Each category's limits are keyed by its Value. Entries are added on top of earlier
            // ones, and only release clears the map.
            for (EcsSupportResourceItem entity : mDataDiskCategoryList) {
                mDataDiskSizeRestrictMap.put(entity.Value, entity);
            }
        }
        //重置
        resetDependentDatas(EcsUtils.DestinationResource.dataDisk);
        //判断当前的数据盘类型是否在可选列表中，否的话，选择默认
        setExistDataDisk();
    }

    /**
     * 判断当前的数据盘类型是否在可选列表中，否的话，选择默认
     */
    private void setExistDataDisk() {
        // Runs only when there are categories to check against and disks to check.
        if (!CollectionUtils.isEmpty(mDataDiskCategoryList) && mDataDiskMap != null && mDataDiskMap.size() > 0) {
            SparseArray<DataDiskEntity> tempMap = new SparseArray<>();
            //key有序，都是从小到大
            for (int i = 0; i < mDataDiskMap.size(); i++) {
                int key = mDataDiskMap.keyAt(i);
                DataDiskEntity dde = mDataDiskMap.get(key);
                if (dde != null) {
                    // A probe item built from the disk's category value tests membership through
                    // equals.
                    EcsSupportResourceItem nv = new EcsSupportResourceItem(dde.getCategoryValue());
                    if (mDataDiskCategoryList.contains(nv)) {
                        //返回列表中可选，直接选中
                        dde.setCanDelete(true);
                        tempMap.put(key, dde);
                    } else if (mDataDiskCategoryList.get(0) != null) {
                        //返回列表中不可选，选择默认可选
                        DataDiskEntity dataDisk = new DataDiskEntity();
                        dataDisk.setCategoryName(mDataDiskCategoryList.get(0).getName());
                        dataDisk.setCategoryValue(mDataDiskCategoryList.get(0).Value);
                        //与对应的Category对比重置
                        int resultSize = dde.getSize();
                        // Limits come from mDataDiskSizeRestrictMap, which setDataDisk fills. With
                        // no entry the old size is kept.
                        EcsSupportResourceItem mmEntity = getDiskRestrictWithCategoryValue(mDataDiskCategoryList.get(0).Value);
                        if (mmEntity != null) {
                            resultSize = Math.min(resultSize, mmEntity.getMax());
                            resultSize = Math.max(resultSize, mmEntity.getMin());
                        }
                        // The replacement keeps only name, value, size and the delete flag;
                        // device, snapshot and minimum size are not carried over.
                        dataDisk.setSize(resultSize);
                        dataDisk.setCanDelete(true);
                        tempMap.put(key, dataDisk);
                    }
                }
            }
            // Null entries are dropped, and every surviving disk keeps its original key.
            mDataDiskMap.clear();
            mDataDiskMap = tempMap;
        }
    }

    /**
     * 设置镜像
     */
    public final void setImageEntity(ImagesEntity images) {
        mImagesList = images;
        if (mImageTypeList != null) {
            mImageTypeList.clear();
        }
        if (mImagesList != null) {
            //系统镜像
            mSystemImageList = mImagesList.commonImageSystems;
            if (CollectionUtils.isNotEmpty(mSystemImageList)) {
                // The index comes from EcsUtils, which looks for the previous system image in the
                // new list.
                int index = EcsUtils.findImageSystemIndexInList(mPreviousSystemImage, mSystemImageList);
                mSystemImage = mSystemImageList.get(index);
                mPreviousSystemImage = mSystemImageList.get(index);
                //以自己的方式刷新ImageType
                mImageTypeList.add(ImageType.COMMON);
            } else {
                mSystemImage = null;
            }
            // 自定义镜像
            mCustomImageList = mImagesList.customerImages;
            if (CollectionUtils.isNotEmpty(mCustomImageList)) {
                // Each kind of image keeps the previous choice when it is still in the list by
                // equals; otherwise the first entry becomes current and remembered.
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
            // 共享镜像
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
            // With no images every choice and list is emptied. The type list is empty too, so
            // mImageType keeps its old value.
            mSystemImage = null;
            mCustomImage = null;
            mSharedImage = null;
            mSystemImageList = new ArrayList<ImageSystemEntity>();
            mCustomImageList = new ArrayList<ImageDetailEntity>();
            mSharedImageList = new ArrayList<ImageDetailEntity>();
        }
        if (!CollectionUtils.isEmpty(mImageTypeList)) {
            // The previous type wins when available; otherwise the first type in COMMON, CUSTOM,
            // SHARE order is chosen.
            if (mPreviousImageType != null && mImageTypeList.contains(mPreviousImageType)) {
                mImageType = mPreviousImageType;
            } else {
                mImageType = mImageTypeList.get(0);
                mPreviousImageType = mImageTypeList.get(0);
            }
        }
    }

    private void setImageId(ImageType type) {
        // Only CUSTOM and SHARE are set here. For those, mSystemVersion points at the chosen
        // image, which getSystemImageOS reads. COMMON ids come from initImageSystemVersion.
        switch (type) {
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

    /**
     * 设置镜像类型
     */
    public final void setImageType(ImageType imageType) {
        // The same type, or null, does nothing. A new type is remembered and redrawn through
        // initImage, which notifies listeners.
        if (imageType != null && imageType != mImageType) {
            mImageType = imageType;
            mPreviousImageType = imageType;
            //需要刷新详情imageSystem
            initImage();
        }
    }

    /**
     * 设置公共镜像
     */
    public final void setCommonImage(ImageSystemEntity imageSystem) {
        // Compared by name. A change reloads the version list and the image id.
        if (imageSystem != null && (mSystemImage == null || !TextUtils.equals(imageSystem.name, mSystemImage.name))) {
            mSystemImage = imageSystem;
            mPreviousSystemImage = imageSystem;
            //需要刷新详情imageDetail
            initImageSystemVersion();
        }
    }

    /**
     * 设置自定义镜像
     */
    public final void setCustomImage(ImageDetailEntity image) {
        // Changes only when a custom image is already chosen and the names differ. The image id
        // follows when initImage runs setImageId for CUSTOM.
        if (image != null && mCustomImage != null && !TextUtils.equals(image.name, mCustomImage.name)) {
            mCustomImage = image;
            mPreviousCustomImage = image;
        }
    }

    /**
     * 设置第三方共享镜像
     */
    public final void setSharedImage(ImageDetailEntity detail) {
        // Changes only when a shared image is already chosen and the names differ; the image id
        // follows through setImageId for SHARE.
        if (detail != null && mSharedImage != null && !TextUtils.equals(detail.name, mSharedImage.name)) {
            mSharedImage = detail;
            mPreviousSharedImage = detail;
        }
    }

    /**
     * 设置操作系统版本
     */
    public final void setImageSystemVersion(ImageDetailEntity imageDetail) {
        //和之前比较是否变化
        if (imageDetail != null && !TextUtils.equals(imageDetail.id, getSystemVersionId())) {
            mSystemVersion = imageDetail;
            mPreviousSystemVersion = imageDetail;
            mImageId = mSystemVersion.id;
            addDiskByImage(imageDetail);
        }
    }

    /**
     * 设置安全组
     */
    private void setSecurityGroupList(List<SecurityGroupEntity> entities) {
        // The first group in the list is always selected.
        mSecurityList = entities;
        if (mSecurityList != null && mSecurityList.size() > 0) {
            mSecurityGroup = mSecurityList.get(0);
        } else {
            mSecurityGroup = null;
        }
    }

    /**
     * 设置交换机为空
     */
    private void setSwitch2Null() {
        mSwitchList = new ArrayList<SwitchEntity>();
        mSwitch = null;
    }

    /**
     * 选择VPC/刷新交换机
     */
    public final void setVpc(VpcEntity vpc) {
        // Acts only in VPC mode with a VPC already selected and a different id. Choosing the
        // id-less 默认 entry takes this branch, and fetchSecuritygroup then empties groups and
        // switches.
        if (vpc != null && getVpc() != null && !TextUtils.equals(vpc.id, getVpcId())) {
            mVpc = vpc;
            //联动需要回调
            fetchSecuritygroup(true);
        }
    }

    /**
     * 切换安全组
     */
    public final void setSecurityGroup(SecurityGroupEntity securityGroup) {
        if (securityGroup != null && mSecurityGroup != null && !TextUtils.equals(securityGroup.id, mSecurityGroup.id)) {
            mSecurityGroup = securityGroup;
        }
    }

    /**
     * 切换交换机
     */
    public final void setSwitch(SwitchEntity switchEntity) {
        if (switchEntity != null && mSwitch != null && !TextUtils.equals(switchEntity.getId(), mSwitch.getId())) {
            mSwitch = switchEntity;
        }
    }

    /**
     * 选择周期
     */
    public final void setDuration(BuyPeriodEntity duration) {
        // Needs an existing period, compares by name, and prices the new choice.
        if (duration != null && mSelectedDuration != null && !TextUtils.equals(duration.name, mSelectedDuration.name)) {
            mSelectedDuration = duration;
            doEnquiry();
        }
    }

    /**
     * 选择带宽
     */
    public final void setBandwidthTypeAndNumber(EcsSupportResourceItem bandType, int bandwidth) {
        // Acts on a new type or a new value.
        if (bandType != null && (!bandType.equals(mSelectedBandWidthType) || mBandwidth != bandwidth)) {
            mSelectedBandWidthType = bandType;
            mPreviousBandWidthType = bandType;
            // Runs with the new type against the remembered value. If that value is out of range,
            // listeners are shown the clamped number: with range 1 to 100 and 200 remembered, they
            // see 100.
            boolean isOutField = initBandWidthValue();
            if (isOutField) {
                for (EcsBuyDataListener listener : mDataListenerList) {
                    listener.bandiwdthInited(mSelectedBandWidthType, mBandwidth);
                }
            }
            // The argument then becomes both the current and the remembered value, replacing what
            // was computed above.
            mBandwidth = bandwidth;
            mPreBandWidth = bandwidth;

            doEnquiry();
        }
    }

    /**
     * 初始化带宽值，返回是否超出了上下限
     */
    final boolean initBandWidthValue() {
        boolean isOutField = false;
        // A positive remembered value wins. Otherwise the value comes from the limit map for the
        // charge type, falling back to the type's minimum; the try covers a null type.
        if (mPreBandWidth > 0) {
            mBandwidth = mPreBandWidth;
        } else {
            try {
                mBandwidth = getDefaultBandwidthValueWithType(mSelectedBandWidthType, mSelectedBandWidthType.getMin());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //确保在上下限范围内-必须在上下限范围内
        if (mSelectedBandWidthType != null && mSelectedBandWidthType.isNotEmpty() && (mBandwidth < mSelectedBandWidthType.getMin() || mBandwidth > mSelectedBandWidthType.getMax())) {
            isOutField = true;
            mBandwidth = Math.max(mSelectedBandWidthType.getMin(), mBandwidth);
            mBandwidth = Math.min(mSelectedBandWidthType.getMax(), mBandwidth);
        }
        return isOutField;
    }

    /**
     * 选择硬盘类型
     */
    public final void setSystemDiskTypeAndRam(EcsSupportResourceItem diskCategory, int ram) {
        // Expects a system disk to be selected already, since equals is called on it.
        if (diskCategory != null && (!mSelectedSystemDisk.equals(diskCategory) || mSystemDiskRam != ram)) {
            mSelectedSystemDisk = diskCategory;
            mPreviousSystemDisk = diskCategory;
            // An out-of-range size shows the allowed range with its unit and is clamped. With 40
            // to 500 GB, 20 becomes 40.
            if (ram < mSelectedSystemDisk.getMin() || ram > mSelectedSystemDisk.getMax()) {
                AliyunUI.showToast("请输入" + mSelectedSystemDisk.getMin() + "-" + mSelectedSystemDisk.getMax() + mSelectedSystemDisk.Unit);
                ram = Math.max(mSelectedSystemDisk.getMin(), ram);
                ram = Math.min(mSelectedSystemDisk.getMax(), ram);
            }
            mSystemDiskRam = ram;
            mPreviousSystemDiskRam = ram;
            // Data disk categories depend on the system disk, so they are fetched again with
            // loading before pricing.
            resetDependentDatas(EcsUtils.DestinationResource.systemDisk);
            fetchDescribeAvailableResource(true, EcsUtils.DestinationResource.dataDisk);
            doEnquiry();
        }
    }

    /**
     * 多小硬盘更新
     */
    public final void updateDataDisk(int key, DataDiskEntity disk) {
        // Only an existing key is replaced, but the price is requested either way.
        if (mDataDiskMap != null && mDataDiskMap.get(key) != null) {
            mDataDiskMap.put(key, disk);
        }
        doEnquiry();
    }

    /**
     * 多硬盘增加
     */
    public final void addDataDisk(int key, DataDiskEntity disk) {
        // An existing key is overwritten.
        if (mDataDiskMap != null) {
            mDataDiskMap.put(key, disk);
        }
        doEnquiry();
    }

    /**
     * 多硬盘删除
     */
    public final void deleteDataDisk(int key) {
        if (mDataDiskMap != null) {
            mDataDiskMap.remove(key);
        }
        doEnquiry();
    }

    /**
     * 选择数量
     */
    public final void setAmount(int amount) {
        // Stored as given. Minimum and maximum counts are exposed through their getters for
        // callers.
        mQuantity = amount;
        doEnquiry();
    }

    /**
     * 初始化周期
     */
    final void initDuration() {
        // Listeners get the list and the current period, which may still be null.
        if (!CollectionUtils.isEmpty(mDurationList)) {
            for (EcsBuyDataListener listener : mDataListenerList) {
                listener.durationInited(mDurationList, mSelectedDuration);
            }
        }
    }

    /**
     * 初始化镜像
     */
    private void initImageList() {
        // Image listeners are told only when some image type exists, which also makes sure
        // mImageType is set before initImage.
        if (!CollectionUtils.isEmpty(mImageTypeList)) {
            for (EcsBuyDataListener listener : mDataListenerList) {
                //镜像类型
                listener.imageTypeInited(mImageTypeList, mImageType);
            }
            initImage();
        }
    }

    /**
     * 初始化镜像展示
     */
    private void initImage() {
        // Expects mImageType to be non-null, because it is logged and switched on.
        Log.i(TAG, "initImage---" + mImageType.toString());
        //根据当前镜像类型初始化对应镜像数据
        switch (mImageType) {
            case COMMON:
                for (EcsBuyDataListener listener : mDataListenerList) {
                    listener.imageCommonInited(mSystemImageList, mSystemImage);
                }
                //操作系统版本
                initImageSystemVersion();
                break;
            case CUSTOM:
                for (EcsBuyDataListener listener : mDataListenerList) {
                    listener.imageCustomInited(mCustomImageList, mCustomImage);
                }
                setImageId(ImageType.CUSTOM);
                break;
            case SHARE:
                for (EcsBuyDataListener listener : mDataListenerList) {
                    listener.imageSharedInited(mSharedImageList, mSharedImage);
                }
                setImageId(ImageType.SHARE);
                break;
            default:
                break;
        }
        Log.i(TAG, "initImage---" + mImageId);
    }

    /**
     * 初始化镜像版本
     */
    private void initImageSystemVersion() {
        // Expects a common image to be selected, because its versions are read directly.
        mSystemVersionList = mSystemImage.imageDetails;
        //检查之前的镜像版本是否在可选列表中
        int tempIndex = EcsUtils.findSystemVersionIndexInList(mPreviousSystemVersion, mSystemVersionList);
        mSystemVersion = mSystemVersionList.get(tempIndex);
        mPreviousSystemVersion = mSystemVersionList.get(tempIndex);
        mImageId = mSystemVersion.id;
        //需要根据版本选择对应的有多个硬盘的承载
        addDiskByImage(mSystemVersion);

        for (EcsBuyDataListener listener : mDataListenerList) {
            listener.imageVersionInited(mSystemVersionList, mSystemVersion);
        }
    }

    /**
     * 选择对应镜像的多硬盘
     */
    private void addDiskByImage(ImageDetailEntity imageDetailEntity) {
        // The map is filled from the image's disk mappings.
        if (mDataDiskMap != null) {
            if (imageDetailEntity != null && CollectionUtils.isNotEmpty(imageDetailEntity.diskDeviceMappings)) {
                // An image with more than one mapping replaces all existing data disks. With one
                // mapping the current disks are only revalidated.
                if (imageDetailEntity.diskDeviceMappings.size() > 1) {
                    //重置硬盘容量
                    mDataDiskMap.clear();
                } else {
                    //判断是否存在与可选列表中
                    setExistDataDisk();
                }
                // Reset first, so an image without mappings leaves no system disk minimum behind.
                mSystemDiskSizeMin = 0;
                //按镜像的磁盘映射添加数据盘
                EcsSupportResourceItem diskCategory = EcsUtils.getDefaultSupportResource(mDataDiskCategoryList);
                for (int i = 0; i < imageDetailEntity.diskDeviceMappings.size(); i++) {
                    ImageDetailEntity.DiskDeviceEntity entity = imageDetailEntity.diskDeviceMappings.get(i);
                    if (entity != null) {
                        int size = entity.getSizeNum();
                        //多硬盘镜像的限制硬盘必须选中
                        if (i == 0) {
                            //系统对应的最小限制，需要重置当前的系统硬盘
                            mSystemDiskSizeMin = size;
                        } else {
                            if (diskCategory != null) {
                                DataDiskEntity disk = new DataDiskEntity();
                                disk.setCategoryName(diskCategory.getName());
                                disk.setCategoryValue(diskCategory.Value);
                                disk.setCanDelete(false);
                                //与对应的Category对比重置
                                int resultSize = Math.min(size, diskCategory.getMax());
                                resultSize = Math.max(resultSize, diskCategory.getMin());
                                // Image disks get a fixed minimum and cannot be deleted.
                                disk.setDiskMinSize(resultSize);
                                disk.setSize(resultSize);
                                disk.setDevice(entity.device);//设备
                                disk.setSnapshotId(entity.snapshotId);//快照
                                //索引从0开始，而系统占一个
                                mDataDiskMap.put(i - 1, disk);
                            }
                        }
                    }
                }
            } else {
                setExistDataDisk();
            }
        }
    }

    /**
     * 检查VPC并排序
     */
    public final void setVpcList(List<VpcEntity> vpcList) {
        // The caller's list is stored as is, so the placeholder inserted below appears in it too.
        mVpcList = vpcList;
        if (!CollectionUtils.isEmpty(mVpcList) && mVpcList.size() > 0) {
            // The first VPC is the fallback, replaced by the first non-default VPC.
            mVpc = mVpcList.get(0);
            boolean isHasDefaultVpc = false;
            for (VpcEntity vpc : mVpcList) {
                if (!vpc.isDefault) {
                    mVpc = vpc;
                    break;
                }
            }
            for (VpcEntity vpcEntity : mVpcList) {
                if (vpcEntity.isDefault) {
                    isHasDefaultVpc = true;
                    break;
                }
            }
            //补偿假的默认东西
            if (!isHasDefaultVpc) {
                VpcEntity fakeDefaultVpc = new VpcEntity();
                fakeDefaultVpc.name = "默认";
                mVpcList.add(0, fakeDefaultVpc);
            }
        } else {
            mVpc = null;
        }
    }

    /**
     * 经典网络可用区，不支持交换机，可直接提交订单
     * 专有网络下，当前vpc不能为空，且如果是默认的，也可提交订单
     * 或者是专有网络下，拥有交换机列表也可提交订单
     */
    public final boolean isCanSubmitOrder() {
        // Classic network, the id-less entry, the default VPC, or any switches all allow ordering.
        // A non-default VPC with an id and no switches returns false.
        return mVpc == null || TextUtils.isEmpty(mVpc.id) || mVpc.isDefault || !CollectionUtils.isEmpty(mSwitchList);
    }

    /**
     * 获取可选的地域
     */
    public final List<EcsBuyBaseEntity> getRegionList() {
        return mRegionNoList;
    }

    /**
     * 获取选择的region
     */
    public final EcsBuyBaseEntity getSelectedRegion() {
        return mSelectedRegion;
    }

    /**
     * 获取选择的可用区
     */
    public final EcsBuyBaseEntity getSelectedZone() {
        return mSelectedZone;
    }

    /**
     * 获取选择的镜像类型
     */
    public final ImageType getImageType() {
        return mImageType;
    }

    /**
     * 获取选择的操作系统id
     */
    public final String getSystemVersionId() {
        return mSystemVersion != null ? mSystemVersion.id : null;
    }

    /**
     * 获取选择的操作系统
     */
    public final ImageDetailEntity getSystemVersion() {
        return mSystemVersion;
    }

    /**
     * 获取选择的自定义镜像
     */
    public final ImageDetailEntity getCustomImage() {
        return mCustomImage;
    }

    /**
     * 获取选择的公共镜像
     */
    public final ImageSystemEntity getSystemImage() {
        return mSystemImage;
    }

    /**
     * 获取选择的共享镜像
     */
    public final ImageDetailEntity getSharedImage() {
        return mSharedImage;
    }

    /**
     * 获取选择的VPC
     */
    public final VpcEntity getVpc() {
        // Null outside VPC networks, even when mVpc is set.
        return isVpc() ? mVpc : null;
    }

    /**
     * 获取选择的VPCId
     */
    private String getVpcId() {
        // Null for classic networks and for the id-less 默认 entry.
        return isVpc() && mVpc != null && !TextUtils.isEmpty(mVpc.id) ? mVpc.id : null;
    }

    /**
     * 获取选择的regionid
     */
    private String getRegionId() {
        return mSelectedRegion != null ? mSelectedRegion.RegionId : null;
    }

    /**
     * 获取选择的网络类型
     */
    public final EcsSupportResourceItem getSelectedNetwork() {
        return mSelectedNetwork;
    }

    /**
     * 获取可以的VPC列表
     */
    public final List<VpcEntity> getVpcList() {
        return mVpcList;
    }

    /**
     * 获取可选的交换机列表
     */
    public final List<SwitchEntity> getSwitchList() {
        return mSwitchList;
    }

    /**
     * 获取选择的交换机
     */
    public final SwitchEntity getSwitchEntity() {
        return mSwitch;
    }

    /**
     * 获取可选的安全组列表
     */
    public final List<SecurityGroupEntity> getSecurityGroupList() {
        return mSecurityList;
    }

    /**
     * 获取选择的安全组
     */
    public final SecurityGroupEntity getSecurityGroup() {
        return mSecurityGroup;
    }

    /**
     * 获取可选的周期
     */
    public final List<BuyPeriodEntity> getDurationList() {
        return mDurationList;
    }

    /**
     * 获取选择的周期
     */
    public final BuyPeriodEntity getDuration() {
        return mSelectedDuration;
    }

    /**
     * 获取选择的带宽计费方式
     */
    public final EcsSupportResourceItem getBandWidthType() {
        return mSelectedBandWidthType;
    }

    /**
     * 获取选择的带宽值
     */
    public final int getBandWidth() {
        return mBandwidth;
    }

    /**
     * 获取带宽类型列表
     */
    public final List<EcsSupportResourceItem> getBandWidthTypeList() {
        return mBandwidthTypeList;
    }

    /**
     * 根据选择的带宽计费方式获取有效带宽范围中的带宽值
     * 缓存中数据默认按照上限处理
     */
    public final int getTempBandwidthWithType(EcsSupportResourceItem bandwidthType) {
        // Expects a non-null type, since its minimum is read first. With range 1 to 200, a cached
        // limit of 500 gives 200, and no cached limit gives 1.
        int bandwidth = getDefaultBandwidthValueWithType(bandwidthType, bandwidthType.getMin());
        //确保在上下限范围内-必须在上下限范围内
        if (bandwidthType != null && bandwidthType.isNotEmpty() && (bandwidth < bandwidthType.getMin() || bandwidth > bandwidthType.getMax())) {
            bandwidth = Math.max(bandwidthType.getMin(), bandwidth);
            bandwidth = Math.min(bandwidthType.getMax(), bandwidth);
        }
        return bandwidth;
    }

    /**
     * 获取系统磁盘种类
     */
    public final List<EcsSupportResourceItem> getSystemDiskCategoryList() {
        return mSystemDiskCategoryList;
    }

    /**
     * 获取选择的系统磁盘种类
     */
    public final EcsSupportResourceItem getSystemDiskCategory() {
        return mSelectedSystemDisk;
    }

    /**
     * 获取当前系统磁盘容量，不小于镜像要求的最小值
     */
    public final int getDefaultSystemDiskRam() {
        // Raises the stored size to the image's minimum as a side effect. With 40 stored and an
        // image needing 50, 50 is stored and returned.
        if (mSystemDiskSizeMin > mSystemDiskRam) {
            mSystemDiskRam = mSystemDiskSizeMin;
        }
        return mSystemDiskRam;
    }

    /**
     * 获取当前系统磁盘容量
     */
    public final int getSystemDiskRam() {
        return mSystemDiskRam;
    }

    /**
     * 获取可选的数据盘种类
     */
    public final List<EcsSupportResourceItem> getDataDiskCategoryList() {
        return mDataDiskCategoryList;
    }

    /**
     * 获取数据盘最大可购买数量
     */
    public final int getDatadiskMaxNum() {
        return mDatadiskMaxNum;
    }

    /**
     * 获取数据盘下标容量对应
     */
    public final SparseArray<DataDiskEntity> getDataDiskMap() {
        return mDataDiskMap;
    }

    /**
     * 获取数据盘下标对应的容量
     */
    public final DataDiskEntity getDataDiskEntityWithKey(int key) {
        return mDataDiskMap != null ? mDataDiskMap.get(key) : null;
    }

    /**
     * 根据磁盘类型获取对应的容量上限
     */
    public final EcsSupportResourceItem getDiskRestrictWithCategoryValue(String key) {
        return mDataDiskSizeRestrictMap != null ? mDataDiskSizeRestrictMap.get(key) : null;
    }

    /**
     * 获取最大订购数量
     */
    public final int getMaxOrderNum() {
        return mMaxOrderNum;
    }

    /**
     * 获取最小订购数量
     */
    public final int getMinOrderNum() {
        return mMinOrderNum;
    }

    /**
     * 获取本次订购数量
     */
    public final int getQuantity() {
        return mQuantity;
    }

    /**
     * Returns the cached limit for the charge type, otherwise currentValue unchanged. A null or
     * empty type always returns currentValue.
     */
    public final int getDefaultBandwidthValueWithType(EcsSupportResourceItem bandwidthType, int currentValue) {
        int result = currentValue;
        String key = bandwidthType != null && bandwidthType.isNotEmpty() ? bandwidthType.InternetChargeType : null;
        if (bandwidthType != null && bandwidthType.isNotEmpty() && MapUtils.isNotEmpty(valueLimitMap) && valueLimitMap.get(key) != null) {
            result = valueLimitMap.get(key);
        }
        return result;
    }

    /**
     * 规格族展示，字典参数
     */
    public final ArrayList<EcsBaseNameValueEntity> getInstanceTypeListByFamily(EcsBaseNameValueEntity instanceFamily) {
        // Null when no map is loaded or the family is not a key.
        final ArrayList<EcsBaseNameValueEntity> list = MapUtils.isNotEmpty(mInstanceFamily2TypeMap) && mInstanceFamily2TypeMap.get(instanceFamily) != null ? mInstanceFamily2TypeMap.get(instanceFamily) : null;
        return list;
    }

    public final EcsBaseNameValueEntity getSelectedInstanceFamily() {
        return mSelectedInstanceFamily;
    }

    public final EcsBaseNameValueEntity getSelectedInstanceType() {
        return mSelectedInstanceType;
    }

    public final List<EcsBaseNameValueEntity> getInstanceFamilyList() {
        // Null, not an empty list, when nothing is loaded.
        return CollectionUtils.isNotEmpty(mInstanceTypeFamilyList) ? mInstanceTypeFamilyList : null;
    }

    /**
     * 返回操作系统镜像详情
     */
    public final String getSystemImageOS() {
        // With no image type the description is empty.
        String descr;
        if (mImageType == null) {
            descr = "";
            return descr;
        }
        switch (mImageType) {
            case CUSTOM:
            case SHARE:
                descr = mSystemVersion == null ? "" : mSystemVersion.name;
                break;
            default:
                // COMMON joins image and version names, for example name plus space plus version
                // name. It expects both to be selected.
                descr = mSystemImage.name + " " + mSystemVersion.name;
                break;
        }
        return descr;
    }

    /**
     * 返回订单展示信息
     */
    public final EcsOrderShowPreview getOrderShowPreview() {
        // Uses the prices from the last successful enquiry.
        return getOrderPreview(mBandwidthPrice, mOrderPrice);
    }

    /**
     * Returns 0 when no group is selected or its count is missing or not an integer.
     */
    public final int getSecurityAvailableInstanceAmount() {
        int num = 0;
        if (mSecurityGroup != null && !TextUtils.isEmpty(mSecurityGroup.availableInstanceAmount)) {
            try {
                num = Integer.parseInt(mSecurityGroup.availableInstanceAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    /**
     * Fields left null for choices that are not made. Bandwidth 5 with a type named X reads 5Mbps
     * (X); a 40 GB disk reads 40G(name).
     */
    public final EcsOrderShowPreview getOrderPreview(PriceEntity.BandwidthPrice bandwidthPrice, PriceEntity.OrderPrice price) {
        EcsOrderShowPreview preview = new EcsOrderShowPreview();
        //地域
        if (mSelectedRegion != null) {
            preview.region = mSelectedRegion.LocalName;
        }
        //可用区
        if (mSelectedZone != null) {
            preview.zone = mSelectedZone.LocalName;
        }
        //安全组
        if (mSecurityGroup != null) {
            preview.securityGroup = mSecurityGroup.name;
        } else {
            // Shows 默认 when no security group is selected.
            preview.securityGroup = "默认";
        }
        preview.isIOOptimise = getIooptimizedValue() ? "I/O优化实例" : "非I/O优化实例";
        //实例规格
        if (mSelectedInstanceType != null) {
            preview.instanceType = mSelectedInstanceType.name;
        }
        //网络类型
        if (mSelectedNetwork != null) {
            preview.networkType = mSelectedNetwork.getName();
        }
        //带宽类型
        if (mSelectedBandWidthType != null) {
            preview.bandwidth = mBandwidth + "Mbps (" + mSelectedBandWidthType.getName() + ")";
        }
        //操作系统以及对应的版本
        preview.systemImageOS = getSystemImageOS();
        //磁盘种类与容量
        if (mSelectedSystemDisk != null) {
            preview.systemDiskCategory = mSystemDiskRam + "G" + "(" + mSelectedSystemDisk.getName() + ")";
        }
        //带宽计费
        if (mSelectedBandWidthType != null) {
            preview.bandwidthType = mSelectedBandWidthType.getName();
        }
        //配置时长
        if (mSelectedDuration != null) {
            preview.duration = mSelectedDuration.name;
        }
        //数量
        preview.quantity = mQuantity + "台";
        //折扣费用
        if (price != null) {
            preview.discountPrice = PriceEntity.formatFloat2String(price.getDiscountPrice());
            preview.tradePrice = PriceEntity.formatFloat2String(price.getTradePrice());
        }
        //带宽价格
        if (bandwidthPrice != null) {
            PriceEntity.BandwidthPrice bPrice = bandwidthPrice;
            String bandPrice = bPrice.getTradePriceString();
            String band = TextUtils.isEmpty(bPrice.getUnit()) ? "" : "/" + bPrice.getUnit();
            // Price and unit are joined before formatting, so a price string P with unit U gives
            // P/U inside the resource text.
            preview.bandwidthPrice = AppContext.getInstance().getString(R.string.rmb_with_space, bandPrice + band);
        }
        return preview;
    }

    /**
     * 添加监听
     */
    public final void addDataListener(EcsBuyDataListener listener) {
        // Inserted at the front, so the newest listener is notified first.
        mDataListenerList.add(0, listener);
    }

    /**
     * 添加临时拉取listener
     */
    public final void addFetchTempListener(EcsBuyFetchTempRegionDataListener listener) {
        mFetchTempDataListenerList.add(0, listener);
    }

    /**
     * 添加订单listener
     */
    public final void addOrderListener(EcsBuyOrderListener listener) {
        mOrderListenerList.add(0, listener);
    }

    /**
     * 移除监听
     */
    public final void removeDataListener(EcsBuyDataListener listener) {
        mDataListenerList.remove(listener);
    }

    /**
     * 移除临时拉取listener
     */
    public final void removeFetchTempListener(EcsBuyFetchTempRegionDataListener listener) {
        mFetchTempDataListenerList.remove(listener);
    }

    /**
     * 移除订单listener
     */
    public final void removeOrderListener(EcsBuyOrderListener listener) {
        mOrderListenerList.remove(listener);
    }

    /**
     * 开始加载回调
     */
    private static void notifyStartLoading() {
        // Each listener gets finishLoading immediately followed by startLoading.
        for (EcsBuyDataListener listener : mDataListenerList) {
            listener.finishLoading();
            listener.startLoading();
        }
    }

    /**
     * 镜像、可用资源、周期、带宽均获取完成后结束加载
     */
    final void notifyFinishLoading() {
        // Closes loading only when image, resource, period and bandwidth fetches have all
        // succeeded. Any flag still false keeps the spinner open.
        boolean isAvaliableResourceSucess = isFetchingImageSuccess && isFetchingAvaliableResourceSuccess && isFetchingDurationSuccess && isFetchingBandwidthSuccess;
        if (isAvaliableResourceSucess) {
            for (EcsBuyDataListener listener : mDataListenerList) {
                //关闭loading
                listener.finishLoading();
            }
        }
    }

    /**
     * 加载异常
     */
    static String ERROR_FETCH = "获取数据失败 : ";
    /**
     * Prefixes joined to a key or step name in error messages.
     */
    static String ERROR_DATA_NULL = "返回数据为空 ： ";
    /**
     * Shown as is when no instance type fits the current choices.
     */
    static String ERROR_INSTANCETYPE_NULL = "暂无满足条件的实例规格，请切换到其他可用区或地域重试";

    static void notifyErrorLoading(String msg) {
        for (EcsBuyDataListener listener : mDataListenerList) {
            listener.errorLoading(msg);
        }
    }

    /**
     * @param destinationResource 目标资源，通知到指定的位置
     * @param entity
     */
    final void notifyListeners(EcsUtils.DestinationResource destinationResource, ArrayList<EcsSupportResourceItem> entity) {
        for (EcsBuyDataListener listener : mDataListenerList) {
            // Falls through from the given step to every later one. instanceType, for example,
            // calls instanceTypeInited, systemDiskCategoryInited and systemDiskRamInited. region
            // and dataDisk call nothing.
            switch (destinationResource) {
                case region:
                    break;
                case zone:
                    // A zone change also re-sends the order quantity.
                    listener.zoneInited(mSelectedRegion, mSelectedZone);
                    //需要重置数量
                    listener.amountInited(mQuantity);
                case network:
                    //支持网络方式列表
                    listener.networkTypeInited(entity, mSelectedNetwork);
                case ioOptimized:
                    // The flags exist only after an I/O answer has been processed.
                    if (mIooptimizedArray != null && mIooptimizedArray.size() > 0) {
                        listener.ioOptimiseInited(mIooptimizedArray.get(EcsBuyDataProcesser.SUPPORT_SELECT_IOOPTIMIZED), mIooptimizedArray.get(EcsBuyDataProcesser.ONLY_IOOPTIMIZED), mIooptimizedArray.get(EcsBuyDataProcesser.IOOPTIMIZED));
                    }
                case instanceType:
                    listener.instanceTypeInited(mSelectedInstanceType);
                case systemDisk:
                    listener.systemDiskCategoryInited(mSystemDiskCategoryList, mSelectedSystemDisk);
                    if (mSelectedSystemDisk != null) {
                        listener.systemDiskRamInited(mSelectedSystemDisk.getMin(), mSelectedSystemDisk.getMax(), mSelectedSystemDisk.Unit, mSystemDiskRam);
                    }
                case dataDisk:
                    break;
            }
        }
    }

    /**
     * 根据外层刷新，重置依赖数据
     * 为了简化代码，将是否有必要清空，由外层通过状态去自行判断
     */
    final void resetDependentDatas(EcsUtils.DestinationResource destinationResource) {
        // Falls through, so zone clears I/O, network, instance family and type, and system disk;
        // ioOptimized clears the last three; instanceType clears the system disk. Objects are
        // cleared in place and stay non-null, so callers test isNotEmpty rather than null.
        switch (destinationResource) {
            case region:
                break;
            case zone:
                //网络类型与IO优化都需要清除
                if (mSelectedIoOptimized != null) {
                    mSelectedIoOptimized.clear();
                }
                if (mSelectedNetwork != null) {
                    mSelectedNetwork.clear();
                }
            case ioOptimized:
                if (mSelectedInstanceType != null) {
                    mSelectedInstanceType.clear();
                }
                if (mSelectedInstanceFamily != null) {
                    mSelectedInstanceFamily.clear();
                }
            case instanceType:
                if (mSelectedSystemDisk != null) {
                    mSelectedSystemDisk.clear();
                }
            case systemDisk:
                break;
            case dataDisk:
                break;
        }
    }

    /**
     * 获取是否IO优化
     */
    public final boolean getIooptimizedValue() {
        // True only for the value optimized; none, an empty value or no selection give false.
        boolean isIO = false;
        if (mSelectedIoOptimized != null && mSelectedIoOptimized.isNotEmpty() && !TextUtils.isEmpty(mSelectedIoOptimized.Value)) {
            if (mSelectedIoOptimized.Value.equals("optimized")) {
                isIO = true;
            } else if (mSelectedIoOptimized.Value.equals("none")) {
                //非IO优化
            }
        }
        return isIO;
    }

    /**
     * 是否专有网络
     */
    public final boolean isVpc() {
        // True only for a non-empty network whose value is vpc.
        return mSelectedNetwork != null && mSelectedNetwork.isNotEmpty() && "vpc".equals(mSelectedNetwork.Value);
    }

    /**
     * string模式映射到对应的模型
     *
     * @param list
     * @return
     */
    public final ArrayList<EcsSupportResourceItem> parseSupportResources(ArrayList<EcsBuyBaseEntity> list) {
        // Reads only the first zone entry. Null or unavailable items are dropped and names are
        // translated by Value. Returns null when there is nothing to read and an empty list when
        // every item is unavailable.
        if (!CollectionUtils.isEmpty(list)) {
            EcsBuyBaseEntity availableZone = list.get(0);
            if (availableZone != null) {
                ArrayList<EcsSupportResourceItem> resultlist = availableZone.getSupportedResources();
                if (CollectionUtils.isNotEmpty(resultlist)) {
                    ArrayList<EcsSupportResourceItem> filterList = new ArrayList<EcsSupportResourceItem>(resultlist.size());
                    for (EcsSupportResourceItem item : resultlist) {
                        if (item != null && item.isAvailable()) {
                            if (MapUtils.isNotEmpty(valueTranslateMap) && !TextUtils.isEmpty(valueTranslateMap.get(item.Value))) {
                                item.setName(valueTranslateMap.get(item.Value));
                            }
                            filterList.add(item);
                        }
                    }
                    return filterList;
                }
            }

        }
        return null;
    }


    /*
    * 用以获取礼包码
    * */
    public final String getPromotionCode() {
        return mPromotionCode;
    }

    /**
     * 用以设置礼包码
     */
    public final void setPromotionCode(String mPromotionCode) {
        this.mPromotionCode = mPromotionCode;
    }



    /**
     * 询价
     */
    public final void doEnquiry() {
        // Offline: order listeners are told the enquiry failed and nothing is sent.
        if (!EcsUtils.isNetworkConnected()) {
            for (EcsBuyOrderListener listener : mOrderListenerList) {
                listener.enquiryFailed();
            }
            return;
        }
        // The old parameters are cleared before the check. A missing region, instance type,
        // network, bandwidth type or system disk therefore leaves them empty, and no listener is told.
        mDescribePriceParam.clear();
        if (getRegionId() == null || mSelectedInstanceType == null || mSelectedNetwork == null
                || mSelectedBandWidthType == null || mSelectedSystemDisk == null) {
            return;
        }
        // A fresh object replaces the cleared one. Building it may also store a one-month default
        // period.
        mDescribePriceParam = getDescribePriceParam();
        //设置礼包码
        mDescribePriceParam.setPromotionCode(mPromotionCode);
        EcsBuyGetPriceRequest request = new EcsBuyGetPriceRequest(mDescribePriceParam);
        // Order listeners are told an enquiry started only after the checks pass.
        for (EcsBuyOrderListener listener : mOrderListenerList) {
            listener.enquiryStart();
        }
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<PriceEntity>() {
            @Override
            public void onSuccess(PriceEntity entity) {
                // A null answer counts as failure, and the old prices are kept.
                if (entity != null) {
                    mOrderPrice = entity.getOrderPrice();
                    mBandwidthPrice = entity.getBandwidthPrice();
                    for (EcsBuyOrderListener listener : mOrderListenerList) {
                        listener.enquiryCompleted(mOrderPrice, mBandwidthPrice);
                    }
                } else {
                    for (EcsBuyOrderListener listener : mOrderListenerList) {
                        listener.enquiryFailed();
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                for (EcsBuyOrderListener listener : mOrderListenerList) {
                    listener.enquiryFailed();
                }
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                for (EcsBuyOrderListener listener : mOrderListenerList) {
                    listener.enquiryFailed();
                }
            }
        });
    }

    /**
     * 下单
     */
    public final void submitOrder() {
        // Offline is reported with orderFailed(true); request failures below use false.
        if (!EcsUtils.isNetworkConnected()) {
            for (EcsBuyOrderListener listener : mOrderListenerList) {
                listener.orderFailed(true);
            }
            return;
        }
        mCreateOrderParam.clear();
        // The cleared object is replaced by a freshly built one.
        mCreateOrderParam = getCreateOrderParam();
        //设置礼包码
        mCreateOrderParam.setPromotionCode(mPromotionCode);
        EcsBuyCreateOrderRequest request = new EcsBuyCreateOrderRequest(mCreateOrderParam);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {
            @Override
            public void onSuccess(PlainResult entity) {
                // A null answer tells no listener.
                if (entity != null) {
                    mOrderId = entity.stringValue;
                    for (EcsBuyOrderListener listener : mOrderListenerList) {
                        listener.orderCompleted(mOrderId);
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                for (EcsBuyOrderListener listener : mOrderListenerList) {
                    listener.orderFailed(false);
                }
            }

            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
                // An exception with the message onRisk reports nothing; any other exception
                // reports orderFailed(false).
                if (!"onRisk".equals(ex.getMessage())) {
                    for (EcsBuyOrderListener listener : mOrderListenerList) {
                        listener.orderFailed(false);
                    }
                }
            }
        });
    }

    /**
     * 获取订单展示信息
     */
    public final EcsCreateOrderParam getOrderPreview() {
        // Null until a region and an instance type are chosen.
        return getRegionId() != null && mSelectedInstanceType != null ? getCreateOrderParam() : null;
    }

    /**
     * 获取订单价格
     */
    public final PriceEntity.OrderPrice getOrderPrice() {
        return mOrderPrice;
    }

    /**
     * 获取带宽价格
     */
    public final PriceEntity.BandwidthPrice getBandwidthPrice() {
        return mBandwidthPrice;
    }

    /**
     * 获取数据磁盘内容
     */
    public final List<DataDiskEntity> getDataDiskList() {
        // EcsUtils turns the keyed disks into a list.
        List<DataDiskEntity> dataDiskList = EcsUtils.asList(mDataDiskMap);
        return dataDiskList;
    }

    /**
     * 获取询价参数
     */
    public final EcsDescribePriceParam getDescribePriceParam() {
        // Expects instance type, network and bandwidth type to be set, since they are read
        // directly; doEnquiry checks them first. Returns null when no system disk is selected.
        EcsDescribePriceParam describePriceParam = new EcsDescribePriceParam();
        describePriceParam.setRegionId(getRegionId());
        describePriceParam.setInstanceType(mSelectedInstanceType.value);
        describePriceParam.setImageId(mImageId);
        describePriceParam.setIoOptimized(getIooptimizedValue());
        describePriceParam.setNetworkType(mSelectedNetwork.Value);
        // The default is stored in the field, so later calls and setDuration see a period.
        if (mSelectedDuration == null) {
            //置默认值为1个月
            mSelectedDuration = new BuyPeriodEntity();
            mSelectedDuration.priceUnit = "Month";
            mSelectedDuration.period = 1;
        }
        describePriceParam.setPeriod(mSelectedDuration.period);
        describePriceParam.setPriceUnit(mSelectedDuration.priceUnit);
        describePriceParam.setInternetChargeType(mSelectedBandWidthType.InternetChargeType);
        describePriceParam.setInternetMaxBandwidthOut(mBandwidth);
        if (mSelectedSystemDisk != null) {
            describePriceParam.setSystemDiskCategory(mSelectedSystemDisk.Value);
            describePriceParam.setSystemDiskSize(mSystemDiskRam);
            // A switch id is added whenever a switch is selected.
            if (mSwitch != null) {
                describePriceParam.setvSwitchId(mSwitch.getId());
            }

            describePriceParam.setAmount(mQuantity);
            //数据盘
            List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDiskList = EcsUtils.getDescribeDataDisklist(mDataDiskMap);
            // An empty disk list is sent as null.
            describePriceParam.setDataDisks(CollectionUtils.isEmpty(dataDiskList) ? null : dataDiskList);
            return describePriceParam;
        }
        return null;
    }

    /**
     * 获取下单所要参数
     */
    public final EcsCreateOrderParam getCreateOrderParam() {
        // Expects zone, instance type, system disk, network and bandwidth type to be set, because
        // each is read directly.
        EcsCreateOrderParam createOrderParam = new EcsCreateOrderParam();
        //地域
        createOrderParam.setRegionId(getRegionId());
        //可用区----
        createOrderParam.setZoneId(mSelectedZone.ZoneId);
        //实例规格
        createOrderParam.setInstanceType(mSelectedInstanceType.value);
        //周期和周期单位
        if (mSelectedDuration == null) {
            //置默认值为1个月
            mSelectedDuration = new BuyPeriodEntity();
            mSelectedDuration.priceUnit = "Month";
            mSelectedDuration.period = 1;
        }
        createOrderParam.setPeriod(mSelectedDuration.period);
        // Month maps to Monthly; any other unit maps to Yearly, so Year gives Yearly.
        createOrderParam.setPeriodType(TextUtils.equals("Month", mSelectedDuration.priceUnit) ? "Monthly" : "Yearly");

        createOrderParam.setImageId(mImageId);
        createOrderParam.setIoOptimized(getIooptimizedValue());
        //系统类型
        createOrderParam.setSystemDiskCategory(mSelectedSystemDisk.Value);
        createOrderParam.setSystemDiskSize(mSystemDiskRam);
        //网络类型
        createOrderParam.setNetworkType(mSelectedNetwork.Value);
        // A switch without an id, such as the 默认 placeholder, is left out.
        if (mSwitch != null && !TextUtils.isEmpty(mSwitch.getId())) {
            //交换机id------
            createOrderParam.setvSwitchId(mSwitch.getId());
        }
        //数量
        createOrderParam.setAmount(mQuantity);
        //数据盘
        List<EcsDescribePriceParam.DescribeDataDiskEntity> dataDiskList = EcsUtils.getDescribeDataDisklist(mDataDiskMap);
        createOrderParam.setDataDisks(CollectionUtils.isEmpty(dataDiskList) ? null : dataDiskList);
        //安全组
        if (mSecurityGroup != null) {
            createOrderParam.setSecurityGroupId(mSecurityGroup.id);
        }
        //带宽值
        createOrderParam.setInternetChargeType(mSelectedBandWidthType.InternetChargeType);
        createOrderParam.setInternetMaxBandwidthOut(mBandwidth);
        return createOrderParam;
    }


    /**
     * Resets every field to its starting value and drops all listeners. Inside the try, an
     * exception at any step skips every later reset and is only printed.
     */
    public final void release() {
        try {
            //基础监听
            mDataListenerList.clear();
            mFetchTempDataListenerList.clear();
            mOrderListenerList.clear();
            //填充数据
            mIooptimizedArray.clear();
            mRegionNoList.clear();
            mIooptimizedList.clear();
            mBandwidthTypeList.clear();
            mSystemDiskCategoryList.clear();
            mDataDiskCategoryList.clear();
            //临时数据（在切换可用区和地域时保存）
            mSelectedRegion.clear();
            mSelectedZone.clear();
            mSelectedIoOptimized.clear();
            mSelectedNetwork.clear();
            mSelectedInstanceType.clear();
            mSelectedInstanceFamily.clear();
            mSelectedSystemDisk.clear();
            mSelectedBandWidthType.clear();
            //清空实例规格族
            mInstanceFamily2TypeMap.clear();
            mInstanceTypeFamilyList.clear();
            //清空带宽值
            mBandwidth = 0;
            //清空系统磁盘值
            mSystemDiskRam = 0;
            //预存
            mPreviousBandWidthType.clear();
            mPreviousSystemDisk.clear();
            mPreviousInstanceType.clear();
            mPreviousInstanceFamily.clear();
            mPreviousNetwork.clear();
            //预输入的带宽值 方便回溯
            mPreBandWidth = 0;
            mPreviousSystemDiskRam = 0;
            //清除周期
            mSelectedDuration.clear();
            mMinOrderNum = 1;
            // The maximum order count returns to 0 until init reads the cached limit again.
            mMaxOrderNum = 0;
            mQuantity = 1;
            mDurationList.clear();
            //镜像数据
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
            mVpcList.clear();
            mVpc = null;
            mSwitchList.clear();
            mSwitch = null;
            mSecurityList.clear();
            mSecurityGroup = null;

            // The data disk count limit returns to its default of 16.
            mDatadiskMaxNum = 16;
            mSystemDiskSizeMin = 0;
            mDataDiskSizeRestrictMap.clear();
            mSystemDiskSizeRestrictMap.clear();
            mDataDiskMap.clear();
            // All four flags return to true so that a later notifyFinishLoading can close the
            // loading.
            isFetchingImageSuccess = true;
            isFetchingAvaliableResourceSuccess = true;
            isFetchingDurationSuccess = true;
            isFetchingBandwidthSuccess = true;
            //清除询价&创建订单数据
            mDescribePriceParam.clear();
            mOrderPrice = null;
            mBandwidthPrice = null;
            mCreateOrderParam.clear();
            mOrderId = null;
            mPromotionCode = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
