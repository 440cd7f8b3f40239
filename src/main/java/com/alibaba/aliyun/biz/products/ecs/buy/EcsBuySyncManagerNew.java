/*
 * Coordinates an ECS purchase form: it loads region, zone, image, VPC, security group, switch and
 * duration data through Mercury requests, keeps the current selections in one
 * EcsBuyDataProcessHelper, and pushes each result to registered listeners. Loading runs as a
 * chain. init fetches commodity data, then the zone restrictions for the chosen region, then
 * images, then the VPC list (VPC network only), then security groups, then switches (VPC network
 * only). Each setter stores the new choice in the helper and restarts the chain from the step it
 * affects. Price enquiry and order creation report through a separate order-listener list. All
 * three listener lists are static, so every instance shares them.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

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
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsCommodityEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsOrderShowPreview;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsRestrictInfosEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.DescribeZoneRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.EcsCommodityRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.ImageListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.SecuritygroupRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.VpcListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyCreateOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyDurationRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetPriceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetSwitches;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 功能：
 * ECS购买页的数据同步管理器，由manager提供异步请求并通过监听器回调
 */
@Deprecated
public final class EcsBuySyncManagerNew {

    /**
     * tag
     */
    private static final String TAG = "EcsBuySyncManagerNew";

    /**
     * Eagerly created shared instance returned by getInstance. The constructor is public, so other
     * instances can exist, but they still notify the same static listener lists.
     */
    private static final EcsBuySyncManagerNew sManager = new EcsBuySyncManagerNew();
    /**
     * 设置监听器集合
     */
    static List<EcsBuySettingsListener> mListenerList = new ArrayList<EcsBuySettingsListener>();
    /**
     * 订单请求监听器集合
     */
    private static List<EcsBuyOrderListener> mOrderListenerList = new ArrayList<EcsBuyOrderListener>();
    /**
     * 临时请求区域信息监听器集合
     */
    private static List<EcsBuyFetchTempZoneListener> mFetchTempZoneListenerList = new ArrayList<EcsBuyFetchTempZoneListener>();

    /**
     * Holds every current selection and option list. All setters write here and all getters read
     * from here. The constructor assigns it a second time, replacing the instance created by this
     * initializer.
     */
    EcsBuyDataProcessHelper mDataHelper = new EcsBuyDataProcessHelper();

    /**
     * 询价参数
     */
    private EcsDescribePriceParam mDescribePriceParam = new EcsDescribePriceParam();
    /**
     * 订单价格
     */
    private PriceEntity.OrderPrice mOrderPrice;
    /**
     * 带宽价格
     */
    private PriceEntity.BandwidthPrice mBandwidthPrice;
    /**
     * 创建订单的参数
     */
    private EcsCreateOrderParam mCreateOrderParam = new EcsCreateOrderParam();
    /**
     * 订单id
     */
    private String mOrderId;
    /**
     * 优惠码
     */
    private String mPromotionCode;// 优惠码

    /**
     * Builds a fresh helper. No request is issued until init or a setter is called.
     */
    public EcsBuySyncManagerNew() {
        mDataHelper = new EcsBuyDataProcessHelper();
    }

    /**
     * getInstance
     *
     * @return EcsBuySyncManagerNew
     */
    public static EcsBuySyncManagerNew getInstance() {
        // Returns the single eagerly built instance. The caller must still register listeners and
        // call init before any data arrives.
        return sManager;
    }


    /**
     * addListener
     * EcsBuySettingsListener
     */
    public final void addSettingsListener(EcsBuySettingsListener listener) {

        // Inserts at the head, so the most recently added listener is notified first. Duplicates
        // are not checked, so adding the same listener twice makes it receive every callback
        // twice.
        mListenerList.add(0,listener);
    }

    /**
     * 临时请求区域信息监听
     */
    public final void addFetchTempListener(EcsBuyFetchTempZoneListener listener) {
        // Head insertion, as for settings listeners. This list is only used by
        // fetchTempDescribedZone and is not cleared by release.
        mFetchTempZoneListenerList.add(0,listener);
    }

    /**
     * addListener
     * EcsBuyOrderListener
     */
    public final void addOrderListener(EcsBuyOrderListener listener) {

        // Head insertion. These listeners receive only enquiry and order callbacks, never the
        // settings callbacks.
        mOrderListenerList.add(0, listener);
    }

    /**
     * removeListener
     * EcsBuySettingsListener
     */
    public final void removeSettingsListener(EcsBuySettingsListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        mListenerList.remove(listener);
    }

    /**
     * 临时请求区域信息取消监听
     */
    public final void removeFetchTempListener(EcsBuyFetchTempZoneListener listener) {
        mFetchTempZoneListenerList.remove(listener);
    }

    /**
     * removeListener
     * EcsBuyOrderListener
     */
    public final void removeOrderListener(EcsBuyOrderListener listener) {
        mOrderListenerList.remove(listener);
    }

    /**
     * Every loading helper walks the shared static list in insertion-reversed order, so callbacks
     * reach all registered pages, not just the one that made the call.
     */
    private static void notifyStartLoading() {
        for (EcsBuySettingsListener listener : mListenerList) {
            listener.startLoading();
        }
    }

    /**
     * Package-visible so other classes in this package can end a loading state begun here.
     */
    static void notifyFinishLoading() {
        for (EcsBuySettingsListener listener : mListenerList) {
            listener.finishLoading();
        }
    }

    /**
     * msg is a key such as "error_load_vpcs" that the listener maps to its own display.
     */
    static void notifyErrorLoading(String msg) {
        for (EcsBuySettingsListener listener : mListenerList) {
            listener.errorLoading(msg);
        }
    }


    /// about initiation 初始化 //////////////

    /**
     * 初始化：请求商品信息（区域等），并请求购买时长
     */
    public final void init() {
        // init starts two independent requests: the commodity chain, and the duration list, which
        // is requested whatever the network state.
        Log.i(TAG, "init");
        Log.i(TAG, "fetchRegionList");

        // When offline, only an error key is sent and no startLoading precedes it.
        // fetchDurationList below still runs.
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading("error_load_commodity");
        } else {
            // 加载区域信息的时候 加载状态

            notifyStartLoading();

            // The commodity response seeds the helper with regions and defaults. Only after that
            // can zone restrictions be requested, because initDescribedZone reads the region id
            // from the helper.
            Mercury.getInstance().fetchData(new EcsCommodityRequest(), new GenericsCallback<EcsCommodityEntity>() {
                @Override
                public void onSuccess(EcsCommodityEntity commodityEntity) {
                    // A null entity ends the chain silently: no error and no finish callback is
                    // sent.
                    if (commodityEntity != null) {
                        // Any runtime failure while processing the commodity data is reported as
                        // "error_process_commodityEntity" instead of propagating out of the
                        // callback.
                        try {
                            // 处理回来的数据
                            mDataHelper.setCommodityEntity(commodityEntity);

                            // 通知监听器 region 初始化
                            Log.i(TAG, "initRegion---" + mDataHelper.getRegionNo().value);

                            // VM_REGION sends only amount, bandwidth-type and bandwidth callbacks.
                            // The later steps are sent once the zone data arrives.
                            notifyListeners(EcsUtils.EcsStep.VM_REGION);

                            // 加载区域信息完成之后 加载region对应 describedZone信息
                            initDescribedZone(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The chain stops here, so no zone, image or VPC requests follow a
                            // processing failure.
                            notifyErrorLoading("error_process_commodityEntity");
                        }
                    }
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    // Both failure paths report the same key as the offline case, so listeners
                    // cannot tell them apart by message.
                    notifyErrorLoading("error_load_commodity");
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    notifyErrorLoading("error_load_commodity");
                }
            });
        }
        // 加载购买时长
        fetchDurationList(false);
    }

    /**
     * 设置区域并且 请求可用区域列表
     *
     * @param region 新region
     */
    public final void setRegion(EcsBaseNameValueEntity region) {
        // 为空或者 与原地区域相同 直接返回
        if (region != null && !TextUtils.equals(region.value, mDataHelper.getRegionNo().value)) {
            // 不为空且与原地区域不同
            mDataHelper.setRegionNo(region); // update one state
            // Passing true makes initDescribedZone raise the loading state itself, because this is
            // a user change rather than the init path that already called notifyStartLoading.
            initDescribedZone(true);
        }
    }

    /**
     * 初始化可用区 根据网络情况决定是否通知页面显示加载页
     *
     * @param isAfterInit 是否加载之后initialize
     */
    final void initDescribedZone(final boolean isAfterInit) {

        // Requests zone restrictions for the helper's current region, then continues to images.
        // The isAfterInit flag only decides whether this call announces loading.
        if (!EcsUtils.isNetworkConnected()) {
            // 如果没有网络连接，则回调页面显示内容
            notifyErrorLoading("error_load_describedZone");
        } else {
            // fetch describedZone
            String regionId = mDataHelper.getRegonNoValue();

            // With an empty region id nothing is requested and no listener is told, so any loading
            // state already shown stays as it is.
            if (!TextUtils.isEmpty(regionId)) {
                // 访问网络获取可用区数据
                DescribeZoneRequest request = new DescribeZoneRequest(regionId);
                Mercury.getInstance().fetchData(request, new GenericsCallback<EcsRestrictInfosEntity>() {
                    @Override
                    public void onSuccess(EcsRestrictInfosEntity describeZoneEntity) {

                        if (describeZoneEntity != null) {
                            // 获取数据 处理数据
                            mDataHelper.setDescribeZoneEntity(describeZoneEntity);

                            // The image request starts before listeners see the zone step.
                            // Listeners are therefore updated from the new zone data while images,
                            // VPCs and security groups load in the background.
                            fetchImages(false);
                            // VM_ZONE falls through every later case in notifyListeners: zone,
                            // network type, generation, IO optimisation, instance type, system
                            // disk category and system disk size all refresh.
                            notifyListeners(EcsUtils.EcsStep.VM_ZONE);
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        notifyErrorLoading("error_load_describedZone");
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        notifyErrorLoading("error_load_describedZone");
                    }
                });

                // http请求 显示加载页
                if (isAfterInit) {
                    // Loading is announced after the request is issued. On the init path loading
                    // was already started by init, so it is not repeated.
                    notifyStartLoading();
                }
            }
        }
    }

    /**
     * 刷新region时获取临时的describeZone
     */
    public final void fetchTempDescribedZone(final EcsBaseNameValueEntity region) {

        // Looks up zones for a region the user is only previewing. The results go to the helper's
        // temp fields and to the temp-zone listeners, so the committed region and zone stay
        // unchanged until setRegionAndZone.
        for (EcsBuyFetchTempZoneListener listener :
                mFetchTempZoneListenerList) {
            listener.startLoading();
        }

        // A null region or no network reports an error right after startLoading. If region.value
        // is empty, neither branch runs and listeners get startLoading with no later callback.
        if (!EcsUtils.isNetworkConnected() ||
                region == null) {
            for (EcsBuyFetchTempZoneListener listener :
                    mFetchTempZoneListenerList) {
                listener.errorLoading("error_fetch_temp_describedZone");
            }
        } else if (!TextUtils.isEmpty(region.value)) {

            DescribeZoneRequest request = new DescribeZoneRequest(region.value);
            Mercury.getInstance().fetchData(request,
                    new GenericsCallback<EcsRestrictInfosEntity>() {
                        @Override
                        public void onSuccess(EcsRestrictInfosEntity restrictInfosEntity) {
                            // A null body sends nothing, so the temp-zone listeners stay in their
                            // loading state.
                            if (restrictInfosEntity != null) {
                                // 防止无数据的情况
                                mDataHelper.setTempDescribeZoneEntity(restrictInfosEntity, region);

                                for (EcsBuyFetchTempZoneListener listener :
                                        mFetchTempZoneListenerList) {
                                    // Each listener receives the previewed region with the temp
                                    // zone list and temp zone the helper chose, which
                                    // setRegionAndZone later commits.
                                    listener.tempZoneInited(
                                            region,
                                            mDataHelper.getTempZoneList(),
                                            mDataHelper.getTempZone()
                                    );
                                }
                            }
                        }

                        @Override
                        public void onFail(Object o) {
                            super.onFail(o);
                            for (EcsBuyFetchTempZoneListener listener :
                                    mFetchTempZoneListenerList) {
                                listener.errorLoading("error_fetch_temp_describedZone");
                            }
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            for (EcsBuyFetchTempZoneListener listener :
                                    mFetchTempZoneListenerList) {
                                listener.errorLoading("error_fetch_temp_describedZone");
                            }
                        }
                    });
        }
    }

    /**
     * 设置可用区
     */
    public final void setZone(EcsBaseNameValueEntity zone) {

        // Compares by value against the current zone; a null zone or the same value is ignored.
        // The current zone must be non-null, because its value is read.
        if (zone == null ||
                TextUtils.equals(zone.value, mDataHelper.getZone().value)) {
            // 新temp为空或者temp与原值相同，则不改动
            return;
        }

        // 更新数据
        mDataHelper.setZone(zone);

        // Images depend on the zone, so they are reloaded with a loading state; the VPC, security
        // group and switch requests follow from that chain.
        fetchImages(true);
        // WEB_TYPE refreshes network type and every step after it, leaving region and zone
        // callbacks out because the caller set them.
        notifyListeners(EcsUtils.EcsStep.WEB_TYPE);
    }

    /**
     * 当用户从头到尾都选了region zone时间点
     */
    public final void setRegionAndZone(EcsBaseNameValueEntity tempRegion, EcsBaseNameValueEntity tempZone) {
        // The call proceeds if either the zone value or the region value differs. Example: same
        // zone value but a new region value still commits both.
        if (tempZone == null || tempRegion == null ||
                (TextUtils.equals(tempZone.value, mDataHelper.getZone().value) && TextUtils.equals(tempRegion.value, mDataHelper.getRegonNoValue()))) {
            // 新zone or region 为空or与原值相同 则不改动
            return;
        }
        // 处理数据
        mDataHelper.setRegionWithTemp(tempRegion);
        // Runs after the region is switched and before the zone is set, so the zone list comes
        // from the temp data gathered by fetchTempDescribedZone and setZone then picks within it.
        mDataHelper.setZoneListWithTemp();
        mDataHelper.setZone(tempZone);

        fetchImages(true);
        notifyListeners(EcsUtils.EcsStep.WEB_TYPE);
    }

    /**
     * 设置网络类型
     */
    public final boolean setWebType(EcsBaseNameValueEntity webType) {

        // Returns false for a null or unchanged network type and true after applying a change, so
        // callers can tell whether the reload below was started.
        boolean isChanged = false;

        if (webType == null ||
                TextUtils.equals(webType.value, mDataHelper.getWebType().value)) {
            // 为空或者与原值相同 直接返回
            return isChanged;
        }

        // 不为空且与原值不同
        mDataHelper.setWebType(webType);
        // Listeners refresh from generation onward before images reload. Switching between classic
        // and VPC also changes whether the image chain fetches VPCs.
        notifyListeners(EcsUtils.EcsStep.INSTANCE_GENERATION);

        fetchImages(true);

        return true;
    }

    /**
     * 设置生成类型
     */
    public final void setGeneration(EcsBaseNameValueEntity tempGeneration) {
        if (tempGeneration == null ||
                TextUtils.equals(tempGeneration.value, mDataHelper.getInstanceGeneration().value)) {
            // 为空或者与原值相同 直接返回
            return;
        }

        // The stored generation changes before the IO optimisation step, so the helper's IO array
        // reflects the new generation when listeners read it.
        mDataHelper.setInstanceGeneration(tempGeneration);
        // IOOPTIMIZED falls through to instance type, system disk category and system disk size.
        notifyListeners(EcsUtils.EcsStep.IOOPTIMIZED);

        fetchImages(true);
    }

    /**
     * 设置购买数量
     */
    public final void setAmount(int quantity) {

        // An unchanged quantity causes no request. A changed one only triggers a price enquiry,
        // because quantity affects no option list.
        if (mDataHelper == null ||
                quantity == mDataHelper.getQuantity()) {
            // 为空or 与原值相同 直接返回
            return;
        }

        mDataHelper.setQuantity(quantity);

        // 询价
        doEnquiry();
    }

    /**
     * 设置ioOptimise
     */
    public final void setIOOptimise(boolean isIO) {
        // Turning IO optimisation on is allowed only when key 1 of the helper's IO array is true;
        // otherwise a toast is shown and nothing changes. Turning it off is never blocked, and an
        // unchanged value still reloads.
        if (isIO && !mDataHelper.getIooptimizedArray().get(1)) {
            AliyunUI.showToast("不支持IO优化");
            return;
        }

        mDataHelper.setIooptimized(isIO);
        notifyListeners(EcsUtils.EcsStep.INSTANCE_TYPE);

        fetchImages(true);
    }

    /**
     * 设置实例类别
     */
    public final void setInstanceTypeFamily(EcsBaseNameValueEntity typeFamily) {
        if (typeFamily == null ||
                TextUtils.equals(typeFamily.value, mDataHelper.getInstanceFamily().value)) {
            // 为空or 与原值相同 直接返回
            return;
        }

        // Only stores the family. No listener is notified and nothing is fetched; callers read the
        // filtered types through getInstanceTypeListByFamilyValue.
        mDataHelper.setInstanceFamily(typeFamily);
    }

    /**
     * 设置实例
     */
    public final void setInstanceType(EcsBaseNameValueEntity instanceType) {
        if (instanceType == null ||
                TextUtils.equals(instanceType.value, mDataHelper.getInstanceType().value)) {
            // 为空or 与原值相同 直接返回
            return;
        }

        // The notification runs from the system disk category step, since disk categories and size
        // limits depend on the instance type.
        mDataHelper.setInstanceType(instanceType);
        // SYSTEM_DISK_CATEGORY also falls through to the system disk size callback.
        notifyListeners(EcsUtils.EcsStep.SYSTEM_DISK_CATEGORY);

        // Images are keyed by instance type in ImageListRequest, so they must reload after a type
        // change.
        fetchImages(true);
    }

    /**
     * 设置购买时长
     */
    public final void setDuration(BuyPeriodEntity duration) {

        // If no duration list has been loaded yet, the argument is ignored and the list is
        // requested again. On success the helper's default duration is announced instead.
        if (CollectionUtils.isEmpty(mDataHelper.getDurationList())) {
            // 刷新请求durationlist，成功则初始化
            fetchDurationList(true);
            return;
        }

        // Durations are compared by name, not by identity, so a different object with the same
        // name is treated as unchanged.
        if (duration == null ||
                TextUtils.equals(duration.name, mDataHelper.getDuration().name)) {
            // 为空or 与原值相同 直接返回
            return;
        }

        mDataHelper.setDuration(duration);
        // Duration only affects price, so an enquiry is the only follow-up.
        doEnquiry();
    }

    /**
     * 获取购买时长
     */
    private void fetchDurationList(final boolean isAfterInit) {

        // isAfterInit is true when a user action triggered the refetch. Only then is a loading
        // state shown and later ended.
        Log.i(TAG, "fetchDurationList---isAfterInit-" + isAfterInit);
        // fetchData can return cached data right away while the callback may still fire later, so
        // initDuration can run twice for one call.
        List<BuyPeriodEntity> buyPeriodEntities =
                Mercury.getInstance().fetchData(new EcsBuyDurationRequest(), new GenericsCallback<List<BuyPeriodEntity>>() {
                    @Override
                    public void onSuccess(List<BuyPeriodEntity> buyPeriodEntities) {
                        // An empty list from the server sends nothing, and in that case no
                        // finishLoading follows an earlier startLoading.
                        if (!CollectionUtils.isEmpty(buyPeriodEntities)) {
                            // 处理数据
                            mDataHelper.setDurationList(buyPeriodEntities);
                            initDuration();

                            if (isAfterInit) {
                                notifyFinishLoading();
                            }
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        if (isAfterInit) {
                            // Failures end the loading state without an error message, so the page
                            // just keeps its previous duration controls.
                            notifyFinishLoading();
                        }
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        if (isAfterInit) {
                            notifyFinishLoading();
                        }
                    }
                });

        // A cached list is announced at once. Without one, the loading state is raised only on the
        // user-triggered path, because init has its own loading state.
        if (CollectionUtils.isNotEmpty(buyPeriodEntities)) {
            // 有数据 则 直接初始化
            initDuration();
        } else if (isAfterInit) {
            // 无数据 而且 是刷新请求购买时长 则 显示加载页
            notifyStartLoading();
        }
    }

    /**
     * 购买时长初始化
     */
    private void initDuration() {
        // Listeners are told only when the helper holds a non-empty list; the helper's current
        // duration is sent as the initial choice.
        if (!CollectionUtils.isEmpty(mDataHelper.getDurationList())) {
            Log.i(TAG, "initDuration---mDuration-" + mDataHelper.getDuration().name);
            for (EcsBuySettingsListener listener :
                    mListenerList) {
                listener.durationInited(
                        mDataHelper.getDurationList(),
                        mDataHelper.getDuration()
                );
            }
        }
    }


    /**
     * 设置安全组
     */
    public final void setSecurityGroup(SecurityGroupEntity tempSecurityGroup) {
        // Security groups are matched by id. No reload or enquiry follows, because nothing else on
        // the form depends on the group.
        if (tempSecurityGroup == null ||
                TextUtils.equals(tempSecurityGroup.id, mDataHelper.getSecurityGroup().id)) {
            // 为空or 与原值相同 直接返回
            return;
        }

        mDataHelper.setSecurityGroup(tempSecurityGroup);
    }

    /**
     * 设置交换机
     */
    public final void setSwitch(SwitchEntity _switch) {
        // The argument must be non-null, because getId is called on it directly. The current
        // switch from the helper is also dereferenced.
        if (!TextUtils.equals(_switch.getId(), mDataHelper.getSwitchEntity().getId())) {

            mDataHelper.setSwitch(_switch);

        }
    }

    /**
     * 设置系统硬盘的类别、容量
     */
    public final void setSystemDiskTypeAndRam(EcsBaseNameValueEntity systemDiskType, int systemDiskSize) {
        // Unlike the other setters, the category is compared with equals on the whole entity
        // rather than by value. A change in either category or size proceeds.
        if (mDataHelper == null || null == systemDiskType ||
                (mDataHelper.getSystemDiskCategory().equals(systemDiskType) && mDataHelper.getSystemDiskRam() == systemDiskSize)) {
            // 实例或者原系统盘类别为空 或者和原系统盘相同，则不更改
            return;
        }
        // value, name
        mDataHelper.setSystemDiskCategory(systemDiskType);

        // ram
        mDataHelper.setSystemDiskRam(systemDiskSize);

        // Listeners get the category list and new size limits; the enquiry then prices the new
        // disk.
        notifyListeners(EcsUtils.EcsStep.SYSTEM_DISK_CATEGORY);

        // 询价
        doEnquiry();
    }

    /**
     * fetchSecurityGroup, 方法加载中、完成、jsonerror的界面展示监听
     *
     * @param isAfterInit 是否加载之后initialize
     */
    final void fetchSecuritygroup(final boolean isAfterInit) {

        // Loads security groups for the current region and VPC, then switches when the network
        // type is VPC. Each path ends in finishLoading or errorLoading.
        if (isAfterInit) {
            notifyStartLoading();
        }

        // After an optional startLoading, being offline reports an error without requesting
        // anything.
        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading("error_load_securitygroup");
        } else {
            // 当webtype为vpc时，vpcid为空，则直接置空securityGroup
            if (mDataHelper.isWebTypeVpc() &&
                    null == mDataHelper.getVpcId()) {
                // With a VPC network but no VPC chosen, there is nothing to query, so empty groups
                // and switches are pushed locally and loading ends without any request.
                mDataHelper.setSecurityGroupList(new ArrayList<SecurityGroupEntity>());
                // 当vpc未加载的时候，交换机 也应该置空
                mDataHelper.setSwitch2Null();

                // 通知回调：修改securityGroup和switch
                for (EcsBuySettingsListener listener :
                        mListenerList) {
                    listener.securityGroupInited(
                            mDataHelper.getSecurityGroupList(),
                            mDataHelper.getSecurityGroup()
                    );
                    listener.switchInited(
                            mDataHelper.getSwitchList(),
                            mDataHelper.getSwitchEntity(),
                            mDataHelper.isCanSubmitOrder()
                    );
                }

                // 隐藏加载页
                notifyFinishLoading();
            } else {
                // vpcId stays null for a classic network, so the request asks for security groups
                // not tied to a VPC.
                String vpcId = null;
                if (mDataHelper.getVpcId() != null) {
                    vpcId = mDataHelper.getVpcId();
                }
                // The region comes from the helper at request time, so a region change made while
                // this runs affects only later calls.
                Mercury.getInstance().fetchData(new SecuritygroupRequest(mDataHelper.getRegonNoValue(), vpcId), new GenericsCallback<List<SecurityGroupEntity>>() {
                    @Override
                    public void onSuccess(List<SecurityGroupEntity> ecsSecurityGroupEntities) {
                        // The list is stored as returned; the helper decides the selected group
                        // that is sent next.
                        mDataHelper.setSecurityGroupList(ecsSecurityGroupEntities);

                        // 通知 更新securityGroup等
                        for (EcsBuySettingsListener listener :
                                mListenerList) {
                            listener.securityGroupInited(
                                    mDataHelper.getSecurityGroupList(),
                                    mDataHelper.getSecurityGroup()
                            );
                        }

                        // 当选择vpc网络时，在获取安全组后继续获取switch
                        if (mDataHelper.isWebTypeVpc()) {

                            // Switches need a VPC, a region and a zone. If any is missing, the
                            // switch state is reset and sent so the page can update its submit
                            // state.
                            if (mDataHelper.getVpcId() == null ||
                                    mDataHelper.getRegionNo() == null ||
                                    mDataHelper.getZone() == null) {
                                // 若vpcid为null或者regionNo或者zoneid 为null 则置空switch数据 通知回调
                                mDataHelper.setSwitch2Null();
                                for (EcsBuySettingsListener listener :
                                        mListenerList) {
                                    listener.switchInited(
                                            mDataHelper.getSwitchList(),
                                            mDataHelper.getSwitchEntity(),
                                            mDataHelper.isCanSubmitOrder()
                                    );
                                }
                                notifyFinishLoading();
                            } else {
                                // 获取switch数据
                                EcsBuyGetSwitches request = new EcsBuyGetSwitches(
                                        mDataHelper.getRegonNoValue(),
                                        mDataHelper.getZone().value,
                                        mDataHelper.getVpcId()
                                );
                                // The switch list is requested only after security groups succeed,
                                // which serialises the two calls.
                                Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<List<SwitchEntity>>() {
                                    @Override
                                    public void onSuccess(List<SwitchEntity> switchEntities) {
                                        // canSubmit from the helper goes with every switch update,
                                        // so the page can enable or disable ordering.
                                        mDataHelper.setSwitchList(switchEntities);
                                        for (EcsBuySettingsListener listener :
                                                mListenerList) {
                                            listener.switchInited(
                                                    mDataHelper.getSwitchList(),
                                                    mDataHelper.getSwitchEntity(),
                                                    mDataHelper.isCanSubmitOrder()
                                            );
                                        }

                                        notifyFinishLoading();
                                    }

                                    @Override
                                    public void onFail(Object o) {
                                        super.onFail(o);
                                        notifyErrorLoading("error_load_switch_list");
                                    }

                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        // The error key depends on the network state at exception
                                        // time: "no_network" when offline, otherwise the switch
                                        // error.
                                        if (!EcsUtils.isNetworkConnected()) {
                                            notifyErrorLoading("no_network");
                                        } else {
                                            notifyErrorLoading("error_load_switch_list");
                                        }
                                    }
                                });
                            }
                        } else {
                            // A classic network needs no switches, so the chain ends here.
                            notifyFinishLoading();
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        // A failed security group request still loads switches for a VPC network,
                        // so switch selection stays usable.
                        super.onFail(o);

                        // fetchSecurityGroup请求失败，继续请求交换机数据
                        if (mDataHelper.isWebTypeVpc()) {

                            if (mDataHelper.getVpcId() == null ||
                                    mDataHelper.getRegionNo() == null ||
                                    mDataHelper.getZone() == null) {
                                // 若vpcid为null或者regionNo或者zoneid 为null 则置空switch数据 通知回调
                                mDataHelper.setSwitch2Null();
                                for (EcsBuySettingsListener listener :
                                        mListenerList) {
                                    listener.switchInited(
                                            mDataHelper.getSwitchList(),
                                            mDataHelper.getSwitchEntity(),
                                            mDataHelper.isCanSubmitOrder()
                                    );
                                }
                                notifyFinishLoading();
                            } else {
                                // 获取switch数据
                                EcsBuyGetSwitches request = new EcsBuyGetSwitches(
                                        mDataHelper.getRegonNoValue(),
                                        mDataHelper.getZone().value,
                                        mDataHelper.getVpcId()
                                );
                                Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<List<SwitchEntity>>() {
                                    @Override
                                    public void onSuccess(List<SwitchEntity> switchEntities) {
                                        mDataHelper.setSwitchList(switchEntities);
                                        for (EcsBuySettingsListener listener :
                                                mListenerList) {
                                            listener.switchInited(
                                                    mDataHelper.getSwitchList(),
                                                    mDataHelper.getSwitchEntity(),
                                                    mDataHelper.isCanSubmitOrder()
                                            );
                                        }

                                        notifyFinishLoading();
                                    }

                                    @Override
                                    public void onFail(Object o) {
                                        super.onFail(o);
                                        notifyErrorLoading("error_load_switch_list");
                                    }

                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        if (!EcsUtils.isNetworkConnected()) {
                                            notifyErrorLoading("no_network");
                                        } else {
                                            notifyErrorLoading("error_load_switch_list");
                                        }
                                    }
                                });
                            }
                        }

                        // This error is sent right after the switch request is issued, before its
                        // callback, so listeners may get an error followed by finishLoading from
                        // the switch path.
                        notifyErrorLoading("error_load_securitygroup");
                    }

                    @Override
                    public void onException(HandlerException e) {
                        // Mirrors onFail: switches are still loaded for a VPC network, then the
                        // security group error is reported.
                        super.onException(e);

                        // fetchSecurityGroup请求失败，继续请求交换机数据
                        if (mDataHelper.isWebTypeVpc()) {

                            if (mDataHelper.getVpcId() == null ||
                                    mDataHelper.getRegionNo() == null ||
                                    mDataHelper.getZone() == null) {
                                // 若vpcid为null或者regionNo或者zoneid 为null 则置空switch数据 通知回调
                                mDataHelper.setSwitch2Null();
                                for (EcsBuySettingsListener listener :
                                        mListenerList) {
                                    listener.switchInited(
                                            mDataHelper.getSwitchList(),
                                            mDataHelper.getSwitchEntity(),
                                            mDataHelper.isCanSubmitOrder()
                                    );
                                }
                                notifyFinishLoading();
                            } else {
                                // 获取switch数据
                                EcsBuyGetSwitches request = new EcsBuyGetSwitches(
                                        mDataHelper.getRegonNoValue(),
                                        mDataHelper.getZone().value,
                                        mDataHelper.getVpcId()
                                );
                                Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<List<SwitchEntity>>() {
                                    @Override
                                    public void onSuccess(List<SwitchEntity> switchEntities) {
                                        mDataHelper.setSwitchList(switchEntities);
                                        for (EcsBuySettingsListener listener :
                                                mListenerList) {
                                            listener.switchInited(
                                                    mDataHelper.getSwitchList(),
                                                    mDataHelper.getSwitchEntity(),
                                                    mDataHelper.isCanSubmitOrder()
                                            );
                                        }

                                        notifyFinishLoading();
                                    }

                                    @Override
                                    public void onFail(Object o) {
                                        super.onFail(o);
                                        notifyErrorLoading("error_load_switch_list");
                                    }

                                    @Override
                                    public void onException(HandlerException e) {
                                        super.onException(e);
                                        if (!EcsUtils.isNetworkConnected()) {
                                            notifyErrorLoading("no_network");
                                        } else {
                                            notifyErrorLoading("error_load_switch_list");
                                        }
                                    }
                                });
                            }
                        }

                        // As in onFail, the security group error is sent before any switch result
                        // arrives.
                        notifyErrorLoading("error_load_securitygroup");
                    }
                });
            }
        }
    }


    /**
     * 获取镜像列表（优先使用缓存），请求结束后继续请求vpc
     */
    private void fetchImages(final boolean isAfterInit) {

        // Loads images for the current region, IO setting and instance type, then continues to the
        // VPC list and security groups whatever the image outcome.
        if (isAfterInit) {
            notifyStartLoading();
        }

        if (!EcsUtils.isNetworkConnected()) {
            notifyErrorLoading("error_load_images");
        } else {

            // 获取镜像id request
            boolean ioOptimized = mDataHelper.getIooptimizedValue();
            // The instance type must be set, because its value is read here without a null check.
            String insId = mDataHelper.getInstanceType().value;
            // The returned value is the cached entity when the cache policy supplies one. It is
            // applied below, and the callback can later replace it with a fresh result.
            ImagesEntity imagesEntity = Mercury.getInstance().fetchData(
                    new ImageListRequest(
                            mDataHelper.getRegonNoValue(),
                            ioOptimized,
                            insId
                    ), Consts.USECACHE_NEEDCACHE_NOSERCURY, new GenericsCallback<ImagesEntity>() {
                        @Override
                        public void onSuccess(ImagesEntity imagesEntity) {

                            // A null body is reported, but the method goes on: the null is stored,
                            // the VPC chain still runs, and initImageList then finds an empty
                            // list.
                            if (imagesEntity == null) {
                                // 镜像id获取失败
                                notifyErrorLoading("error_load_image_detail");
                            }

                            Log.i(TAG, "fetchImages---ok");
                            // The stored entity feeds the image type list, the per-type lists and
                            // the image id chosen by initImage.
                            mDataHelper.setImageEntity(imagesEntity);

                            // 请求vpc
                            if (!EcsUtils.isNetworkConnected()) {
                                notifyErrorLoading("error_load_vpcs");
                            } else {
                                // For a classic network the VPC list is emptied and sent so the
                                // page hides the VPC choice, then security groups load without a
                                // VPC.
                                if (!mDataHelper.isWebTypeVpc()) {

                                    // clear vpc 数据
                                    mDataHelper.setVpcList(new ArrayList<VpcEntity>());

                                    for (EcsBuySettingsListener listener :
                                            mListenerList) {
                                        listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                    }

                                    // 获取securityGroup非第一次
                                    fetchSecuritygroup(false);

                                } else {
                                    // The VPC list is region-wide; the helper picks the current
                                    // VPC that fetchSecuritygroup then uses.
                                    Mercury.getInstance().fetchData(new VpcListRequest(mDataHelper.getRegonNoValue()), new GenericsCallback<List<VpcEntity>>() {
                                        @Override
                                        public void onSuccess(List<VpcEntity> vpcEntities) {
                                            mDataHelper.setVpcList(vpcEntities);

                                            for (EcsBuySettingsListener listener :
                                                    mListenerList) {
                                                listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                            }

                                            // 获取securityGroup非第一次
                                            fetchSecuritygroup(false);
                                        }

                                        @Override
                                        public void onFail(Object o) {
                                            super.onFail(o);
                                            notifyErrorLoading("error_load_vpcs");
                                        }

                                        @Override
                                        public void onException(HandlerException e) {
                                            super.onException(e);
                                            notifyErrorLoading("error_load_vpcs");
                                        }
                                    });
                                }
                            }

                            // Runs after the VPC request is only issued, so image callbacks
                            // usually arrive before the VPC and security group ones.
                            initImageList();
                        }

                        @Override
                        public void onFail(Object o) {
                            // An image failure still loads VPCs and security groups, so the rest
                            // of the form stays usable; the image error follows.
                            super.onFail(o);
                            // 请求vpc
                            if (!EcsUtils.isNetworkConnected()) {
                                notifyErrorLoading("error_load_vpcs");
                            } else {
                                if (!mDataHelper.isWebTypeVpc()) {

                                    // clear vpc 数据
                                    mDataHelper.setVpcList(new ArrayList<VpcEntity>());

                                    for (EcsBuySettingsListener listener :
                                            mListenerList) {
                                        listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                    }

                                    // 获取securityGroup非第一次
                                    fetchSecuritygroup(false);

                                } else {
                                    Mercury.getInstance().fetchData(new VpcListRequest(mDataHelper.getRegonNoValue()), new GenericsCallback<List<VpcEntity>>() {
                                        @Override
                                        public void onSuccess(List<VpcEntity> vpcEntities) {
                                            mDataHelper.setVpcList(vpcEntities);

                                            for (EcsBuySettingsListener listener :
                                                    mListenerList) {
                                                listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                            }

                                            // 获取securityGroup非第一次
                                            fetchSecuritygroup(false);
                                        }

                                        @Override
                                        public void onFail(Object o) {
                                            super.onFail(o);
                                            notifyErrorLoading("error_load_vpcs");
                                        }

                                        @Override
                                        public void onException(HandlerException e) {
                                            super.onException(e);
                                            notifyErrorLoading("error_load_vpcs");
                                        }
                                    });
                                }
                            }

                            // Sent after the VPC step starts, so a later finishLoading from the
                            // security group chain can follow this error.
                            notifyErrorLoading("error_load_images");
                        }

                        @Override
                        public void onException(HandlerException e) {
                            // Same continuation as onFail, with the image error sent last.
                            super.onException(e);
                            // 请求vpc
                            if (!EcsUtils.isNetworkConnected()) {
                                notifyErrorLoading("error_load_vpcs");
                            } else {
                                if (!mDataHelper.isWebTypeVpc()) {

                                    // clear vpc 数据
                                    mDataHelper.setVpcList(new ArrayList<VpcEntity>());

                                    for (EcsBuySettingsListener listener :
                                            mListenerList) {
                                        listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                    }

                                    // 获取securityGroup非第一次
                                    fetchSecuritygroup(false);

                                } else {
                                    Mercury.getInstance().fetchData(new VpcListRequest(mDataHelper.getRegonNoValue()), new GenericsCallback<List<VpcEntity>>() {
                                        @Override
                                        public void onSuccess(List<VpcEntity> vpcEntities) {
                                            mDataHelper.setVpcList(vpcEntities);

                                            for (EcsBuySettingsListener listener :
                                                    mListenerList) {
                                                listener.vpcInited(mDataHelper.getVpcList(), mDataHelper.getVpc());
                                            }

                                            // 获取securityGroup非第一次
                                            fetchSecuritygroup(false);
                                        }

                                        @Override
                                        public void onFail(Object o) {
                                            super.onFail(o);
                                            notifyErrorLoading("error_load_vpcs");
                                        }

                                        @Override
                                        public void onException(HandlerException e) {
                                            super.onException(e);
                                            notifyErrorLoading("error_load_vpcs");
                                        }
                                    });
                                }
                            }

                            // Same ordering as the onFail path.
                            notifyErrorLoading("error_load_images");
                        }
                    });

            // try cache
            if (imagesEntity != null) {
                // A cache hit fills the image dropdowns at once, before the network reply triggers
                // the VPC chain.
                mDataHelper.setImageEntity(imagesEntity);
                // 流程走到此步时，fetchImages，获得镜像id
                initImageList();
            }
        }
    }

    /**
     * With no image types, listeners are not told and no image id is chosen.
     */
    private void initImageList() {
        if (!CollectionUtils.isEmpty(mDataHelper.getImagesList())) {
            for (EcsBuySettingsListener listener :
                    mListenerList) {
                listener.imageTypeInited(
                        mDataHelper.getImagesList(),
                        mDataHelper.getImageType()
                );

            }
            // Fills the dropdown for the current image type and sets the image id the order will
            // use.
            initImage();
        }
    }

    /**
     * imageType
     */
    public final void setImageType(ImageType imageType) {
        // ImageType values are compared by identity; an unchanged or null type does nothing. No
        // network call follows, because all lists are already in the helper.
        if (null != imageType &&
                imageType != mDataHelper.getImageType()) {
            mDataHelper.setImageType(imageType);
            initImage();
        }
    }

    /**
     * 初始化image下拉框，当为自定义、共享时，继续初始化ImageEntity中的某一项
     */
    private void initImage() {
        Log.i(TAG, "initImage---" + mDataHelper.getImageType().toString());
        // Each case sends the list and current choice for one image type. CUSTOM and SHARE also
        // set the image id, while COMMON sets it through the version step.
        switch (mDataHelper.getImageType()) {
            case CUSTOM:
                for (EcsBuySettingsListener listener :
                        mListenerList) {
                    listener.imageCustomInited(
                            mDataHelper.getCustomImageList(),
                            mDataHelper.getCustomImage()
                    );
                }

                // Sets the order's image id from the current custom image.
                mDataHelper.setImageId(ImageType.CUSTOM);
                break;
            case SHARE:
                for (EcsBuySettingsListener listener :
                        mListenerList) {
                    listener.imageSharedInited(
                            mDataHelper.getSharedImageList(),
                            mDataHelper.getSharedImage()
                    );
                }

                // Sets the order's image id from the current shared image.
                mDataHelper.setImageId(ImageType.SHARE);
                break;
            case COMMON:
                for (EcsBuySettingsListener listener :
                        mListenerList) {
                    listener.imageCommonInited(
                            mDataHelper.getSystemImageList(),
                            mDataHelper.getSystemImage()
                    );

                }

                // 再次初始化 systemVersion
                initImageSystemVersion();
                // The system version step sends the version list, so the common image's id comes
                // from the chosen version.
                break;
            default:
                break;
        }

        Log.i(TAG, "initImage---" + mDataHelper.getImageId());
    }

    // 设置公共镜像 并重新初始化系统版本
    public final void setCommonImage(ImageSystemEntity tempSystem) {
        // Compared by name. A new common image rebuilds its version list and resends it, which
        // also resets the chosen version.
        if (null != tempSystem &&
                !TextUtils.equals(tempSystem.name, mDataHelper.getSystemImageName())) {
            mDataHelper.setSystemImage(tempSystem);
            initImageSystemVersion();
        }
    }

    public final void setCustomImage(ImageDetailEntity customImage) {
        // Replaces the custom image only if one is already selected and the name differs. It sends
        // no callback and does not call setImageId here.
        if (customImage != null &&
                mDataHelper.getCustomImage() != null &&
                !TextUtils.equals(customImage.name, mDataHelper.getCustomImage().name)) {
            mDataHelper.setCustomImage(customImage);
        }
    }

    public final void setSharedImage(ImageDetailEntity shareImage) {
        // Same rule as setCustomImage: requires a current shared image and compares names.
        if (shareImage != null &&
                mDataHelper.getSharedImage() != null &&
                !TextUtils.equals(shareImage.name, mDataHelper.getSharedImage().name)) {
            mDataHelper.setSharedImage(shareImage);
        }
    }

    // 初始化系统版本 仅限系统镜像使用 或者说仅限镜像改变时使用
    private void initImageSystemVersion() {
        // The helper rebuilds the version list and choice for the current system image before
        // listeners read them.
        mDataHelper.initImageSystemVersion();
        for (EcsBuySettingsListener listener :
                mListenerList) {
            listener.imageVersionInited(
                    mDataHelper.getSystemVersionList(),
                    mDataHelper.getSystemVersion()
            );
        }
    }


    /**
     * 设置系统镜像版本
     */
    public final void setImageSystemVersion(ImageDetailEntity tempSystemVersion) {
        // Versions are compared by id; a null or unchanged version is ignored.
        if (null != tempSystemVersion &&
                !TextUtils.equals(tempSystemVersion.id, mDataHelper.getSystemVersionId())) {
            mDataHelper.setSystemVersion(tempSystemVersion);
        }
    }

    /**
     * 设置vpc并且重新请求安全组
     */
    public final void setVpc(VpcEntity vpc) {
        // Replaces the VPC only when one is already selected and the id differs. Because security
        // groups and switches depend on the VPC, they are refetched with a loading state.
        if (vpc != null &&
                mDataHelper.getVpc() != null &&
                !TextUtils.equals(vpc.id, mDataHelper.getVpc().id)) {
            mDataHelper.setVpc(vpc);
            fetchSecuritygroup(true);
        }
    }


    /**
     * 设置带宽类别
     */
    public final void setBandwidthTypeAndNumber(EcsBaseNameValueEntity bandwidthType, int number) {
        // Proceeds when either the type (by equals) or the number differs; a null type is ignored.
        if (mDataHelper == null ||
                null == bandwidthType ||
                (bandwidthType.equals(mDataHelper.getBandWidthType()) && number == mDataHelper.getBandWidth())) {
            // 实例或者bandwidth类别为空 或者和原bandwidth相同，则不更改
            return;
        }

        // 返回 isOutFeild 若超限则更新滚轮的刻度值 通过listener回调

        boolean isOutFeild = mDataHelper.setBandWidthType(bandwidthType);


        // The helper reports true when the current bandwidth no longer fits the new type's range.
        // Listeners then get the adjusted value to reset the slider before the requested number is
        // applied.
        if (isOutFeild) {
            for (EcsBuySettingsListener listener :
                    mListenerList) {

                listener.bandiwdthInited(
                        mDataHelper.getBandWidthType(),
                        mDataHelper.getBandWidth()
                );
            }
        }


        // Applied after the type, so the number is stored against the new type's limits.
        mDataHelper.setBandWidth(number);

        doEnquiry();
    }

    /**
     * Each listener receives the callbacks for the given step and every later case, because most
     * cases have no break. Example: WEB_TYPE sends network type, generation, IO optimisation (if
     * the array is non-empty), instance type, system disk category and system disk size, which is
     * six callbacks.
     */
    final void notifyListeners(EcsUtils.EcsStep steps) {

        for (EcsBuySettingsListener listener :
                mListenerList) {
            switch (steps) {
                case VM_REGION:
                    // 修改region时，购买数量、带宽类型、带宽需要改动
                    listener.amountInited(
                            mDataHelper.getOrderNum(),
                            mDataHelper.getQuantity()
                    );

                    listener.bandwidthTypeInited(
                            mDataHelper.getBandWidthTypeList(),
                            mDataHelper.getBandWidthType()
                    );

                    listener.bandiwdthInited(
                            mDataHelper.getBandWidthType(),
                            mDataHelper.getBandWidth()
                    );
                    // VM_REGION moves on to the next listener and does not fall into the zone
                    // cases.
                    continue;

                case VM_ZONE:
                    listener.zoneInited(
                            mDataHelper.getRegionNo(),
                            mDataHelper.getZone()
                    );
                case WEB_TYPE:
                    listener.networkTypeInited(
                            mDataHelper.getWebTypeList(),
                            mDataHelper.getWebType()
                    );
                case INSTANCE_GENERATION:
                    listener.generationInited(
                            mDataHelper.getInstanceGenrationList(),
                            mDataHelper.getInstanceGeneration()
                    );
                case IOOPTIMIZED:
                    // Keys 1, 2 and 3 of the helper's array are passed in that order. A null or
                    // empty array skips this callback but still falls through.
                    SparseBooleanArray array = mDataHelper.getIooptimizedArray();

                    if (null != array &&
                            array.size() > 0) {
                        listener.ioOptimiseInited(
                                array.get(1),
                                array.get(2),
                                array.get(3)
                        );
                    }
                case INSTANCE_TYPE:
                    listener.instanceTypeInited(mDataHelper.getInstanceType());
                case SYSTEM_DISK_CATEGORY:
                    listener.systemDiskCategoryInited(
                            mDataHelper.getSystemDiskCategoryList(),
                            mDataHelper.getSystemDiskCategory()
                    );

                case DATA_DISK_CATEGORY:
                    // The size callback sends the system disk min and max from the helper with the
                    // fixed title "GB".
                    listener.systemDiskRamInited(
                            mDataHelper.getSystemDiskSizeRestrictMin(),
                            mDataHelper.getSystemDiskSizeRestrictMax(),
                            "GB",
                            mDataHelper.getSystemDiskRam()
                    );
                    // DATA_DISK_CATEGORY is the end of the cascade; other steps do nothing.
                    break;

                default:

                    break;
            }
        }
    }


    /**
     * getInstanceTypeList
     */
    public final List<EcsBaseNameValueEntity> getInstanceTypeList() {

        // These list getters read the helper directly without a null check, unlike the guarded
        // getters further down.
        return mDataHelper.getInstanceTypeList();
    }

    /**
     * getInstanceTypeFamilyList
     */
    public final List<EcsBaseNameValueEntity> getInstanceTypeFamilyList() {
        return mDataHelper.getInstanceFamilyList();
    }

    /**
     * getInstanceTypeListByFamily
     */
    public final List<EcsBaseNameValueEntity> getInstanceTypeListByFamilyValue(String family) {
        // Returns the helper's instance types filtered by the family value passed in.
        return mDataHelper.getInstanceTypeListByFamilyValue(family);
    }

    /**
     * 是否有可选的实例类别
     */
    public final boolean hasInstanceTypeCanSelect() {

        // True when at least one instance family is available to choose from.
        return CollectionUtils.isNotEmpty(mDataHelper.getInstanceFamilyList());
    }

    /**
     * getSystemDiskSizeRestrict
     */
    public final EcsBaseMinMaxEntity getSystemDiskSizeRestrict() {

        return mDataHelper.getSystemDiskSizeRestrict();
    }

    /**
     * getDataDiskMap
     */
    public final SparseArray<DataDiskEntity> getDataDiskMap() {

        return mDataHelper.getDataDiskMap();
    }

    /**
     * getDataDiskSizeRestrict
     */
    public final EcsBaseMinMaxEntity getDataDiskSizeRestrict() {

        return mDataHelper.getDataDiskSizeRestrict();
    }

    /**
     * getDataCategory
     */
    public final EcsBaseNameValueEntity getDataCategory() {
        return mDataHelper.getDataDiskCategory();
    }

    /**
     * getWebType
     */
    public final EcsBaseNameValueEntity getWebType() {
        // The guarded getters return null, 0 or a fixed default when the helper is null; otherwise
        // they return whatever the helper holds.
        return mDataHelper != null ? mDataHelper.getWebType() : null;
    }

    /**
     * getVpc
     */
    public final VpcEntity getVpc() {
        return mDataHelper != null ? mDataHelper.getVpc() : null;
    }

    public final List<SwitchEntity> getSwitchList() {
        return mDataHelper != null ? mDataHelper.getSwitchList() : null;
    }

    public final SwitchEntity getSwitchEntity() {
        return mDataHelper != null ? mDataHelper.getSwitchEntity() : null;
    }

    public final List<SecurityGroupEntity> getSecurityGroupList() {

        return mDataHelper != null ? mDataHelper.getSecurityGroupList() : null;
    }

    public final SecurityGroupEntity getSecurityGroup() {

        return mDataHelper != null ? mDataHelper.getSecurityGroup() : null;
    }

    /**
     * getSystemDiskCategoryList
     */
    public final List<EcsBaseNameValueEntity> getSystemDiskCategoryList() {
        return mDataHelper != null ? mDataHelper.getSystemDiskCategoryList() : null;
    }

    /**
     * getVpcList
     */
    public final List<VpcEntity> getVpcList() {
        return mDataHelper != null ? mDataHelper.getVpcList() : null;
    }

    public final EcsBaseNameValueEntity getSystemDiskCategory() {
        return mDataHelper != null ? mDataHelper.getSystemDiskCategory() : null;
    }

    public final int getSystemDiskRam() {
        return mDataHelper != null ? mDataHelper.getSystemDiskRam() : 0;
    }


    /**
     * getInstanceFamilyIndex
     */
    public final int getInstanceTypeFamilyIndex() {
        return mDataHelper != null ? mDataHelper.getInstanceTypeFamilyIndex() : 0;
    }

    /**
     * getInstanceFamily
     */
    public final EcsBaseNameValueEntity getInstanceTypeFamily() {
        return mDataHelper != null ? mDataHelper.getInstanceFamily() : null;
    }

    /**
     * getInstanceType
     */
    public final EcsBaseNameValueEntity getInstanceType() {
        return mDataHelper != null ? mDataHelper.getInstanceType() : null;
    }

    /**
     * getGeneration
     */
    public final EcsBaseNameValueEntity getInstanceGeneration() {
        return mDataHelper != null ? mDataHelper.getInstanceGeneration() : null;
    }

    /**
     * getDefaultSystemDiskSize
     */
    public final int getDefaultSystemDiskRam() {
        return mDataHelper != null ? mDataHelper.getDefaultSystemDiskRam() : 0;
    }

    /**
     * getDataDiskCategoryList
     */
    public final List<EcsBaseNameValueEntity> getDataDiskCategoryList() {
        return mDataHelper != null ? mDataHelper.getDataDiskCategoryList() : null;
    }

    public final int getDatadiskMaxNum() {
        // Falls back to 4 when there is no helper.
        return mDataHelper != null ? mDataHelper.getDatadiskMaxNum() : 4;
    }

    public final EcsBaseNameValueEntity getBandWidthType() {
        return mDataHelper != null ? mDataHelper.getBandWidthType() : null;
    }

    public final int getBandWidth() {
        return mDataHelper != null ? mDataHelper.getBandWidth() : 0;
    }

    /**
     * 返回预期带宽数值
     */
    public final int getTempBandwidthWithType(EcsBaseNameValueEntity tempBandEntity, EcsBaseMinMaxEntity tempBandRectrict, int num) {
        // Asks the helper what bandwidth the number would become for a type and restriction
        // without storing it, so the page can preview a change; it returns 0 without a helper.
        return mDataHelper != null ?
                mDataHelper.getTempBandwidthWithType(tempBandEntity, tempBandRectrict, num)
                : 0;
    }


    public final EcsBaseMinMaxEntity getBandwidthRestrict() {

        return mDataHelper != null ? mDataHelper.getBandwidthRestrict() : null;
    }

    public final ImageDetailEntity getCustomImage() {
        return mDataHelper != null ? mDataHelper.getCustomImage() : null;
    }

    public final ImageSystemEntity getSystemImage() {
        return mDataHelper != null ? mDataHelper.getSystemImage() : null;
    }

    public final ImageDetailEntity getSharedImage() {
        return mDataHelper != null ? mDataHelper.getSharedImage() : null;
    }

    public final ImageDetailEntity getSystemVersion() {
        return mDataHelper != null ? mDataHelper.getSystemVersion() : null;
    }

    public final List<BuyPeriodEntity> getDurationList() {
        return mDataHelper != null ? mDataHelper.getDurationList() : null;
    }

    public final BuyPeriodEntity getDuration() {
        return mDataHelper != null ? mDataHelper.getDuration() : null;
    }

    public final int getQuantity() {
        // Quantity falls back to 1, matching the minimum returned by getQuantityMinSize.
        return mDataHelper != null ? mDataHelper.getQuantity() : 1;
    }

    public final List<EcsBaseNameValueEntity> getWebTypeList() {
        return mDataHelper != null ? mDataHelper.getWebTypeList() : null;
    }

    public final List<EcsBaseNameValueEntity> getBandWidthTypeList() {
        return mDataHelper != null ? mDataHelper.getBandWidthTypeList() : null;
    }

    public final EcsBaseMinMaxEntity getBandwidthRestrictWithKey(EcsBaseNameValueEntity bandwTypeEntity) {
        return (mDataHelper != null) ?
                mDataHelper.getBandwidthRestrictWithKey(bandwTypeEntity) : null;
    }

    public final void setTempBandwidth(int value) {
        if (mDataHelper != null) {
            // Stores a bandwidth in the helper without triggering an enquiry.
            mDataHelper.setTempBandwidth(value);
        }
    }

    public final EcsBaseMinMaxEntity getSystemRestrictWithCategoryValue(String categoryValue) {
        return mDataHelper != null ? mDataHelper.getSystemRestrictWithCategoryValue(categoryValue) : null;
    }

    public final EcsBaseMinMaxEntity getDiskRestrictWithCategoryValue(String categoryValue) {
        return mDataHelper != null ? mDataHelper.getDiskRestrictWithCategoryValue(categoryValue) : null;
    }

    // 数据盘的添、减、改、查
    public final void addDataDisk(int key, DataDiskEntity diskEntity) {
        if (mDataHelper != null) {
            // Each data disk change is keyed by the caller's integer and is followed by a price
            // enquiry, since disks affect the price.
            mDataHelper.addDataDisk(key, diskEntity);
            doEnquiry();
        }
    }

    public final void updateDataDisk(int key, DataDiskEntity diskEntity) {
        if (mDataHelper != null) {
            mDataHelper.updateDataDisk(key, diskEntity);
            doEnquiry();
        }
    }

    public final DataDiskEntity getDataDiskEntityWithKey(int key) {
        return mDataHelper != null ? mDataHelper.getDataDiskEntityWithKey(key) : null;
    }

    public final void deleteDataDisk(int key) {
        if (mDataHelper != null) {
            mDataHelper.deleteDataDisk(key);
            doEnquiry();
        }
    }

    /**
     * 询价
     */
    public final void doEnquiry() {
        // Offline, every order listener gets enquiryFailed and no enquiryStart precedes it.
        if (!EcsUtils.isNetworkConnected()) {
            for (EcsBuyOrderListener l :
                    mOrderListenerList) {
                l.enquiryFailed();
            }
            return;
        }

        // 为空则重置
        mDescribePriceParam.clear();

        // 询价
        if (mDataHelper != null &&
                mDataHelper.getRegionNo() != null &&
                mDataHelper.getInstanceType() != null
                ) {

            // 获取询价对象
            mDescribePriceParam = mDataHelper.getDescribePriceParam();
            // 设置优惠码
            mDescribePriceParam.setPromotionCode(mPromotionCode);

            // The param object cleared just before is replaced by the helper's freshly built one,
            // so the clear only matters if the region or instance type is null. In that case no
            // request is made and no listener is told.
            EcsBuyGetPriceRequest request = new EcsBuyGetPriceRequest(mDescribePriceParam);
            for (EcsBuyOrderListener l :
                    mOrderListenerList) {

                // enquiryStart is sent only once a request is certain, so every start is followed
                // by one completed or failed callback.
                l.enquiryStart();
            }

            Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<PriceEntity>() {
                @Override
                public void onSuccess(PriceEntity priceEntity) {

                    // A null body counts as failure, and the cached prices from the last enquiry
                    // are kept.
                    if (priceEntity == null) {
                        for (EcsBuyOrderListener l :
                                mOrderListenerList) {
                            l.enquiryFailed();
                        }
                    } else {
                        // The prices are cached for getOrderPrice, getBandwidthPrice and
                        // getOrderShowPreview, and they stay until the next successful enquiry or
                        // release.
                        mOrderPrice = priceEntity.getOrderPrice();
                        mBandwidthPrice = priceEntity.getBandwidthPrice();

                        // 询价完成 传送订单价格、带宽价格对象
                        for (EcsBuyOrderListener l :
                                mOrderListenerList) {
                            l.enquiryCompleted(
                                    mOrderPrice,
                                    mBandwidthPrice
                            );
                        }
                    }
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    for (EcsBuyOrderListener l :
                            mOrderListenerList) {
                        l.enquiryFailed();
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    for (EcsBuyOrderListener l :
                            mOrderListenerList) {
                        l.enquiryFailed();
                    }
                }
            });
        }
    }

    /**
     * Offline, listeners get orderFailed(true) so they can tell a network failure from a server
     * failure.
     */
    public final void submitOrder() {
        if (!EcsUtils.isNetworkConnected()) {
            for (EcsBuyOrderListener l :
                    mOrderListenerList) {
                l.orderFailed(true);
            }
            return;
        }
        // 为空则重置
        mCreateOrderParam.clear();

        if (mDataHelper != null) {
            // The parameters are built from current selections at submit time, and the stored
            // promotion code is then applied.
            mCreateOrderParam = mDataHelper.getCreateOrderParam();
            // 设置优惠码
            mCreateOrderParam.setPromotionCode(mPromotionCode);

            EcsBuyCreateOrderRequest request = new EcsBuyCreateOrderRequest(mCreateOrderParam);

            // The result's string value is stored as the order id and sent to every order
            // listener.
            Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<PlainResult>() {
                @Override
                public void onSuccess(PlainResult plainResult) {

                    // A null result sends no callback at all.
                    if (plainResult != null) {
                        mOrderId = plainResult.stringValue;
                        for (EcsBuyOrderListener l :
                                mOrderListenerList) {

                            l.orderCompleted(mOrderId);
                        }
                    }
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    for (EcsBuyOrderListener l :
                            mOrderListenerList) {

                        l.orderFailed(false);
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                    // An exception with message "onRisk" ends handling without calling any
                    // listener.
                    if("onRisk".equals(e.getMessage())){
                        return;
                    }
                    for (EcsBuyOrderListener l :
                            mOrderListenerList) {

                        l.orderFailed(false);
                    }
                }
            });
        }
    }

    /**
     * 获取订单创建参数
     */
    public final EcsCreateOrderParam getOrderPreview() {
        // Returns null until a region and instance type are set; otherwise it builds a new
        // create-order parameter object from the helper without sending anything.
        return (mDataHelper != null &&
                mDataHelper.getRegionNo() != null &&
                mDataHelper.getInstanceType() != null) ?
                mDataHelper.getCreateOrderParam() :
                null;
    }

    public final PriceEntity.OrderPrice getOrderPrice() {
        // This stays null until the first successful enquiry.
        return mOrderPrice;
    }

    public final PriceEntity.BandwidthPrice getBandwidthPrice() {
        return mBandwidthPrice;
    }

    public final List<DataDiskEntity> getDataDiskList() {
        return mDataHelper != null ? mDataHelper.getDataDiskList() : null;
    }

    public final ImageType getImageType() {
        return mDataHelper != null ? mDataHelper.getImageType() : null;
    }

    public final List<EcsBaseNameValueEntity> getRegionList() {
        return mDataHelper != null ? mDataHelper.getRegionNoList() : null;
    }

    public final List<EcsBaseNameValueEntity> getZoneList() {
        return mDataHelper != null ? mDataHelper.getZoneList() : null;
    }

    public final EcsBaseNameValueEntity getZone() {
        return mDataHelper != null ? mDataHelper.getZone() : null;
    }

    public final EcsBaseNameValueEntity getSelectRegion() {
        return mDataHelper != null ? mDataHelper.getRegionNo() : null;
    }

    public final int getQuantityMinSize() {
        // Without limits from the helper, the quantity range is 1 to Integer.MAX_VALUE.
        return (mDataHelper == null || mDataHelper.getOrderNum() == null) ? 1 : mDataHelper.getOrderNum().getMin();
    }

    public final int getQuantityMaxSize() {
        return (mDataHelper == null || mDataHelper.getOrderNum() == null) ? Integer.MAX_VALUE : mDataHelper.getOrderNum().getMax();
    }

    public final String getPromotionCode() {
        return mPromotionCode;
    }

    /**
     * The code is only stored. It takes effect in the next doEnquiry or submitOrder, so callers
     * must requery to see a discounted price.
     */
    public final void setPromotionCode(String text) {
        mPromotionCode = text;
    }

    /**
     * 获取扩展的购买页面预览对象
     *
     * @return EcsOrderShowPreview
     */
    public final EcsOrderShowPreview getOrderShowPreview() {
        // Combines the last enquiry's prices with current selections; the prices can be null
        // before any enquiry succeeds.
        return mDataHelper != null ? mDataHelper.getOrderPreview(mBandwidthPrice, mOrderPrice) : null;
    }

    /**
     * 获取安全组 可容纳实例剩余限制
     */
    public final int getSecurityAvailableInstanceAmount() {
        return mDataHelper != null ? mDataHelper.getSecurityAvailableInstanceAmount() : 0;
    }

    /**
     * Resets the helper, prices, order state and promotion code, and removes settings and order
     * listeners. Temp-zone listeners are left registered.
     */
    public final void release() {
        if (mDataHelper != null) {
            mDataHelper.release();
        }
        mDescribePriceParam.clear();
        mOrderPrice = null;
        mBandwidthPrice = null;
        mCreateOrderParam.clear();
        mOrderId = null;
        mPromotionCode = null;
        mListenerList.clear();
        mOrderListenerList.clear();
    }

    /**
     * Reads the helper's order readiness, the same flag sent with every switchInited callback.
     */
    public final boolean isCanSubmitOrder(){
        return mDataHelper.isCanSubmitOrder();
    }

    /**
     * Receives price enquiry and order creation results only.
     */
    public interface EcsBuyOrderListener {
        void orderCompleted(String orderId);

        /** 创建订单失败，isNetwork 表示是否因无网络而失败 */
        void orderFailed(boolean isNetwork);

        void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPrice);

        void enquiryFailed();

        void enquiryStart();
    }

    /**
     * Receives loading state and one callback per form step. Every step callback carries the full
     * option list together with the current choice.
     */
    public interface EcsBuySettingsListener {

        void startLoading();

        void finishLoading();

        void errorLoading(String msg);

        void zoneInited(EcsBaseNameValueEntity region, EcsBaseNameValueEntity zone);

        void networkTypeInited(List<EcsBaseNameValueEntity> allWebType, EcsBaseNameValueEntity webtype);

        void generationInited(List<EcsBaseNameValueEntity> allGeneration, EcsBaseNameValueEntity generation);

        /**
         * Receives keys 1, 2 and 3 of the helper's IO optimisation array, in that order.
         */
        void ioOptimiseInited(boolean valueI, boolean valueII, boolean valueNone);

        void instanceTypeInited(EcsBaseNameValueEntity instanceType);

        void systemDiskCategoryInited(List<EcsBaseNameValueEntity> arrays, EcsBaseNameValueEntity category);

        /**
         * title carries the unit label; min and max bound ram.
         */
        void systemDiskRamInited(int min, int max, String title, int ram);

        void imageTypeInited(List<ImageType> allImage, ImageType currentType);

        void imageCommonInited(List<ImageSystemEntity> allCommon, ImageSystemEntity commonImage);

        void imageCustomInited(List<ImageDetailEntity> allCustom, ImageDetailEntity customImage);

        void imageSharedInited(List<ImageDetailEntity> allShared, ImageDetailEntity sharedImage);

        void imageVersionInited(List<ImageDetailEntity> allSystemVersion, ImageDetailEntity systemVersion);

        void bandwidthTypeInited(List<EcsBaseNameValueEntity> allBandwidthTypeArray, EcsBaseNameValueEntity bandwidthType);

        /**
         * Used both for a normal refresh and to reset the value when a bandwidth type change puts
         * it out of range.
         */
        void bandiwdthInited(EcsBaseNameValueEntity bandwidthType, int bandwidth);

        void amountInited(EcsBaseMinMaxEntity orderNum, int num);

        void durationInited(List<BuyPeriodEntity> array, BuyPeriodEntity inits);

        void securityGroupInited(List<SecurityGroupEntity> allSecuritys, SecurityGroupEntity initSecurity);

        void vpcInited(List<VpcEntity> vpcList, VpcEntity vpc);

        /**
         * canSubmit is the helper's readiness flag, sent with each switch list update.
         */
        void switchInited(List<SwitchEntity> switchEntityList, SwitchEntity switchEntity , boolean canSubmit);
    }

    /**
     * TempZoneListener
     */
    public interface EcsBuyFetchTempZoneListener {

        /**
         * Used only while previewing another region's zones, separate from the main loading state.
         */
        void startLoading();

        void errorLoading(String msg);

        /**
         * The temp region is echoed back so the listener can match the result to the region it
         * asked about.
         */
        void tempZoneInited(EcsBaseNameValueEntity tempRegion, List<EcsBaseNameValueEntity> list, EcsBaseNameValueEntity tempZone);
    }
}
