/*
 * Holds the whole state of a cloud server purchase form in one shared object and fills it as a
 * cascade: region list, region detail, zone, network types, generation, IO optimisation, instance
 * type, then images and the advanced settings (VPC, switch, security group, bandwidth, system
 * disk), with duration and amount alongside. Each init step picks a default (the first entry, or a
 * value from the region detail's defaultConfig), tells every settings listener, then calls the
 * next step, so the order of calls matters. Public setters change one choice, rerun only the steps
 * below it, and usually call doEnquiry to re-price. Remote data comes through DataFetcher; where a
 * call's return value is used, a non-empty result is applied at once and the callback may apply
 * fresh data later through the same init path. doEnquiry, preSubmitOrder and submitOrder turn the
 * current selection into request parameters and report to the order listeners, and release wipes
 * the selection and both static listener lists.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliyun.biz.products.ecs.util.BandwidthType;
import com.alibaba.aliyun.biz.products.ecs.util.DiskCategoryType;
import com.alibaba.aliyun.biz.products.ecs.util.DiskType;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.biz.products.ecs.util.NetworkType;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BandwidthRestrict;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DiskRamEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsCreateOrderParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsDescribePriceParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsRegionEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImagesEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.RegionDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ResourceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ZoneEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.buy.ImageListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyCreateOrderRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyDurationRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetPriceRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetRegions;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyGetSwitches;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.ecspay.EcsBuyRegionDetail;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.galaxy.facade.FetchPolicy;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * getInstance hands out one eagerly created instance, but the constructor is public, so further
 * instances can exist; all of them share the static listener lists below.
 */
@SuppressWarnings("all")
public class EcsBuySyncManager {

	/**
	 * 购买数量的有效范围 [{@value}, {@value}]
	 */
	public static final int MIN_AMOUNT = 1;
	/**
	 * setAmount and preSubmitOrder clamp to this range; the toast text in setAmount spells out
	 * 1-99 literally, so it must be changed together with these two constants.
	 */
	public static final int MAX_AMOUNT = 99;

	private static final String LOG_TAG = "EcsNewBuy";

	private static final EcsBuySyncManager INSTANCE = new EcsBuySyncManager();

	/**
	 * Static, so shared by every instance. New listeners go to index 0, which makes the most
	 * recently added listener hear each event first. Listeners must not add or remove listeners
	 * from inside a callback, because every notify loop is a for-each over this ArrayList and
	 * would throw ConcurrentModificationException.
	 */
	@NonNull
	private static List<EcsBuySettingsListener> settingsListeners = new ArrayList<>();

	@NonNull
	private static List<EcsBuyOrderListener> orderListeners = new ArrayList<>();

	/**
	 * The region list, the selected region and its detail; regionDetail is set to null whenever a
	 * new detail load starts, and it feeds initPublicParams and initZone.
	 */
	private List<EcsRegionEntity> regionList;
	private EcsRegionEntity region;
	private RegionDetailEntity regionDetail;

	private List<ZoneEntity> zoneList;
	private ZoneEntity zone;
	/**
	 * First holds every resource of the zone (initNetworkTypes), then is swapped for
	 * classicResources or vpcResources by initGenerations; later steps and getResourceList see the
	 * filtered list.
	 */
	private List<ResourceEntity> resourceList;
	private List<String> generationList;
	/**
	 * The default* fields come from the region detail's defaultConfig and are preferred over the
	 * first list entry whenever the list contains them.
	 */
	private String defaultGeneration;
	private String generation;
	/**
	 * The three IO flags come from initIoOptimise: supportIoOptimise says IO optimised types
	 * exist, onlySupportIoOptimise says non-optimised ones do not, and ioOptimise is the current
	 * choice used in lookups and requests.
	 */
	private boolean supportIoOptimise;
	private boolean onlySupportIoOptimise;
	private boolean ioOptimise;
	private List<String> instanceTypeFamilyList;
	private String instanceTypeFamily;
	private String defaultInstanceTypeFamily;
	private String instanceType;
	private String defaultInstanceType;

	private ImagesEntity images;
	/**
	 * Final and refilled in place by initImages, in the order COMMON, CUSTOM, SHARE, holding only
	 * the kinds that have at least one image.
	 */
	private final List<ImageType> imageTypeList = new ArrayList<>();
	private ImageType imageType;
	private List<ImageSystemEntity> commonImageList;
	private ImageSystemEntity commonImage;
	private List<ImageDetailEntity> imageVersionList;
	private ImageDetailEntity imageVersion;
	private List<ImageDetailEntity> customImageList;
	private ImageDetailEntity customImage;
	private List<ImageDetailEntity> sharedImageList;
	private ImageDetailEntity sharedImage;
	/**
	 * The image sent in requests: the selected version's id for common images, otherwise the
	 * custom or shared image's id.
	 */
	private String imageId;

	private List<NetworkType> networkTypeList = new ArrayList<>();
	private NetworkType networkType;
	private List<VpcEntity> vpcList;
	private VpcEntity vpc;
	private List<SwitchEntity> switchList;
	private SwitchEntity vSwitch;
	/**
	 * Classic groups come from the region detail, VPC groups from the selected VPC; securityList
	 * points at whichever of the two was initialised last.
	 */
	private List<SecurityGroupEntity> classicSecurityGroupList;
	private List<SecurityGroupEntity> vpcSecurityGroupList;
	private List<SecurityGroupEntity> securityList;
	private SecurityGroupEntity securityGroup;

	private boolean supportElasticNetwork;
	private boolean elasticNetwork;
	/**
	 * Always two entries, filled by the constructor; index 0, pay by bandwidth, is the default
	 * chosen by initBandwidthType.
	 */
	private final List<BandwidthType> bandwidthTypeList = new ArrayList<>(2);
	private BandwidthType bandwidthType;
	/**
	 * Starts at 0 and is only changed by clampBandwidth, setBandwidth, preSubmitOrder,
	 * resetSeniorSettings and release.
	 */
	private int bandwidth;

	private List<DiskCategoryType> systemDiskCategoryList = new ArrayList<>();
	private DiskCategoryType systemDiskCategory;
	private int systemDiskRam;
	/**
	 * Keyed by the disk category type string, taken from restrictMap under "systemDiskSize"; the
	 * data disk map is the "dataDiskSize" entry.
	 */
	private Map<String, DiskRamEntity> systemDiskSizeRestrictMap;
	private DiskRamEntity systemDiskRestrict;
	private List<DiskCategoryType> dataDiskCategoryList = new ArrayList<>();
	private List<DataDiskEntity> dataDiskList = new ArrayList<>();
	private Map<String, DiskRamEntity> dataDiskSizeRestrictMap;

	private List<BuyPeriodEntity> durationList;
	private BuyPeriodEntity duration;
	private int amount;

	/**
	 * Outer keys read by this class are "systemDiskSize", "dataDiskSize" and "bandwidthRange"; the
	 * inner maps give min, max and unit per category or charge type.
	 */
	private Map<String, Map<String, DiskRamEntity>> restrictMap;
	/**
	 * Outer key is a value kind such as "instanceType" or "diskCategory", inner key the raw value,
	 * inner value the text to show.
	 */
	private Map<String, Map<String, String>> translationMap;
	private Map<String, String> defaultConfig;
	private List<ResourceEntity> classicResources = new ArrayList<>();
	private List<ResourceEntity> vpcResources = new ArrayList<>();

	/**
	 * Reused for every price request and cleared at the start of each doEnquiry;
	 * getDescribePriceParam returns this same object.
	 */
	private EcsDescribePriceParam describePriceParam = new EcsDescribePriceParam();
	private PriceEntity.OrderPrice orderPrice;
	private PriceEntity.BandwidthPrice bandwidthPrice;

	private EcsCreateOrderParam createOrderParam = new EcsCreateOrderParam();
	private String orderId;
	private String promotionCode;

	/**
	 * This 1-200 Mbps range is only the starting value; the first updateBandwidthRestrict
	 * overwrites min and max with 0-100 or with the server's range.
	 */
	private BandwidthRestrict bandwidthRestrict = new BandwidthRestrict(1, 200, "Mbps");

	public EcsBuySyncManager() {
		bandwidthTypeList.add(BandwidthType.PAY_BY_BADNWIDTH);
		bandwidthTypeList.add(BandwidthType.PAY_BY_TRAFFIC);
	}

	public static EcsBuySyncManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Duplicates are not checked, so adding one listener twice makes it hear each event twice;
	 * remove takes away one occurrence per call.
	 */
	public void addSettingsListener(@NonNull EcsBuySettingsListener listener) {
		settingsListeners.add(0, listener);
	}

	public void addOrderListener(@NonNull EcsBuyOrderListener listener) {
		orderListeners.add(0, listener);
	}

	public void removeSettingsListener(@NonNull EcsBuySettingsListener listener) {
		settingsListeners.remove(listener);
	}

	public void removeOrderListener(@NonNull EcsBuyOrderListener listener) {
		orderListeners.remove(listener);
	}

	/**
	 * The three notify helpers drive the loading, finished and error states; the error message is
	 * passed through as a key string such as "no_network".
	 */
	private void notifyStartLoading() {
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.startLoading();
		}
	}

	private void notifyFinishLoading() {
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.finishLoading();
		}
	}

	private void notifyErrorLoading(String msg) {
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.errorLoading(msg);
		}
	}

	/**
	 * The region list starts the main cascade; durations load on their own path; the amount is
	 * reset to 1 right away.
	 */
	public void init() {
		Log.i(LOG_TAG, "init");
		loadRegionList();
		loadDurations(false);
		initAmount();
	}

	//region init多重载入, 区域相关参数
	private void loadRegionList() {
		Log.i(LOG_TAG, "fetchRegionList");
		notifyStartLoading();
		// Failures only raise an error when no region list is held yet, so a failed refresh after
		// data was already shown keeps the form quiet.
		FetchCallback<List<EcsRegionEntity>> callback = new FetchCallback<List<EcsRegionEntity>>() {
			@Override
			public void onSuccess(List<EcsRegionEntity> data) {
				handleRegionList(data);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				if (CollectionUtils.isEmpty(regionList)) {
					notifyErrorLoading("error_load_region_list");
				}
			}

			@Override
			public void onException(HandlerException e) {
				super.onException(e);
				if (CollectionUtils.isEmpty(regionList)) {
					if (!EcsUtils.isNetworkConnected()) {
						notifyErrorLoading("no_network");
					} else {
						notifyErrorLoading("error_load_region_list");
					}
				}
			}

			void handleRegionList(List<EcsRegionEntity> _regionList) {
				// The cascade is rerun only for a non-empty list that differs from the current
				// one, so a callback delivering the same list as the synchronous return does not
				// reset the user's choices.
				if (!CollectionUtils.isEmpty(_regionList) && !_regionList.equals(regionList)) {
					regionList = _regionList;
					initRegion();
				}
			}
		};
		// The return value is used at once when it is non-empty; the callback may then replace it
		// through handleRegionList.
		regionList = DataFetcher.getInstance().fetchData(new EcsBuyGetRegions(), callback);
		if (CollectionUtils.isNotEmpty(regionList)) {
			initRegion();
		}
	}
	//endregion

	//region 1-区域相关参数, 地区和主机大类
	private void initRegion() {
		// Always selects the first region; the earlier choice is not kept when the list is
		// reloaded.
		region = regionList.get(0);
		Log.i(LOG_TAG, "initRegion---" + region.id);
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.regionInited(regionList, region);
		}
		// No extra loading notification here because loadRegionList already sent startLoading;
		// finishLoading comes from initZone.
		loadRegionDetail(false);
	}

	/**
	 * A null argument or the same id is ignored; region must already be set, since its id is read
	 * for the comparison.
	 */
	public void setRegion(EcsRegionEntity _region) {
		if (_region != null) {
			if (!TextUtils.equals(_region.id, region.id)) {
				region = _region;
				loadRegionDetail(true);
			}
		}
	}
	//endregion

	//region 2-区域详情, 默认参数, 默认主机大类, 主机限制, 安全组, VPC
	private void loadRegionDetail(boolean showLoadingView) {
		Log.i(LOG_TAG, "initRegionDetail");

		// Cleared before the request so nothing works on the previous region's detail while the
		// new one loads.
		regionDetail = null;
		FetchCallback<RegionDetailEntity> callback = new FetchCallback<RegionDetailEntity>() {
			@Override
			public void onSuccess(RegionDetailEntity data) {
				handleRegionDetail(data);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				notifyErrorLoading("error_load_region_detail");
			}

			@Override
			public void onException(HandlerException e) {
				super.onException(e);
				if (!EcsUtils.isNetworkConnected()) {
					notifyErrorLoading("no_network");
				} else {
					notifyErrorLoading("error_load_region_detail");
				}
			}

			void handleRegionDetail(RegionDetailEntity regionDetailEntity) {
				// An empty zone list is treated as a failure, because initZone takes element 0
				// without checking.
				if (regionDetailEntity == null || CollectionUtils.isEmpty(regionDetailEntity.zoneList)) {
					// 错误
					notifyErrorLoading("error_load_region_detail");
					return;
				}

				regionDetail = regionDetailEntity;

				Log.i(LOG_TAG, "initRegionDetail---ok");
				initZone();
			}
		};
		// The return value is not used here, so region detail only ever arrives through the
		// callback.
		DataFetcher.getInstance().fetchData(new EcsBuyRegionDetail(region.id),
			FetchPolicy.make(false, false, false), callback);
		// The loading view is shown only for a user-initiated region change; it ends through
		// initZone's finishLoading or through errorLoading.
		if (showLoadingView) {
			notifyStartLoading();
		}
	}
	//endregion

	//region 3-可用区
	private void initZone() {
		// initPublicParams must run first, since the network, instance type and disk steps read
		// defaultConfig, restrictMap and the size maps it fills; then duration and amount are
		// reset and the first zone is selected.
		Log.i(LOG_TAG, "initZone");
		initPublicParams();
		initDuration();
		initAmount();

		zoneList = regionDetail.zoneList;
		zone = zoneList.get(0);
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.zoneInited(zoneList, zone);
		}
		initNetworkTypes();
		notifyFinishLoading();
		doEnquiry();
	}

	/**
	 * Reruns everything from duration down but not initPublicParams, because the region detail and
	 * its defaults stay the same within one region.
	 */
	public void setZone(ZoneEntity _zone) {
		if (_zone != null) {
			if (!TextUtils.equals(_zone.id, zone.id)) {
				zone = _zone;
				initDuration();
				initAmount();
				initNetworkTypes();
				doEnquiry();
			}
		}
	}
	//endregion

	//region 初始化用到的公共数据, 包括默认主机大类/规格族, 硬盘大小限制
	private void initPublicParams() {
		Log.i(LOG_TAG, "initPublicParams");
		// defaultConfig and restrictMap must be non-null here, since get is called on both without
		// a check.
		translationMap = regionDetail.showValueMap;
		defaultConfig = regionDetail.defaultConfig;
		defaultGeneration = defaultConfig.get("instanceGeneration");
		defaultInstanceTypeFamily = defaultConfig.get("instanceTypeFamily");
		defaultInstanceType = defaultConfig.get("instanceType");
		restrictMap = regionDetail.restrictMap;
		classicSecurityGroupList = regionDetail.securityGroups;
		vpcList = regionDetail.vpcs;

		systemDiskSizeRestrictMap = restrictMap.get("systemDiskSize");
		dataDiskSizeRestrictMap = restrictMap.get("dataDiskSize");
	}

	/**
	 * With no translation map it returns the raw value, or "" for null or empty input, e.g.
	 * ("diskCategory", "cloud_ssd") gives "cloud_ssd". With a map, type must be a key, and a value
	 * missing from the inner map yields null.
	 */
	public String getTranslation(@NonNull String type, String origin) {
		String ret;
		if (MapUtils.isEmpty(translationMap)) {
			// 直接显示英文
			ret = TextUtils.isEmpty(origin) ? "" : origin;
		} else {
			ret = translationMap.get(type).get(origin);
		}
		return ret;
	}

	public String getGenerationTranslation(String generation) {
		return getTranslation("instanceGeneration", generation);
	}

	public String getInstanceTypeTranslation(String instanceType) {
		return getTranslation("instanceType", instanceType);
	}

	public String getDiskCategoryTranslation(String diskCategory) {
		return getTranslation("diskCategory", diskCategory);
	}

	public String getInstanceTypeFamilyTranslation(String instanceTypeFamily) {
		return getTranslation("instanceTypeFamily", instanceTypeFamily);
	}

	@NonNull
	public DiskRamEntity getDiskRestrict(DiskType diskType, String categoryType) {
		DiskRamEntity ret;
		if (MapUtils.isEmpty(restrictMap)) {
			ret = createDefaultDiskRestrict();
		} else {
			ret = null;
			if (DiskType.SYSTEM == diskType) {
				ret = systemDiskSizeRestrictMap.get(categoryType);
			} else if (DiskType.DATA == diskType) {
				ret = dataDiskSizeRestrictMap.get(categoryType);
			}
			if (ret == null) {
				ret = createDefaultDiskRestrict();
			}
		}
		return ret;
	}

	@NonNull
	private static DiskRamEntity createDefaultDiskRestrict() {
		DiskRamEntity ret = new DiskRamEntity();
		ret.min = 40;
		ret.max = 500;
		ret.unit = "GB";
		return ret;
	}
	//endregion

	//region ecs网络类型, 筛选出zone下支持ecs的网络类型
	private void initNetworkTypes() {
		Log.i(LOG_TAG, "initNetworkType1---" + zone.name);

		// A resource listing both network types goes into both lists; resources without network
		// types are skipped. Because CLASSIC is added before VPC, classic becomes the default
		// whenever both exist.
		resourceList = zone.resouces;
		List<String> networkTypes;
		classicResources.clear();
		vpcResources.clear();
		networkTypeList.clear();

		for (ResourceEntity resouce : resourceList) {
			networkTypes = resouce.networkTypes;
			if (CollectionUtils.isEmpty(networkTypes)) {
				continue;
			}
			if (networkTypes.contains(NetworkType.CLASSIC.getType())) {
				classicResources.add(resouce);
			}

			if (networkTypes.contains(NetworkType.VPC.getType())) {
				vpcResources.add(resouce);
			}
		}

		if (CollectionUtils.isNotEmpty(classicResources)) {
			// 支持经典网络
			networkTypeList.add(NetworkType.CLASSIC);
		}

		if (CollectionUtils.isNotEmpty(vpcResources)) {
			// 支持VPC网络
			networkTypeList.add(NetworkType.VPC);
		}

		// Here the cascade stops after the toast: networkType and everything below it keep their
		// previous values and no listener is told.
		if (CollectionUtils.isEmpty(networkTypeList)) {
			// 无可用网络类型
			ToastUtils.showNewToast("无可用网络类型", 2);
			return;
		}

		networkType = networkTypeList.get(0);

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.networkTypeInited(networkTypeList, networkType);
		}
		initGenerations();
	}

	/**
	 * Returns whether the type actually changed; enum values are compared by identity.
	 */
	public boolean setNetworkType(NetworkType networkType) {
		boolean ret = this.networkType != networkType;
		if (ret) {
			this.networkType = networkType;
			initGenerations();
			doEnquiry();
		}
		return ret;
	}
	//endregion

	//region 4-初始化ecs世代
	private void initGenerations() {
		// Any value other than CLASSIC, including null, selects the VPC resources.
		Log.i(LOG_TAG, "initGeneration---" + networkType);

		if (NetworkType.CLASSIC == networkType) {
			resourceList = classicResources;
		} else {
			resourceList = vpcResources;
		}

		generationList = EcsUtils.getInstanceGenerations(resourceList);

		// With no generation the cascade stops silently, leaving IO, instance type, images and
		// advanced settings as they were.
		if (!CollectionUtils.isEmpty(generationList)) {
			if (generationList.contains(defaultGeneration)) {
				generation = defaultGeneration;
			} else {
				generation = generationList.get(0);
			}

			Log.i(LOG_TAG, "initGeneration---" + generation);

			for (EcsBuySettingsListener listener : settingsListeners) {
				listener.generationInited(generationList, generation);
			}

			initIoOptimise();
		}
	}

	public void setGeneration(String generation) {
		if (!TextUtils.equals(generation, this.generation)) {
			this.generation = generation;
			initIoOptimise();
			doEnquiry();
		}
	}

	private void initIoOptimise() {
		// The set holds the IO optimisation values offered by the resources for this generation;
		// only one or two values count as valid.
		Set<Boolean> ioOptimizes = EcsUtils.getSupportIoOptimizeType(resourceList, generation);
		if (CollectionUtils.isEmpty(ioOptimizes) || ioOptimizes.size() > 2) {
			ToastUtils.showNewToast("初始化失败", 2);
			return;
		}

		// Mapping: {true, false} gives support on, only off, choice on; {true} gives all three on;
		// {false} gives all three off. When both exist the default is IO optimised.
		if (ioOptimizes.size() == 2) {
			// 支持IO优化和非IO优化两种类型
			supportIoOptimise = true;
			onlySupportIoOptimise = false;
			ioOptimise = true;
		} else {
			// 只支持其中一种类型
			Boolean type = ioOptimizes.iterator().next();
			if (type) {
				// 仅支持IO优化
				supportIoOptimise = true;
				onlySupportIoOptimise = true;
				ioOptimise = true;
			} else {
				// 仅支持非IO优化
				supportIoOptimise = false;
				onlySupportIoOptimise = false;
				ioOptimise = false;
			}
		}

		Log.i(LOG_TAG, "initIOOptimise---mSupportIOOptimise-" + supportIoOptimise);
		Log.i(LOG_TAG, "initIOOptimise---mOnlySupportIOOptimise-" + onlySupportIoOptimise);
		Log.i(LOG_TAG, "initIOOptimise---mIOOptimise-" + ioOptimise);

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.ioOptimiseInited(supportIoOptimise, onlySupportIoOptimise, ioOptimise);
		}

		initInstanceTypes();
	}

	/**
	 * Ignored before a zone is chosen. Turning IO on without support only shows a toast; an
	 * unchanged value does nothing.
	 */
	public void setIOOptimise(boolean value) {
		if (zone == null) {
			return;
		}

		if (value && !supportIoOptimise) {
			ToastUtils.showToast("不支持IO优化");
		} else {
			if (ioOptimise != value) {
				ioOptimise = value;
				initInstanceTypes();
				doEnquiry();
			}
		}
	}
	//endregion

	//region 5-选择ecs规格族和规格
	private void initInstanceTypes() {
		// The family is the default family if offered, else the first; the type is then the
		// default type if that family offers it, else the family's first type, which requires a
		// non-empty type list whenever families exist.
		instanceTypeFamilyList = EcsUtils.getInstanceTypeFamilies(resourceList, generation, ioOptimise);
		if (CollectionUtils.isNotEmpty(instanceTypeFamilyList)) {
			if (instanceTypeFamilyList.contains(defaultInstanceTypeFamily)) {
				instanceTypeFamily = defaultInstanceTypeFamily;
			} else {
				instanceTypeFamily = instanceTypeFamilyList.get(0);
			}

			// 优先选用默认规格, 否则取第一个
			List<String> instanceTypeList = EcsUtils.getInstanceTypes(resourceList, generation, ioOptimise, instanceTypeFamily);
			if (instanceTypeList.contains(defaultInstanceType)) {
				instanceType = defaultInstanceType;
			} else {
				instanceType = instanceTypeList.get(0);
			}
		} else {
			// 如果zone下无可选的规格族和规格, 那么选zone提供的默认主机规格
			instanceType = defaultInstanceType;
		}

		Log.i(LOG_TAG, "initInstanceType---mDefaultInstanceType-" + defaultInstanceType);
		Log.i(LOG_TAG, "initInstanceType---mInstanceType-" + instanceType);

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.instanceTypeInited(instanceType);
		}

		// Images are fetched for the new instance type, and the advanced settings go back to their
		// defaults.
		loadImages();
		initSeniorSettings();
	}

	/**
	 * Only instanceType changes; instanceTypeFamily is left as it was.
	 */
	public void setInstanceType(String instanceType) {
		if (!TextUtils.equals(instanceType, this.instanceType)) {
			this.instanceType = instanceType;
			loadImages();
			initSeniorSettings();
			doEnquiry();
		}
	}
	//endregion

	//region 6-初始化可用的镜像类型, 并选定默认镜像
	private void loadImages() {
		// A non-null return value is applied at once without re-pricing; when the callback arrives
		// it applies its data again and also calls doEnquiry.
		ImagesEntity data;
		FetchCallback<ImagesEntity> callback = new FetchCallback<ImagesEntity>() {
			@Override
			public void onSuccess(ImagesEntity data) {
				handleImages(data);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				notifyErrorLoading("error_load_region_detail");
			}

			@Override
			public void onException(HandlerException e) {
				super.onException(e);
				if (!EcsUtils.isNetworkConnected()) {
					notifyErrorLoading("no_network");
				} else {
					notifyErrorLoading("error_load_region_detail");
				}
			}

			void handleImages(ImagesEntity data) {
				// A null result counts as an error, so images and the current image selection stay
				// as they were.
				if (data == null) {
					// 错误
					notifyErrorLoading("error_load_image_detail");
					return;
				}

				Log.i(LOG_TAG, "fetchImages---ok");
				images = data;
				initImages();
				doEnquiry();
			}
		};
		data = DataFetcher.getInstance().fetchData(new ImageListRequest(region.id, ioOptimise, instanceType),
			DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, callback);
		if (data != null) {
			images = data;
			initImages();
		}
	}

	/**
	 * The first kind present becomes the selection. If no kind has images, imageType keeps its old
	 * value and listeners hear nothing.
	 */
	private void initImages() {
		imageTypeList.clear();
		initCommonImages();
		initCustomImages();
		initSharedImages();
		if (!CollectionUtils.isEmpty(imageTypeList)) {
			imageType = imageTypeList.get(0);
			for (EcsBuySettingsListener listener : settingsListeners) {
				listener.imageTypeInited(imageTypeList, imageType);
			}
			initImageSelection();
		}
	}

	/**
	 * Null or the same kind is ignored; switching kind keeps each kind's first-chosen image.
	 */
	public void setImageType(ImageType _imageType) {
		if (_imageType == null || _imageType == imageType) {
			return;
		}
		imageType = _imageType;
		initImageSelection();
		doEnquiry();
	}

	/**
	 * Each of the three init helpers preselects the first image of its kind, or sets the selection
	 * to null when the kind has none.
	 */
	private void initCommonImages() {
		commonImageList = images.commonImageSystems;
		if (CollectionUtils.isNotEmpty(commonImageList)) {
			commonImage = commonImageList.get(0);
			imageTypeList.add(ImageType.COMMON);
		} else {
			commonImage = null;
		}
	}

	private void initCustomImages() {
		customImageList = images.customerImages;
		if (CollectionUtils.isNotEmpty(customImageList)) {
			customImage = customImageList.get(0);
			imageTypeList.add(ImageType.CUSTOM);
		} else {
			customImage = null;
		}
	}

	private void initSharedImages() {
		sharedImageList = images.sharedImages;
		if (CollectionUtils.isNotEmpty(sharedImageList)) {
			sharedImage = sharedImageList.get(0);
			imageTypeList.add(ImageType.SHARE);
		} else {
			sharedImage = null;
		}
	}

	/**
	 * For COMMON the imageId is set inside initImageVersions; for CUSTOM and SHARE it is the first
	 * image's id.
	 */
	private void initImageSelection() {
		Log.i(LOG_TAG, "initImage---" + imageType.toString());

		switch (imageType) {
			case COMMON:
				for (EcsBuySettingsListener listener : settingsListeners) {
					listener.imageCommonInited(commonImageList, commonImage);
				}
				initImageVersions();
				break;
			case CUSTOM:
				for (EcsBuySettingsListener listener : settingsListeners) {
					listener.imageCustomInited(customImageList, customImage);
				}
				imageId = customImage.id;
				break;
			case SHARE:
				for (EcsBuySettingsListener listener : settingsListeners) {
					listener.imageSharedInited(sharedImageList, sharedImage);
				}
				imageId = sharedImage.id;
				break;
			default:
				break;
		}

		Log.i(LOG_TAG, "initImage---" + imageId);
	}

	/**
	 * Compared by name; commonImage must already be set. A new image resets the version to its
	 * first entry.
	 */
	public void setCommonImage(ImageSystemEntity _image) {
		if (_image == null) {
			return;
		}
		if (!TextUtils.equals(_image.name, commonImage.name)) {
			commonImage = _image;
			initImageVersions();
			doEnquiry();
		}
	}

	/**
	 * Always picks the first version, so imageDetails must not be empty.
	 */
	private void initImageVersions() {
		imageVersionList = commonImage.imageDetails;
		imageVersion = imageVersionList.get(0);
		imageId = imageVersion.id;
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.imageVersionInited(imageVersionList, imageVersion);
		}
	}

	/**
	 * Compared by id; only the image id changes, so a new price request follows.
	 */
	public void setImageSystemVersion(ImageDetailEntity _image) {
		if (_image == null) {
			return;
		}
		if (!TextUtils.equals(_image.id, imageVersion.id)) {
			imageVersion = _image;
			imageId = imageVersion.id;
			doEnquiry();
		}
	}
	//endregion

	//region 进阶选项, 当规格改变后, 进阶选项设置为默认值
	private void initSeniorSettings() {
		// Clearing dataDiskList here drops any data disks the user added each time the instance
		// type changes. Order: network settings, then elastic network, which goes on to bandwidth,
		// then disks.
		AppLogger.debug(LOG_TAG, "initSeniorSettings");
		systemDiskCategoryList.clear();
		dataDiskCategoryList.clear();
		dataDiskList.clear();

		initNetworkSettings();
		initElasticNetwork();
		initDiskCategories();
	}

	private void initNetworkSettings() {
		// The VPC flagged as default wins; otherwise the first one. With no VPCs, vpc becomes null
		// and loadSwitches returns early.
		if (NetworkType.VPC == networkType) {
			if (CollectionUtils.isNotEmpty(vpcList)) {
				vpc = vpcList.get(0);
				for (VpcEntity _vpc : vpcList) {
					if (_vpc.isDefault) {
						vpc = _vpc;
						break;
					}
				}
				Log.i(LOG_TAG, "initVpc---mVpc-" + vpc.id);
			} else {
				vpc = null;
				Log.i(LOG_TAG, "initVpc---mVpc-null");
			}
			for (EcsBuySettingsListener listener : settingsListeners) {
				listener.vpcInited(vpcList, vpc);
			}
			loadSwitches(false);
			initVpcSecurityGroups();
		} else if (NetworkType.CLASSIC == networkType) {
			initClassicSecurityGroups();
		}
	}

	/**
	 * Requires a VPC already selected, since its id is compared. Shows the loading view, which the
	 * switch callback ends; no re-pricing happens here.
	 */
	public void setVpc(VpcEntity _vpc) {
		if (_vpc != null && !TextUtils.equals(_vpc.id, vpc.id)) {
			vpc = _vpc;
			notifyStartLoading();
			loadSwitches(true);
			initVpcSecurityGroups();
		}
	}

	/**
	 * Switch and list are cleared first; if VPC, region or zone is missing it returns without
	 * telling any listener.
	 */
	private void loadSwitches(final boolean isAfterInit) {
		switchList = null;
		vSwitch = null;
		if (vpc == null || region == null || zone == null) {
			return;
		}

		FetchCallback<List<SwitchEntity>> callback = new FetchCallback<List<SwitchEntity>>() {
			@Override
			public void onSuccess(List<SwitchEntity> data) {
				handleSwitches(data);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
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

			void handleSwitches(List<SwitchEntity> switches) {
				// finishLoading comes before the emptiness check, so the loading started by setVpc
				// ends even when the VPC has no switches.
				if (isAfterInit) {
					notifyFinishLoading();
				}
				if (CollectionUtils.isEmpty(switches)) {
					return;
				}
				switchList = switches;
				vSwitch = switchList.get(0);
				// A switch reporting itself as default is preferred, otherwise the first one stays
				// selected.
				for (SwitchEntity swit : switches) {
					if (swit.getIsDefault()) {
						vSwitch = swit;
						break;
					}
				}

				Log.i(LOG_TAG, "initSwitch---ok");
				for (EcsBuySettingsListener listener : settingsListeners) {
					listener.switchInited(switchList, vSwitch);
				}
			}
		};
		DataFetcher.getInstance().fetchData(new EcsBuyGetSwitches(region.id, zone.id, vpc.id),
			FetchPolicy.make(false, false, false), callback);

		// Unless the callback has already run, this reports the cleared null list and null switch
		// right after the request is sent.
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.switchInited(switchList, vSwitch);
		}
	}

	/**
	 * No price request follows; vSwitch must be non-null, since its id is compared.
	 */
	public void setSwitch(SwitchEntity swit) {
		if (!TextUtils.equals(swit.getId(), vSwitch.getId())) {
			vSwitch = swit;
		}
	}

	/**
	 * Groups come from the chosen VPC and the first one is preselected; with no VPC both list and
	 * selection become null.
	 */
	private void initVpcSecurityGroups() {
		if (vpc == null) {
			vpcSecurityGroupList = null;
			securityGroup = null;
		} else {
			vpcSecurityGroupList = vpc.securityGroups;
			if (CollectionUtils.isNotEmpty(vpcSecurityGroupList)) {
				securityGroup = vpcSecurityGroupList.get(0);
				Log.i(LOG_TAG, "initVpcSecurityGroup---" + securityGroup.id);
			} else {
				securityGroup = null;
				Log.i(LOG_TAG, "initVpcSecurityGroup---null");
			}
		}
		securityList = vpcSecurityGroupList;

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.securityGroupInited(securityList, securityGroup);
		}
	}

	/**
	 * Classic groups come from the region detail; the first one is preselected.
	 */
	private void initClassicSecurityGroups() {
		if (CollectionUtils.isNotEmpty(classicSecurityGroupList)) {
			securityGroup = classicSecurityGroupList.get(0);
			Log.i(LOG_TAG, "initClassicSecurityGroup---" + securityGroup.id);
		} else {
			securityGroup = null;
			Log.i(LOG_TAG, "initClassicSecurityGroup---null");
		}
		securityList = classicSecurityGroupList;

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.securityGroupInited(securityList, securityGroup);
		}
	}

	/**
	 * Null is ignored; compared by id. No re-pricing, since doEnquiry does not send the security
	 * group.
	 */
	public void setSecurityGroup(SecurityGroupEntity _securityGroup) {
		if (_securityGroup == null) {
			return;
		}
		if (!TextUtils.equals(_securityGroup.id, securityGroup.id)) {
			securityGroup = _securityGroup;
		}
	}

	/**
	 * Both flags are always reset to false; listeners are still told so the UI shows the option as
	 * off.
	 */
	private void initElasticNetwork() {
		supportElasticNetwork = false;
		elasticNetwork = false;

		Log.i(LOG_TAG, "initElasticNetwork---mSupportElasticNetwork-" + supportElasticNetwork);
		Log.i(LOG_TAG, "initElasticNetwork---mElasticNetwork-" + elasticNetwork);

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.elasticNetworkIpInited(supportElasticNetwork, elasticNetwork);
		}

		initBandwidthType();
	}

	public void setElasticNetwork(boolean value) {
		// unsupport elastic network
	}

	/**
	 * Resets the charge type to pay by bandwidth but keeps the current bandwidth, only clamping it
	 * into the new range.
	 */
	private void initBandwidthType() {
		bandwidthType = bandwidthTypeList.get(0);
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.bandwidthTypeInited(bandwidthTypeList, bandwidthType);
		}
		updateBandwidthRestrict();
		Log.i(LOG_TAG, "initBandwidthType---mBandwidthType-[" + bandwidthRestrict.min + "-" + bandwidthRestrict.max + "]");
		clampBandwidth();
	}

	public void setBandwidthType(BandwidthType bandwidthType) {
		if (bandwidthType == null || bandwidthType == this.bandwidthType) {
			return;
		}
		this.bandwidthType = bandwidthType;
		updateBandwidthRestrict();
		clampBandwidth();
		doEnquiry();
	}

	/**
	 * Falls back to 0-100 without restrictMap; otherwise it reads "bandwidthRange" under
	 * "PayByBandwidth" or "PayByTraffic". When restrictMap is non-empty, that entry and key must
	 * exist.
	 */
	private void updateBandwidthRestrict() {
		bandwidthRestrict.min = 0;
		bandwidthRestrict.max = 100;
		if (!MapUtils.isNotEmpty(restrictMap)) {
			return;
		}
		DiskRamEntity value = restrictMap.get("bandwidthRange").get(
			bandwidthType == BandwidthType.PAY_BY_BADNWIDTH ? "PayByBandwidth" : "PayByTraffic");
		bandwidthRestrict.min = value.min;
		bandwidthRestrict.max = value.max;
	}

	/**
	 * Listeners hear about it only when the value had to move: with range 1-100, 0 becomes 1 and
	 * is reported, while 50 is left alone and nothing is sent.
	 */
	private void clampBandwidth() {
		if (bandwidth < bandwidthRestrict.min || bandwidth > bandwidthRestrict.max) {
			bandwidth = Math.max(bandwidthRestrict.min, bandwidth);
			bandwidth = Math.min(bandwidthRestrict.max, bandwidth);

			for (EcsBuySettingsListener listener : settingsListeners) {
				listener.bandiwdthInited(bandwidthType, bandwidth);
			}
		}
	}

	/**
	 * Returns false only before a charge type exists. Out-of-range input shows a toast and is
	 * clamped, e.g. range 0-100 and value 150 gives the toast "请输入0-100Mbps" and bandwidth 100,
	 * still returning true.
	 */
	public boolean setBandwidth(int value) {
		if (bandwidthType == null) {
			return false;
		}

		if (value < bandwidthRestrict.min || value > bandwidthRestrict.max) {
			ToastUtils.showToast(new StringBuilder().append("请输入").append(bandwidthRestrict.min).append("-")
				.append(bandwidthRestrict.max).append("Mbps").toString());
			value = Math.max(bandwidthRestrict.min, value);
			value = Math.min(bandwidthRestrict.max, value);
		}

		bandwidth = value;
		doEnquiry();
		return true;
	}

	private void initDiskCategories() {
		// Categories are the union over every resource of the current network type, not just the
		// chosen instance type, deduplicated in first-seen order; any unrecognised string maps to
		// CLOUD.
		List<ResourceEntity> resources = NetworkType.CLASSIC == networkType ? classicResources : vpcResources;
		List<String> systemDiskCategories = new ArrayList<>();
		List<String> dataDiskCategories = new ArrayList<>();
		for (ResourceEntity resource : resources) {
			for (String systemDiskCategory : resource.systemDiskCategories) {
				if (!systemDiskCategories.contains(systemDiskCategory)) {
					systemDiskCategories.add(systemDiskCategory);
				}
			}
			for (String dataDiskCategory : resource.dataDiskCategories) {
				if (!dataDiskCategories.contains(dataDiskCategory)) {
					dataDiskCategories.add(dataDiskCategory);
				}
			}
		}

		DiskCategoryType diskCategory;
		systemDiskCategoryList.clear();
		for (String systemDiskCategory : systemDiskCategories) {
			switch (systemDiskCategory) {
				case "cloud_efficiency":
					diskCategory = DiskCategoryType.CLOUD_EFFICIENCY;
					break;
				case "cloud_ssd":
					diskCategory = DiskCategoryType.CLOUD_SSD;
					break;
				case "ephemeral_ssd":
					diskCategory = DiskCategoryType.EPHEMERAL_SSD;
					break;
				default:
					diskCategory = DiskCategoryType.CLOUD;
					break;
			}
			systemDiskCategoryList.add(diskCategory);
		}
		dataDiskCategoryList.clear();
		for (String dataDiskCategory : dataDiskCategories) {
			switch (dataDiskCategory) {
				case "cloud_efficiency":
					diskCategory = DiskCategoryType.CLOUD_EFFICIENCY;
					break;
				case "cloud_ssd":
					diskCategory = DiskCategoryType.CLOUD_SSD;
					break;
				case "ephemeral_ssd":
					diskCategory = DiskCategoryType.EPHEMERAL_SSD;
					break;
				default:
					diskCategory = DiskCategoryType.CLOUD;
					break;
			}
			dataDiskCategoryList.add(diskCategory);
		}

		// Needs at least one system disk category; the first one found becomes the selection.
		systemDiskCategory = systemDiskCategoryList.get(0);
		Log.i(LOG_TAG, "initSystemDiskType---mSystemDiskCategory-" + systemDiskCategory.getType());
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.systemDiskCategoryInited(systemDiskCategoryList, systemDiskCategory);
		}

		initSystemDiskRam();
	}

	/**
	 * Null or the same category is ignored; a new category resets the size to that category's
	 * minimum.
	 */
	public void setSystemDiskType(DiskCategoryType diskCategory) {
		if (diskCategory == null || diskCategory == systemDiskCategory) {
			return;
		}
		this.systemDiskCategory = diskCategory;
		initSystemDiskRam();
		doEnquiry();
	}

	private void initSystemDiskRam() {
		// The size starts at the category's minimum, e.g. 40 when the map gives 40-500. Without a
		// restriction for the category the size becomes 0 and listeners are not told.
		systemDiskRestrict = systemDiskSizeRestrictMap.get(systemDiskCategory.getType());
		if (systemDiskRestrict == null) {
			systemDiskRam = 0;
			return;
		}
		systemDiskRam = systemDiskRestrict.min;
		Log.i(LOG_TAG, "initSystemDiskRam---mSystemDiskRam-" + systemDiskRam);
		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.systemDiskRamInited(systemDiskRestrict.min, systemDiskRestrict.max, systemDiskRestrict.unit, systemDiskRam);
		}
	}

	/**
	 * Ignored when the category has no restriction. Out-of-range input shows a toast and is
	 * clamped, e.g. range 40-500 and value 20 gives 40.
	 */
	public void setSystemDiskRam(int value) {
		if (systemDiskRestrict == null) {
			return;
		}

		if (value < systemDiskRestrict.min || value > systemDiskRestrict.max) {
			ToastUtils.showToast(new StringBuilder().append("请输入").append(systemDiskRestrict.min).append("-").append(systemDiskRestrict.max).append("G")
				.toString());
			value = Math.max(systemDiskRestrict.min, value);
			value = Math.min(systemDiskRestrict.max, value);
		}
		systemDiskRam = value;
		doEnquiry();
	}
	//endregion

	//region 7-选择duration
	private void loadDurations(final boolean isAfterInit) {
		// isAfterInit is true only when setDuration finds no list yet; then loading shows only if
		// the synchronous return is empty, and finishLoading follows on every callback path.
		Log.i(LOG_TAG, "fetchDurationList---isAfterInit-" + isAfterInit);
		FetchCallback<List<BuyPeriodEntity>> callback = new FetchCallback<List<BuyPeriodEntity>>() {
			@Override
			public void onSuccess(List<BuyPeriodEntity> data) {
				handleDurations(data);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				if (isAfterInit) {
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

			void handleDurations(List<BuyPeriodEntity> _durationList) {
				if (!CollectionUtils.isEmpty(_durationList)) {
					durationList = _durationList;
					initDuration();
				}
				if (isAfterInit) {
					notifyFinishLoading();
				}
			}
		};
		durationList = DataFetcher.getInstance().fetchData(new EcsBuyDurationRequest(), callback);
		if (CollectionUtils.isNotEmpty(durationList)) {
			initDuration();
		} else if (isAfterInit) {
			notifyStartLoading();
		}
	}

	/**
	 * An empty list leaves the previous duration in place; doEnquiry and submitOrder fall back to
	 * 1 Month when none was ever set.
	 */
	private void initDuration() {
		if (!CollectionUtils.isEmpty(durationList)) {
			duration = durationList.get(0);
			Log.i(LOG_TAG, "initDuration---mDuration-" + duration.name);
			for (EcsBuySettingsListener listener : settingsListeners) {
				listener.durationInited(durationList, duration);
			}
		}
	}

	/**
	 * With no list loaded yet, the argument is dropped and the list is fetched again instead;
	 * otherwise the choice is compared by name.
	 */
	public void setDuration(BuyPeriodEntity _duration) {
		if (CollectionUtils.isEmpty(durationList)) {
			loadDurations(true);
			return;
		}

		if (_duration == null) {
			return;
		}
		if (!TextUtils.equals(_duration.name, duration.name)) {
			duration = _duration;
			doEnquiry();
		}
	}
	//endregion

	//region 8-选择购买数量, 初始为1
	private void initAmount() {
		// Always back to 1 and reported, whether on init or on a zone change.
		amount = MIN_AMOUNT;
		Log.i(LOG_TAG, "initAmount");

		for (EcsBuySettingsListener listener : settingsListeners) {
			listener.amountInited(amount);
		}
	}

	/**
	 * Ignored before an instance type exists. Out-of-range input is clamped after a toast, e.g. 0
	 * gives 1 and 150 gives 99.
	 */
	public void setAmount(int _amount) {
		if (instanceType == null) {
			return;
		}
		if (_amount < MIN_AMOUNT || _amount > MAX_AMOUNT) {
			ToastUtils.showNewToast("请输入1-99之间的数字", 3);
			_amount = Math.min(MAX_AMOUNT, Math.max(MIN_AMOUNT, _amount));
		}
		amount = _amount;
		doEnquiry();
	}
	//endregion

	//region 重置所有进阶参数
	private void resetSeniorSettings() {
		// Clears bandwidth and disk choices only; network, VPC and security group settings are
		// untouched.
		Log.i(LOG_TAG, "resetSeniorSettingsParam");
		bandwidth = 0;

		systemDiskCategoryList.clear();
		systemDiskCategory = null;
		systemDiskRam = 0;

		dataDiskCategoryList.clear();
		dataDiskList.clear();
	}
	//endregion

	public void release() {
		// Clears selections, prices and both static listener lists, so listeners must register
		// again after this. restrictMap, translationMap, defaultConfig, the default* values and
		// the resource lists keep their values until initPublicParams and initNetworkTypes run
		// again.
		regionList = null;
		region = null;
		regionDetail = null;

		zoneList = null;
		zone = null;
		resourceList = null;

		generationList = null;
		generation = null;
		supportIoOptimise = false;
		ioOptimise = false;
		instanceTypeFamilyList = null;
		instanceTypeFamily = null;
		instanceType = null;

		imageTypeList.clear();
		imageType = null;
		commonImageList = null;
		commonImage = null;
		imageVersionList = null;
		imageVersion = null;
		customImageList = null;
		customImage = null;
		sharedImageList = null;
		sharedImage = null;
		imageId = null;

		networkTypeList.clear();
		networkType = null;
		vpcList = null;
		vpc = null;
		switchList = null;
		vSwitch = null;
		classicSecurityGroupList = null;
		vpcSecurityGroupList = null;
		securityList = null;
		securityGroup = null;

		supportElasticNetwork = false;
		elasticNetwork = false;

		bandwidthType = null;
		bandwidth = 0;

		systemDiskCategoryList.clear();
		systemDiskCategory = null;
		systemDiskRam = 0;
		systemDiskSizeRestrictMap = null;
		systemDiskRestrict = null;

		dataDiskCategoryList.clear();
		dataDiskList.clear();
		dataDiskSizeRestrictMap = null;

		durationList = null;
		duration = null;
		amount = 0;

		describePriceParam.clear();
		orderPrice = null;
		bandwidthPrice = null;
		createOrderParam.clear();
		orderId = null;
		promotionCode = null;
		settingsListeners.clear();
		orderListeners.clear();
	}

	//region 费用试算几提交订单
	public void doEnquiry() {
		// The parameter object is cleared first, so an enquiry skipped for a missing region,
		// instance type or system disk category leaves it empty or only partly filled, and no
		// request is sent.
		describePriceParam.clear();
		if (region == null || TextUtils.isEmpty(instanceType)) {
			return;
		}

		describePriceParam.setRegionId(region.id);
		describePriceParam.setInstanceType(instanceType);
		describePriceParam.setImageId(imageId);
		describePriceParam.setIoOptimized(ioOptimise);
		if (networkType == NetworkType.CLASSIC) {
		}
		describePriceParam.setNetworkType(networkType.getType());
		// When no duration has been picked, 1 Month is used and stored in the field, so later
		// getters see this default too.
		if (duration == null) {
			duration = new BuyPeriodEntity();
			duration.priceUnit = "Month";
			duration.period = 1;
		}
		describePriceParam.setPeriod(duration.period);
		describePriceParam.setPriceUnit(duration.priceUnit);
		// From here networkType and bandwidthType must be non-null, because their getType is
		// called without a check.
		describePriceParam.setInternetChargeType(bandwidthType.getType());
		describePriceParam.setInternetMaxBandwidthOut(bandwidth);
		if (systemDiskCategory != null) {
			describePriceParam.setSystemDiskCategory(systemDiskCategory.getType());
		} else {
			return;
		}
		describePriceParam.setSystemDiskSize(systemDiskRam);
		if (vSwitch != null) {
			describePriceParam.setvSwitchId(vSwitch.getId());
		}
		describePriceParam.setAmount(amount);
		// Sends null rather than an empty list when there are no data disks.
		describePriceParam.setDataDisks(CollectionUtils.isEmpty(dataDiskList) ? null : EcsUtils.getDescribeDataDisklist(dataDiskList));
		describePriceParam.setPromotionCode(promotionCode);

		EcsBuyGetPriceRequest pricePrams = new EcsBuyGetPriceRequest(describePriceParam);
		FetchCallback<PriceEntity> callback = new FetchCallback<PriceEntity>() {
			// A null price is dropped silently: neither completed nor failed is reported.
			void handlePrice(PriceEntity priceEntity) {
				if (priceEntity != null) {
					orderPrice = priceEntity.getOrderPrice();
					bandwidthPrice = priceEntity.getBandwidthPrice();
					for (EcsBuyOrderListener listener : orderListeners) {
						listener.enquiryCompleted(orderPrice, bandwidthPrice);
					}
				}
			}

			@Override
			public void onSuccess(PriceEntity result) {
				handlePrice(result);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				for (EcsBuyOrderListener listener : orderListeners) {
					listener.enquiryFailed();
				}
			}

			@Override
			public void onException(HandlerException e) {
				super.onException(e);
				for (EcsBuyOrderListener listener : orderListeners) {
					listener.enquiryFailed();
				}
			}
		};
		// Each request overwrites the stored prices when it returns, so with overlapping enquiries
		// the last response to arrive wins.
		DataFetcher.getInstance().fetchData(pricePrams, FetchPolicy.make(false, false, false),
			callback);
	}

	/**
	 * Forces every value into its allowed range before a final price request: e.g. bandwidth 0
	 * with range 1-200 becomes 1, and a data disk of 30 under the default 40-500 becomes 40.
	 * systemDiskRestrict must be non-null here.
	 */
	public void preSubmitOrder() {
		systemDiskRam = Math.max(systemDiskRestrict.min, systemDiskRam);
		systemDiskRam = Math.min(systemDiskRestrict.max, systemDiskRam);
		if (CollectionUtils.isNotEmpty(dataDiskList)) {
			DiskRamEntity restrict;
			for (DataDiskEntity entity : dataDiskList) {
				restrict = getDiskRestrict(DiskType.DATA, entity.getCategoryValue());
				int size = entity.getSize();
				size = Math.max(restrict.min, size);
				size = Math.min(restrict.max, size);
				entity.setSize(size);
			}
		}

		if (bandwidth < bandwidthRestrict.min || bandwidth > bandwidthRestrict.max) {
			bandwidth = Math.max(bandwidthRestrict.min, bandwidth);
			bandwidth = Math.min(bandwidthRestrict.max, bandwidth);
		}

		amount = Math.max(MIN_AMOUNT, amount);
		amount = Math.min(MAX_AMOUNT, amount);

		doEnquiry();
	}

	public void submitOrder() {
		// Unlike doEnquiry, it sends zone, security group and a period type: "Monthly" when the
		// unit is "Month", "Yearly" for anything else.
		createOrderParam.clear();
		createOrderParam.setRegionId(region.id);
		createOrderParam.setZoneId(zone.id);
		createOrderParam.setInstanceType(instanceType);
		if (duration == null) {
			duration = new BuyPeriodEntity();
			duration.priceUnit = "Month";
			duration.period = 1;
		}
		createOrderParam.setPeriod(duration.period);
		createOrderParam.setPeriodType(TextUtils.equals("Month", duration.priceUnit) ? "Monthly" : "Yearly");
		createOrderParam.setImageId(imageId);
		createOrderParam.setIoOptimized(ioOptimise);
		createOrderParam.setSystemDiskCategory(systemDiskCategory.getType());
		createOrderParam.setSystemDiskSize(systemDiskRam);
		createOrderParam.setNetworkType(networkType.getType());
		if (vSwitch != null) {
			createOrderParam.setvSwitchId(vSwitch.getId());
		}
		createOrderParam.setDataDisks(EcsUtils.getDescribeDataDisklist(dataDiskList));
		if (securityGroup != null) {
			createOrderParam.setSecurityGroupId(securityGroup.id);
		}
		createOrderParam.setInternetChargeType(bandwidthType.getType());
		createOrderParam.setInternetMaxBandwidthOut(bandwidth);
		createOrderParam.setPromotionCode(promotionCode);

		EcsBuyCreateOrderRequest createOrderRequest = new EcsBuyCreateOrderRequest(createOrderParam);
		FetchCallback<ParamSetResult> callback = new FetchCallback<ParamSetResult>() {
			void handleOrderResult(ParamSetResult result) {
				if (result != null) {
					orderId = result.stringValue;
					for (EcsBuyOrderListener listener : orderListeners) {
						listener.orderCompleted(orderId);
					}
				}
			}

			@Override
			public void onSuccess(ParamSetResult result) {
				handleOrderResult(result);
			}

			@Override
			public void onFail(Object result) {
				super.onFail(result);
				for (EcsBuyOrderListener listener : orderListeners) {
					listener.orderFailed();
				}
			}

			@Override
			public void onException(HandlerException e) {
				super.onException(e);
				// An exception whose message is exactly "onRisk" does not produce orderFailed, so
				// order listeners hear nothing in that case.
				if (! ("onRisk".equals(e.getMessage())) ) {
					for (EcsBuyOrderListener listener : orderListeners) {
						listener.orderFailed();
					}
				}
			}
		};
		DataFetcher.getInstance()
			.fetchData(createOrderRequest, FetchPolicy.make(false, false, false), callback);
	}

	/**
	 * Builds a new object and leaves the duration field untouched, using 1 Month only as a local
	 * default. Returns null before region and instance type exist, and it carries no promotion
	 * code.
	 */
	public EcsCreateOrderParam getOrderPreview() {
		EcsCreateOrderParam ret = new EcsCreateOrderParam();
		if (region == null || TextUtils.isEmpty(instanceType)) {
			return null;
		}

		ret.setRegionId(region.id);
		ret.setZoneId(zone.id);
		ret.setInstanceType(instanceType);
		BuyPeriodEntity bpe = new BuyPeriodEntity();
		if (duration == null) {
			bpe.priceUnit = "Month";
			bpe.period = 1;
		} else {
			bpe.priceUnit = duration.priceUnit;
			bpe.period = duration.period;
		}
		ret.setPeriod(bpe.period);
		ret.setPeriodType(TextUtils.equals("Month", bpe.priceUnit) ? "Monthly" : "Yearly");
		ret.setImageId(imageId);
		ret.setIoOptimized(ioOptimise);
		ret.setSystemDiskCategory(systemDiskCategory.getType());
		ret.setSystemDiskSize(systemDiskRam);
		ret.setNetworkType(networkType.getType());
		if (vSwitch != null) {
			ret.setvSwitchId(vSwitch.getId());
		}
		ret.setDataDisks(EcsUtils.getDescribeDataDisklist(dataDiskList));
		if (securityGroup != null) {
			ret.setSecurityGroupId(securityGroup.id);
		}
		ret.setInternetChargeType(bandwidthType.getType());
		ret.setInternetMaxBandwidthOut(bandwidth);
		return ret;
	}
	//endregion

	public void setDataDiskList(List<DataDiskEntity> dataDisks) {
		if (dataDisks == null) {
			return;
		}
		dataDiskList.clear();
		dataDiskList.addAll(dataDisks);
		doEnquiry();
	}

	/**
	 * One callback per cascade step; the "Inited" methods fire both on first load and every time a
	 * change reruns that step.
	 */
	public interface EcsBuySettingsListener {

		void startLoading();

		void finishLoading();

		void errorLoading(String e);

		void regionInited(List<EcsRegionEntity> regionList, EcsRegionEntity region);

		void zoneInited(List<ZoneEntity> zoneList, ZoneEntity zone);

		void generationInited(List<String> generationList, String generation);

		void ioOptimiseInited(boolean supportIoOptimise, boolean onlySupportIoOptimise, boolean ioOptimise);

		void instanceTypeInited(String instanceType);

		void imageTypeInited(List<ImageType> imageTypeList, ImageType imageType);

		void imageCommonInited(List<ImageSystemEntity> commonImageList, ImageSystemEntity commonImage);

		void imageVersionInited(List<ImageDetailEntity> imageVersionList, ImageDetailEntity imageVersion);

		void imageCustomInited(List<ImageDetailEntity> customImageList, ImageDetailEntity customImage);

		void imageSharedInited(List<ImageDetailEntity> sharedImageList, ImageDetailEntity sharedImage);

		void networkTypeInited(List<NetworkType> networkTypeList, NetworkType networkType);

		void vpcInited(List<VpcEntity> vpcList, VpcEntity vpc);

		void switchInited(List<SwitchEntity> switchList, SwitchEntity vSwitch);

		void securityGroupInited(List<SecurityGroupEntity> securityWrapperList, SecurityGroupEntity securityGroup);

		void elasticNetworkIpInited(boolean supportElasticNetworkIp, boolean elasticNetworkIp);

		void bandwidthTypeInited(List<BandwidthType> bandwidthTypeList, BandwidthType bandwidthType);

		void bandiwdthInited(BandwidthType bandwidthType, int bandwidth);

		void systemDiskCategoryInited(List<DiskCategoryType> systemDiskCategoryList, DiskCategoryType systemDiskCategory);

		void systemDiskRamInited(int minRam, int maxRam, String unit, int ram);

		void durationInited(List<BuyPeriodEntity> durationList, BuyPeriodEntity duration);

		void amountInited(int amount);
	}

	/**
	 * Results of price requests and of order submission; both failure methods carry no detail.
	 */
	public interface EcsBuyOrderListener {

		void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPrice);

		void enquiryFailed();

		void orderCompleted(String orderId);

		void orderFailed();
	}

	//region getters
	public List<String> getInstanceTypeFamilyList() {
		return instanceTypeFamilyList;
	}

	/**
	 * False when the zone offered no families, in which case instanceType fell back to the default
	 * from defaultConfig.
	 */
	public boolean hasInstanceTypeCanSelect() {
		return CollectionUtils.isNotEmpty(instanceTypeFamilyList);
	}

	public List<ResourceEntity> getResourceList() {
		return resourceList;
	}

	public String getGeneration() {
		return generation;
	}

	public boolean getIOOptimise() {
		return ioOptimise;
	}

	public List<VpcEntity> getVpcList() {
		return vpcList;
	}

	public List<NetworkType> getNetworkTypeList() {
		return networkTypeList;
	}

	public List<DiskCategoryType> getSystemDiskCategoryList() {
		return systemDiskCategoryList;
	}

	public List<DiskCategoryType> getDataDiskCategoryList() {
		return dataDiskCategoryList;
	}

	public List<DataDiskEntity> getDataDiskList() {
		return dataDiskList;
	}

	public List<SecurityGroupEntity> getSecurityList() {
		return securityList;
	}

	public EcsDescribePriceParam getDescribePriceParam() {
		return describePriceParam;
	}

	public int getQuantity() {
		return amount;
	}

	public BuyPeriodEntity getDuration() {
		return duration;
	}

	public List<BuyPeriodEntity> getDurationList() {
		return durationList;
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	public boolean isElasticNetwork() {
		return elasticNetwork;
	}

	public boolean isSupportElasticNetwork() {
		return supportElasticNetwork;
	}

	public VpcEntity getVpc() {
		return vpc;
	}

	public List<SwitchEntity> getSwitchList() {
		return switchList;
	}

	public SwitchEntity getSwitch() {
		return vSwitch;
	}

	public SecurityGroupEntity getSecurityGroup() {
		return securityGroup;
	}

	public DiskCategoryType getSystemDiskCategory() {
		return systemDiskCategory;
	}

	public int getSystemDiskRam() {
		return systemDiskRam;
	}

	public BandwidthType getBandwidthType() {
		return bandwidthType;
	}

	public BandwidthRestrict getBandwidthRestrict() {
		return bandwidthRestrict;
	}

	public List<BandwidthType> getBandwidthTypeList() {
		return bandwidthTypeList;
	}

	/**
	 * When no restriction is set, stores a 40-200 GB default in the field, so setSystemDiskRam and
	 * preSubmitOrder will clamp with it from then on; this differs from the 40-500 GB default of
	 * getDiskRestrict.
	 */
	public DiskRamEntity getSystemDiskRamRestraint() {
		if (systemDiskRestrict == null) {
			systemDiskRestrict = new DiskRamEntity();
			systemDiskRestrict.min = 40;
			systemDiskRestrict.max = 200;
			systemDiskRestrict.unit = "GB";
		}
		return systemDiskRestrict;
	}

	public EcsRegionEntity getRegion() {
		return region;
	}

	public ZoneEntity getZone() {
		return zone;
	}

	public String getInstanceType() {
		return instanceType;
	}

	/**
	 * 系统镜像
	 * */
	public String getSystemImageOS() {
		// imageType must be non-null, since switch on a null enum throws. Custom and shared images
		// show their name, or their id when the name is empty; common images join name and
		// version, e.g. "X" and "Y" give "X Y".
		String ret;
		switch (imageType) {
			case CUSTOM:
				ret = customImage == null ? "" : TextUtils.isEmpty(customImage.name) ? customImage.id : customImage.name;
				break;
			case SHARE:
				ret = sharedImage == null ? "" : TextUtils.isEmpty(sharedImage.name) ? sharedImage.id : sharedImage.name;
				break;
			default:
				ret = commonImage.name + " " + imageVersion.name;
				break;
		}
		return ret;
	}

	public PriceEntity.OrderPrice getOrderPrice() {
		return orderPrice;
	}

	public PriceEntity.BandwidthPrice getBandwidthPrice() {
		return bandwidthPrice;
	}

	public int getBandwidth() {
		return bandwidth;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	/**
	 * Sent with later price requests and orders, but setting it does not start a new price
	 * request.
	 */
	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}

	public ImageType getImageType() {
		return imageType;
	}
	//endregion
}
