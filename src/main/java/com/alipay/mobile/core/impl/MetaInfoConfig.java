/*
 * Builds a fixed catalogue of framework component descriptions in code and serves it grouped by
 * bundle key, as a subclass of MetaInfoCfg. The first call to hasDescriptions or getDescriptions
 * runs initDescriptions once. That method creates each package, service, application, valve and
 * broadcast-receiver description through setters and appends it, via insertDescription, to that
 * key's list in mDescriptionMap. Both public accessors are synchronized on the instance, so the
 * single lazy build and the mInited flag are guarded by one lock, and after the build the map is
 * only read. getDescriptions hands out a fresh copy each time, while hasDescriptions only reports
 * whether any key was stored. getRegion stands apart from the catalogue and returns a constant.
 */
package com.alipay.mobile.core.impl;

import androidx.annotation.NonNull;

import com.alipay.mobile.common.region.api.Region;
import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.PackageDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything this class serves is built in code by initDescriptions; nothing is read from files,
 * assets or the network, so adding, removing or changing a component means editing that method.
 * Its own state is just two fields, the build flag and the keyed store, and both are reached only
 * through the two synchronized accessors.
 */
public class MetaInfoConfig extends MetaInfoCfg {
	/**
	 * False until the first accessor call, then true for the life of the instance, since nothing
	 * resets it. It is a plain field rather than volatile, so its value is shared correctly across
	 * threads only because every read and write happens under the instance lock taken by
	 * hasDescriptions and getDescriptions.
	 */
	private boolean mInited = false;
	/**
	 * Maps each bundle key to the ordered list of descriptions registered for it. The map is a
	 * ConcurrentHashMap, but each value is a plain ArrayList that is appended to only during
	 * initDescriptions and only read afterwards by getDescriptions. ConcurrentHashMap rejects null
	 * keys and values, so the null check on bundleCode in insertDescription is what keeps a put
	 * from throwing.
	 */
	private final Map<String, List<MicroDescription<?>>> mDescriptionMap = new ConcurrentHashMap<String, List<MicroDescription<?>>>();

	/**
	 * Forces the one-time build before answering, so a fresh instance does not report an empty
	 * catalogue merely because nothing has been built yet. With the entries registered in
	 * initDescriptions, the answer is true once the build has completed.
	 */
	@Override
	public synchronized boolean hasDescriptions() {
		initDescriptions();
		// size() counts bundle keys, not descriptions, so a single key holding a single entry
		// would already be enough for true.
		return mDescriptionMap.size() > 0;
	}

	/**
	 * Returns a snapshot built anew on every call: a new map whose values are new ArrayLists
	 * filled from the stored lists. Callers may add, remove or reorder entries in what they
	 * receive without disturbing mDescriptionMap, but each call pays for a full copy, so a caller
	 * that only needs a yes or no is better served by hasDescriptions.
	 */
	@Override
	public synchronized Map<String, List<MicroDescription<?>>> getDescriptions() {
		// Must run before the copy; mDescriptionMap starts empty, so without this step the first
		// caller would receive an empty map.
		initDescriptions();
		Map<String, List<MicroDescription<?>>> descriptions = new ConcurrentHashMap<String, List<MicroDescription<?>>>();
		// ConcurrentHashMap iteration order is not insertion order, so callers cannot rely on
		// bundle keys arriving in the order initDescriptions registered them. Within each key,
		// however, the list keeps its registration order, because the copy below appends in list
		// order.
		for (Map.Entry<String, List<MicroDescription<?>>> entry : mDescriptionMap.entrySet()) {
			String key = entry.getKey();
			List<MicroDescription<?>> value = entry.getValue();
			// In effect this skips only null keys or null lists: the length and size tests hold
			// for every non-null string and list, so any stored key with a non-null list is
			// copied.
			if (key != null && key.length() >= 0 && value != null && value.size() >= 0) {
				// Each key occurs once in the source map, so this lookup finds nothing and every
				// key receives its own new list, filled by the addAll below.
				List<MicroDescription<?>> list = descriptions.get(key);
				if (list == null) {
					list = new ArrayList<MicroDescription<?>>();
				}
				// addAll copies references, not descriptions. If the stored beehive list holds six
				// descriptions, the returned list holds those same six objects in the same order,
				// so calling a setter on one of them changes the entry that every later call
				// returns as well.
				list.addAll(value);
				descriptions.put(key, list);
			}
		}
		return descriptions;
	}


	/**
	 * Appends app to the list for bundleCode, creating and storing that list the first time the
	 * key is seen. Entries are never compared, deduplicated or replaced: inserting the same
	 * content twice under one key leaves two list elements, in call order. A null key or a null
	 * description is silently dropped. It is called only from initDescriptions, which runs under
	 * the accessors' lock, so only one thread at a time performs this get-then-put and the
	 * ArrayList add.
	 */
	private void insertDescription(String bundleCode, MicroDescription<?> app) {
		if (bundleCode != null && bundleCode.length() >= 0 && app != null) {
			List<MicroDescription<?>> descriptions = mDescriptionMap.get(bundleCode);
			if (descriptions == null) {
				descriptions = new ArrayList<MicroDescription<?>>();
				// The new list goes into the map before its first element is added, so the add
				// below mutates the instance the map already holds and no second put is needed.
				mDescriptionMap.put(bundleCode, descriptions);
			}
			descriptions.add(app);
		}
	}

	/**
	 * Builds the whole catalogue on its first call and returns at once on every later call. Each
	 * block below creates a new description object, fills it through setters, then hands it to
	 * insertDescription under its bundle key. A key's list therefore follows the order of the
	 * blocks here, and blocks for one key can be contiguous or, as with the scan and map keys,
	 * related entries can sit under different keys.
	 */
	private void initDescriptions() {
		// Fast path for every call after the first. The caller already holds the instance lock, so
		// this check and the assignment below cannot interleave with another thread running the
		// same steps.
		if (mInited) {
			return;
		}
		// The flag is raised before any entry is added. If a setter or an insert threw partway
		// through, later calls would not retry the build; they would see only the entries inserted
		// up to the failure.
		mInited = true;
		
		// These five locals are reused by every block below, and each block assigns a new object
		// before configuring it. Reusing one instance across blocks would store the same reference
		// twice, and the later setter calls would silently rewrite the entry already inserted.
		PackageDescription packageDescription = null;
		ServiceDescription serviceDescription = null;
		ApplicationDescription applicationDescription = null;
		ValveDescription valveDescription = null;
		BroadcastReceiverDescription broadcastReceiverDescription = null;
		

		// In package descriptions, className holds a tag rather than a Java class name: most use
		// lazy_bundle and a few use package_name. With lazy_bundle, the info array mixes numeric
		// strings and fully qualified interface names, as this block and the ones that follow
		// show.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.android.phone.namecertify.service.NameCertifyService" });
		// The first argument is the bundle key the entry is grouped under. Keys are compared as
		// exact strings by the map, so every block for one bundle must spell its key identically,
		// or its entries split across two lists.
		insertDescription("android-phone-securitycommon-namecertifybiz", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000835" });
		insertDescription("android-phone-wallet-voiceassistant", packageDescription);


		// A service description pairs an implementation class name with the interface name it is
		// registered under, plus the lazy flag. Both names are plain strings, so the compiler
		// checks neither that the classes exist nor that one implements the other; a rename
		// elsewhere needs a matching edit here.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.multimedia.apxmmusic.MusicPlayerServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.multimedia.apxmmusic.APMusicPlayerService");
		serviceDescription.setLazy(true);
		
		insertDescription("multimedia-apxmmusic", serviceDescription);

		// Second service under the same multimedia-apxmmusic key. insertDescription finds the list
		// created for the music player service and appends this one after it, instead of creating
		// a new list.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.multimedia.sound.APSoundEffectServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.multimedia.sound.APSoundEffectService");
		serviceDescription.setLazy(true);
		
		insertDescription("multimedia-apxmmusic", serviceDescription);


		// The interface named in this info array, UcService, is the same string used as
		// interfaceClass in the service description registered next under the same key. The key's
		// list therefore holds the package entry first and its implementation entry second.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.h5container.service.UcService" });
		insertDescription("android-phone-wallet-nebulauc", packageDescription);
		

		serviceDescription = new ServiceDescription();
		serviceDescription.setClassName("com.alipay.mobile.nebulauc.impl.UcServiceImpl");
		serviceDescription.setInterfaceClass("com.alipay.mobile.h5container.service.UcService");
		// lazy is false here, unlike the multimedia services above. This class only stores the
		// flag; how it is honoured is left to the code that consumes the descriptions.
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-wallet-nebulauc", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "60000137" });
		insertDescription("com-android-mobile-tradeplugin", packageDescription);


		// With the package_name tag, the info holds one dotted package name rather than numeric
		// strings or interface names. The same pattern recurs for the devtool, debug and adapter
		// keys further down.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.devtool.mock" });
		insertDescription("android-phone-devtool-mockdata", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000233" });
		insertDescription("android-phone-alitv-tvhelper", packageDescription);


		// Numeric strings and interface names can share one info array in any order. Here the only
		// dotted name sits sixth of seven, between numeric values, so a consumer cannot assume
		// either kind comes first or last.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000816", "20000670", "20000242", "20000167", "20000722",
						"com.alipay.mobile.personalbase.service.LbsChooseService", "20000724" });
		insertDescription("android-phone-wallet-chatapp", packageDescription);


		// An info array may hold only numeric strings; this one has thirteen and no dotted names
		// at all.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000674", "20000244", "20000258", "20000216", "20000700",
						"20000215", "20000259", "20000260", "20000263", "20000251", "20000672", "20000232",
						"20000671" });
		insertDescription("android-phone-wallet-socialpayee", packageDescription);

		// An application description pairs a class name with an app id. The id is free text, not
		// necessarily numeric: fw_change_region here and stamper, H5DebugApp233 and NebulaTestApp
		// further down are all ids of this kind.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.core.region.impl.app.ChangeRegionApp");
		applicationDescription.setAppId("fw_change_region");
		
		insertDescription("android-phone-mobilesdk-framework", applicationDescription);


		// This is the first of four lazy services under android-phone-wallet-beehive, followed by
		// two valves. All six share one list in block order: services first, then InitTask, then
		// EggInitTask.
		serviceDescription = new ServiceDescription();
		serviceDescription.setClassName("com.alipay.mobile.beehive.global.impl.BeehiveServiceImpl");
		serviceDescription.setInterfaceClass("com.alipay.mobile.beehive.api.BeehiveService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beehive", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.service.impl.BeehiveTransformServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.service.BeehiveTransformService");
		serviceDescription.setLazy(true);
		
		
		insertDescription("android-phone-wallet-beehive", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.service.impl.FinChannelIconServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.service.FinChannelIconService");
		serviceDescription.setLazy(true);
		
		
		insertDescription("android-phone-wallet-beehive", serviceDescription);
		

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beehive", serviceDescription);


		// A valve description names a class, the pipeline it attaches to (given by name), a thread
		// name and an integer weight. Here the thread name repeats the full class name, while
		// other valves use a short label such as EggInitTask; the value is stored unchanged either
		// way.
		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.beehive.service.app.InitTask");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("com.alipay.mobile.beehive.service.app.InitTask");
		// Weight is a plain int. Most valves in this method use 0, two use 10, and three use
		// values at the very top of the int range under the tianyanadapter key.
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-beehive", valveDescription);


		// Same pipeline and the same weight of 0 as InitTask above, so weight alone does not
		// separate these two valves; only their position in the beehive list and their other
		// fields differ.
		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.egg.app.EggInitTask");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("EggInitTask");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-beehive", valveDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "09999977" });
		insertDescription("android-phone-wallet-payanotherapp", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000797" });
		insertDescription("android-phone-wallet-o2ocomment", packageDescription);
		

		// A receiver lists every message code it handles in msgCode; this one has two. The codes
		// are plain strings and are stored here without any mapping or validation.
		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.android.phone.mobilesdk.storage.UniformStorageMonitorReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] {"com.alipay.mobile.framework.USERLEAVEHINT",
					"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND" });

		
		insertDescription("android-phone-mobilesdk-storage", broadcastReceiverDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000891","20000235" });
		insertDescription("android-phone-wallet-messageboxapp", packageDescription);
		

		// This is the first of eleven lazy services registered under
		// android-phone-mobilesdk-commonservice, running from TaskScheduleService through
		// TimerTaskService. All of them land in one list, in source order.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.TaskScheduleServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.TaskScheduleService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.HttpTransportSeviceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.HttpTransportSevice");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.ThirdpartyRpcServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.ThirdpartyRpcService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);
		

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.DownloadServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.DownloadService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.DiskCacheServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.DiskCacheService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.GenericMemCacheServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.GenericMemCacheService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.ImageMemCacheServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.ImageMemCacheService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.ImageLoaderServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.ImageLoaderService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);
		

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.FilePatcherServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.FilePatcherService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.SilentDownloadServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.SilentDownloadService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.common.impl.TimerTaskServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.TimerTaskService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonservice", serviceDescription);
		

		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.stamper.StamperPipeline");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("StamperPipeline");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-stamper", valveDescription);
		

		// A key can carry descriptions of different kinds: the stamper key now holds a valve
		// followed by this application, in that order.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.stamper.StamperApp");
		applicationDescription.setAppId("stamper");
		
		insertDescription("android-phone-wallet-stamper", applicationDescription);


		// ScanService, named here, is implemented by the ScanServiceImpl description registered
		// much later under a different key, android-phone-wallet-scanexport. Package info and the
		// matching service entry do not have to share a key.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.scancode.export.ScanService",
											"20000053","10000007" });
		insertDescription("android-phone-wallet-scan", packageDescription);


		// Same key and the same three info values as the previous block. insertDescription does
		// not compare entries, so the scan key's list ends up with two separate package
		// descriptions of equal content.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.scancode.export.ScanService",
											"20000053","10000007" });
		insertDescription("android-phone-wallet-scan", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000126" });
		insertDescription("android-phone-wallet-nfdbiz", packageDescription);


		// The largest info array in this method, with forty-six values, three of them dotted
		// names. Some numeric strings here, such as 20000051, 20000011 and 20000060, also appear
		// under android-phone-wallet-more; nothing in this class prevents a value from being
		// listed under two keys.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000802", "20000307", "20000069",
						"20000102", "20000201", "20000068", "20000027",
						"20000049", "20000026", "com.alipay.mobile.security.accountmanager.AccountInfo.biz.SecurityAccountQrCode", "20000028",
						"20000801", "20000051", "20000010", "20000031",
						"20000298", "20000111", "20000297", "10000110", "20000011",
						"20001067", "20000070",
						"com.alipay.mobile.security.photo.SelectAndEditPhotoService",
						"20000813", "20000058", "20000234", "20000299",
						"20000013", "20000057", "20000038", "20000016",
						"20000115", "10000113", "20000015", "20000257", "20000018",
						"20000117", "20000017", "20000710", "20000060",
						"20000085", "20000043", "20000141", "20000185",
						"20000187", "com.alipay.mobile.framework.service.ext.security.BindPhoneService" });
		insertDescription("android-phone-wallet-securityappbiz", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.poiselect.service.Impl.PoiSelectServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.poiselect.service.PoiSelectService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beelocationpicker", serviceDescription);
		

		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.beehive.audio.app.AudioApp");
		applicationDescription.setAppId("20000942");
		insertDescription("android-phone-wallet-beeaudio", applicationDescription);


		// android-phone-mobilecommon-multimediabiz collects nine lazy services, one application
		// and two valves, twelve entries in one list. Implementation and interface names do not
		// always share a stem: AudioServiceImpl is registered for MultimediaAudioService, so look
		// up a service by interfaceClass rather than guessing it from className.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaImageServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.AudioServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaAudioService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVideoServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.FileServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaMaterialServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaMaterialService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.ImageProcessorImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.CacheServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.APMToolServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);
		

		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVoiceServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVoiceService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilecommon-multimediabiz", serviceDescription);
		

		// The app id 20001072 is also the single info value of the package description stored
		// under the dot-separated live key further down, so the same string appears under two
		// different keys.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.live.LiveLaunchApp");
		applicationDescription.setAppId("20001072");
		insertDescription("android-phone-mobilecommon-multimediabiz", applicationDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.pipeline.APMPipelineTask");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("apm-init-pipeline");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-mobilecommon-multimediabiz", valveDescription);


		// Same weight of 0 as the task valve above, but a different pipeline, the one ending in
		// HOMEPAGE_LOAD_FINISH. Pipeline names are free strings, and five distinct ones are used
		// in this method: those ending in client.STARTED, framework.INITED, HOMEPAGE_LOAD_FINISH,
		// PORTAL_TABLAUNCHER_ACTIVATED and PORTAL_IDLE.
		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.pipeline.APMPipelineReport");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.HOMEPAGE_LOAD_FINISH");
		valveDescription.setThreadName("apm-report-pipeline");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-mobilecommon-multimediabiz", valveDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20002025" });
		insertDescription("android-phone-wallet-hichat", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000090" });
		insertDescription("android-phone-wallet-billdetail", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.app.hardwarepay.PhoneCashierHardwarePayService" });
		insertDescription("android-phone-wallet-hardwarepay", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.birdnest.devtools" });
		insertDescription("android-phone-wallet-birdnestdevtools", packageDescription);


		// The info lists two of the three interfaces implemented below under this key.
		// MyBeaconService receives a service description here but does not appear in the info
		// array.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleService",
				                        "com.alipay.android.phone.bluetoothsdk.BleService"});
		insertDescription("android-phone-wallet-apble", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.bluetoothsdk.BleServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.BleService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-apble", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-apble", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-apble", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "09999988","20000200","20000116", "com.alipay.transfer.api.TransferService" });
		insertDescription("android-phone-wallet-transferapp", packageDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "10000004","10000006" });
		insertDescription("android-phone-wallet-gamecardapp", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000081" });
		insertDescription("android-phone-wallet-homemarket", packageDescription);

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.mobile.scan.arplatform.service.ScanBridge" });
		insertDescription("android-phone-wallet-arplatform", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.mobile.security.se.SEService",
						"com.alipay.mobile.security.otp.OtpManager",
						"10000008" });
		insertDescription("android-phone-wallet-otp", packageDescription);
		

		// Eight values, with dotted names both opening and closing the array and six numeric
		// strings between them. The info array keeps whatever order its initializer gives.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.android.phone.wallet.redenvelope.newyearstatic.share.REShareService",
						"20008889",
						"20008888",
						"20000086",
						"20000176",
						"88886666",
						"20000688",
						"com.alipay.android.phone.wallet.redenvelope.newyearstatic.extservice.EnvelopeRecordService"});
		insertDescription("android-phone-wallet-redenvelope", packageDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000238", "20000721" });
		insertDescription("android-phone-wallet-o2o", packageDescription);

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.mobile.onsitepay.api.StopOnsitepayService",
						"20000056",
						"10000013",
						"20000992",
						"10000014",
						"10000016",
						"com.alipay.mobile.framework.service.phoneblacklist.PhoneBlackList"});
		insertDescription("android-phone-wallet-onsitepay", packageDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.beehive.capture.CaptureApp");
		applicationDescription.setAppId("20000911");
		insertDescription("android-phone-wallet-beecapture", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.capture.service.impl.CaptureServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.capture.service.CaptureService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beecapture", serviceDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000261","2000292","20000269","20000268" });
		insertDescription("android-phone-wallet-timelineapp", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000071",
		                                    "com.alipay.mobile.framework.service.NFCService" });
		insertDescription("android-phone-businesscommon-nfcbiz", packageDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000123",
												"20001018"});
		insertDescription("android-phone-wallet-payee", packageDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.falcon.idcard.IdCardRecognizeService" });
		insertDescription("android-phone-mobilecommon-falconocridcardauth", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.wallet.buscodedpe.BuscodeDynamicCodeService" });
		insertDescription("android-phone-wallet-buscodedpe", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.mobilesdk.permission.guide.PermissionGuideServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.mobilesdk.permission.guide.PermissionGuideService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-permission", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.android.phone.mobilesdk.permission.guide.info.InfoRpcReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] {"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
					"com.alipay.security.login" });

		
		insertDescription("android-phone-mobilesdk-permission", broadcastReceiverDescription);
		

		// Thread names are free labels. This one uses a dotted short form that is neither the full
		// class name nor a bare simple name, and it is stored exactly as written.
		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.android.phone.mobilesdk.permission.guide.info.GetInfoValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.PORTAL_TABLAUNCHER_ACTIVATED");
		valveDescription.setThreadName("PermissionGuide.GetInfoValve");
		valveDescription.setWeight(0);
		
		insertDescription("android-phone-mobilesdk-permission", valveDescription);


		// mobile-nebulaintegration collects eight entries of four kinds, in this order: the
		// package entry, two services, a receiver, a third service, two more receivers and a
		// valve. List order mirrors the blocks and does not group entries by kind.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.nebulaintegration" });
		insertDescription("mobile-nebulaintegration", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.nebulaappcenter.H5AppCenterServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.h5container.service.H5AppCenterService");
		// Every service this key registers, including the H5EventHandlerService further down, is
		// set with lazy false.
		serviceDescription.setLazy(false);
		
		insertDescription("mobile-nebulaintegration", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.nebulax.integration.mpaas.NebulaServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.nebulax.integration.api.NebulaService");
		serviceDescription.setLazy(false);
		
		insertDescription("mobile-nebulaintegration", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.nebulax.integration.NebulaLoginReceiver");
		// Receivers under different keys may list the same message code. This code also appears in
		// the msgCode arrays of InfoRpcReceiver, LBSLocalReceiver, FavoriteLoginStateListener,
		// H5MapHostInfoReceiver, H5CityHostInfoReceiver and HostInfoReceiver.
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.security.login" });

		
		insertDescription("mobile-nebulaintegration", broadcastReceiverDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.nebulaappproxy.ipc.H5EventHandlerServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.h5container.service.H5EventHandlerService");
		serviceDescription.setLazy(false);
		
		insertDescription("mobile-nebulaintegration", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.nebulaappproxy.logging.TinyAppCreateReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.nebula.tinyAppCreate" });

		
		insertDescription("mobile-nebulaintegration", broadcastReceiverDescription);
		

		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.nebulax.resource.H5TinyAppDeleteReceiver");
		// Message codes do not have to follow the dotted constant style used elsewhere; this one
		// is a short lowercase string with underscores, and it is stored exactly as written.
		broadcastReceiverDescription.setMsgCode(new String[] { "del_small_pro_action" });

		
		insertDescription("mobile-nebulaintegration", broadcastReceiverDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
		// One of only two valves given weight 10 instead of 0. The other, GwNotificationRunnable,
		// is on the INITED pipeline, so the two share a weight but not a pipeline.
		valveDescription.setWeight(10);

		
		insertDescription("mobile-nebulaintegration", valveDescription);
		

		// App id 20000222 is the same string as the first info value of the bizsdk package
		// description further down. The PhotoService interface registered next under this key sits
		// in a different package from the PhotoService named there, so the two interface strings
		// differ.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.beehive.photo.PhotoApp");
		applicationDescription.setAppId("20000222");
		insertDescription("android-phone-wallet-beephoto", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.service.impl.PhotoServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.service.PhotoService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beephoto", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000032","20000054", "com.alipay.mobile.framework.service.ext.fund.FundService","20000239"});
		insertDescription("android-phone-wallet-fund", packageDescription);


		// Four interface names are listed. Three of them receive implementations under this key
		// below, all with lazy false, while GeofenceService is named only in this info array.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.mobile.framework.service.IndoorLocationService",
						"com.alipay.mobile.framework.service.LBSLocationManagerService",
						"com.alipay.mobile.framework.service.GeofenceService",
						"com.alipay.mobile.framework.service.GeocodeService"});
		insertDescription("android-phone-mobilecommon-lbs", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobilelbs.biz.impl.GeocodeServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.GeocodeService");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-mobilecommon-lbs", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobilelbs.biz.impl.IndoorLocationServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.IndoorLocationService");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-mobilecommon-lbs", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobilelbs.biz.impl.LBSLocationManagerServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.LBSLocationManagerService");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-mobilecommon-lbs", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobilelbs.biz.core.LBSLocalReceiver");
		// Three message codes; a receiver is registered once and receives all the codes in its
		// array, rather than once per code.
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT",
						"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
						"com.alipay.security.login" });

		
		insertDescription("android-phone-mobilecommon-lbs", broadcastReceiverDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.android.phone.devtool.api.notification.GwNotificationRunnable");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.INITED");
		valveDescription.setThreadName("GwNotificationRunnable");
		valveDescription.setWeight(10);

		
		insertDescription("android-phone-devtool-networkdevtool", valveDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000134","20000147" });
		insertDescription("android-phone-wallet-stock", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.devtool.tools.hotswap" });
		insertDescription("android-phone-devtool-hotswap", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "com.alipay.mobile.legotoolkit.rtsharelocation.service.RTShareLocationService" });
		insertDescription("android-phone-wallet-legotoolkit", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000076",
				                        "com.alipay.mobile.bill.home.service.BillDateSelectionService",
		                                "20000003",
		                                "com.alipay.mobile.bill.home.service.BillSelectionService"});
		insertDescription("android-phone-wallet-billlist", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000014",
				                        "09999983",
										"com.alipay.mobile.framework.service.ext.card.ExpressCardService"});
		insertDescription("android-phone-wallet-bankcard", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000195" });
		insertDescription("android-phone-wallet-spend", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.devtool.woodpecker" });
		insertDescription("android-phone-devtool-woodpecker", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000291" });
		insertDescription("android-phone-wallet-cloudcontacts", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "09999976" });
		insertDescription("android-phone-wallet-lifepaymentapp", packageDescription);

		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.beehive.imageedit.app.ImageEditApp");
		applicationDescription.setAppId("20000979");
		insertDescription("android-phone-wallet-beeimageedit", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.imageedit.service.impl.ImageEditServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.imageedit.service.ImageEditService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beeimageedit", serviceDescription);


		// This key holds six lazy services and a valve. Interface packages vary within it:
		// StepDetectService, NotifyBellService and TextSizeService live under framework service
		// packages, while the two config interfaces sit beside their implementations.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.base.config.ConfigService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.base.config.impl.ConfigRegisterServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.base.config.ConfigRegisterService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.base.stepdetect.impl.StepDetectServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.StepDetectService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.common.cleancache.impl.CacheCleanerServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.common.cleancache.CacheCleanerService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.base.notify.NotifyBellServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.notify.NotifyBellService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.base.textsize.TextSizeServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.textsize.TextSizeService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-mobilesdk-commonbizservice", serviceDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("ConfigServiceValve");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-mobilesdk-commonbizservice", valveDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20001237"});
		insertDescription("android-phone-wallet-guestrouter", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000118" });
		insertDescription("android-phone-wallet-trust", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.arenvelope.service.ArCacheService", "26888888" });
		insertDescription("android-phone-wallet-arenvelope", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000088" });
		insertDescription("android-phone-merchant-citycard-citycard", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000168" });
		insertDescription("android-phone-wallet-tally", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.nebulaconfig.service.H5ConfigServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.h5container.service.H5ConfigService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-nebulaconfig", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000033","20000019" });
		insertDescription("android-phone-wallet-balance", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		// The trailing comma after the last value is allowed by Java array initializers and adds
		// no element, so this array has four entries; the single-value xiupeople array further
		// down has one for the same reason.
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.wear.SmartWearService",
													"20000082",
													"20000874",
						 							"20000523", });
		insertDescription("android-phone-wallet-yunoswear", packageDescription);


		// Six application descriptions share the H5Application class, each with its own app id:
		// 20000067 and 20000095 through 20000099. One class may back several ids, and each id
		// becomes a separate list entry.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000067");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000095");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000096");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000097");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000098");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		applicationDescription.setAppId("20000099");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5BugMeDevApp");
		applicationDescription.setAppId("20001101");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebulacore.pushbiz.H5PushBizApp");
		applicationDescription.setAppId("20001111");
		insertDescription("android-phone-wallet-nebula", applicationDescription);


		// The only service under the nebula key, set with lazy false. It closes that key's list
		// after eight application descriptions.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.nebulacore.wallet.H5ServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.h5container.service.H5Service");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-wallet-nebula", serviceDescription);
		

		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.android.auto.FaceTestApp");
		applicationDescription.setAppId("68687060");
		insertDescription("android-auto-scanface", applicationDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.android.auto.receiver.ScanFaceBroadcastReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "android.intent.alipay.auto.SCAN_FACE" });

		
		insertDescription("android-auto-scanface", broadcastReceiverDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000969","20000042","20000133", "20000047", "20000101",
										"20000742", "20000048","20000114","20000249","com.alipay.mobile.pubsvc.PPChatService", "20001119"});
		insertDescription("android-phone-wallet-ppchat", packageDescription);
		

		// Unlike most keys here, this one is dot-separated. insertDescription accepts any non-null
		// string without normalising it, so a hyphenated spelling of the same words would form a
		// separate entry.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20001072" });
		insertDescription("com.alipay.multimedia.live", packageDescription);
		

		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.aompfavorite.FavoritePreInit");
		valveDescription
				.setPipelineName("com.alipay.mobile.PORTAL_IDLE");
		valveDescription.setThreadName("FavoritePreInit");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-aompfavorite", valveDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.aompfavorite.FavoriteLoginStateListener");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.security.login" });

		
		insertDescription("android-phone-wallet-aompfavorite", broadcastReceiverDescription);


		// className and interfaceClass are the same string, so this service is registered under
		// its own class name rather than a separate interface. RichComponentExternalService under
		// the paladin key follows the same pattern.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.aompfavorite.MiniAppCenterExternalService");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.aompfavorite.MiniAppCenterExternalService");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-wallet-aompfavorite", serviceDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000205" });
		insertDescription("android-phone-wallet-familyaccount", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.bqcscanservice.BQCScanService" });
		insertDescription("android-phone-scancode-bqcscanservice", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.bqcscanservice.impl.BQCScanServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.bqcscanservice.BQCScanService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-scancode-bqcscanservice", serviceDescription);

		// The ScanBridge interface implemented here is named in the info array of the arplatform
		// package description, yet this implementation is stored under the bqcscanservice key.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.scan.arplatform.service.ScanBridgeImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.scan.arplatform.service.ScanBridge");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-scancode-bqcscanservice", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000180" });
		insertDescription("android-phone-wallet-loan", packageDescription);


		// 20000050 is also the app id of MapAssistApp, and MapService is implemented by
		// MapServiceImpl; both of those entries are stored under android-phone-mobilecommon-map,
		// not under this key.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000050", "com.alipay.mobile.framework.service.MapService" });
		insertDescription("android-phone-mobilecommon-mapbiz", packageDescription);
		
		
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000859" });
		insertDescription("android-phone-wallet-campuscircle", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.wallet.o2ointl.output.O2oIntlPluginService" });
		insertDescription("android-phone-wallet-o2ointlhome", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "10000003" });
		insertDescription("android-phone-wallet-mobilechargeapp", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000282" });
		insertDescription("android-phone-wallet-profilesetting", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000270", "com.alipay.android.phone.merchant.industrycommon", "20000055" });
		insertDescription("android-phone-wallet-authorizationbiz", packageDescription);
		

		// Implements the ScanService interface named in both scan package descriptions above,
		// under yet another key, so three entries across two keys refer to this interface.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.scansdk.service.ScanServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.phone.scancode.export.ScanService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-scanexport", serviceDescription);

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000110" });
		insertDescription("android-phone-wallet-insurance", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.verifyidentity.alipay.service.VerifyIdentityService", "20000666", "com.alipay.mobile.security.faceauth.api.FaceAuthService" });
		insertDescription("android-phone-securitycommon-verifyidentitybiz", packageDescription);

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000186",
						"20000817",
						"20000166",
						"20000254",
						"20000253",
						"20000673",
						"20000277",
						"20000820",
						"20000952",
						"20000290"});
		insertDescription("android-phone-wallet-contactsapp", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000836", });
		insertDescription("android-phone-wallet-xiupeople", packageDescription);
		

		// The tianyanadapter key collects nine entries: this package entry, two receivers and six
		// valves spread over three pipelines.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.mobilesdk.tianyanadapter" });
		insertDescription("android-phone-mobilesdk-tianyanadapter", packageDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorLocalReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
				"com.alipay.mobile.framework.USERLEAVEHINT",
				"com.alipay.mobile.framework.ACTIVITY_RESUME",
				"com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED" });

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", broadcastReceiverDescription);
		

		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingLocalReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
				"com.alipay.mobile.framework.USERLEAVEHINT",
				"com.alipay.android.broadcast.SEND_FEEDBACK" });

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", broadcastReceiverDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorPipelineValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("MonitorPipelineValve");
		// Integer.MAX_VALUE is 2147483647, the largest int. The next two valves take
		// Integer.MAX_VALUE - 1 and - 2, which are 2147483646 and 2147483645; subtracting from the
		// maximum stays in range, whereas adding to it would wrap around to a negative number.
		valveDescription.setWeight(Integer.MAX_VALUE);

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingPipelineValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("LoggingPipelineValve");
		// Same client.STARTED pipeline as MonitorPipelineValve, with a weight exactly one lower,
		// so the two never tie on weight.
		valveDescription.setWeight(Integer.MAX_VALUE -1);

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.SpmTrackerPipelineValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.INITED");
		valveDescription.setThreadName("SpmTrackerPipelineValve");
		// This one sits on the INITED pipeline, so it differs from the two valves above in
		// pipeline as well as in weight. On INITED, its 2147483645 is far above the 0 of
		// MainProcessStartValve and LoggingProcessStartUpValve.
		valveDescription.setWeight(Integer.MAX_VALUE -2);

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);

		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.MainProcessStartValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.INITED");
		valveDescription.setThreadName("MainProcessStartValve");
		// MainProcessStartValve and LoggingProcessStartUpValve below both use INITED with weight
		// 0, so those two fields do not separate them; they differ in class and thread name and in
		// their position within this key's list.
		valveDescription.setWeight(0);
		
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingBootUploadValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.PORTAL_TABLAUNCHER_ACTIVATED");
		valveDescription.setThreadName("LoggingBootUploadValve");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingProcessStartUpValve");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.INITED");
		valveDescription.setThreadName("LoggingProcessStartUpValve");
		valveDescription.setWeight(0);
		insertDescription("android-phone-mobilesdk-tianyanadapter", valveDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.paladin.component.receiver.PaladinComponentReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND" });

		
		insertDescription("android-phone-wallet-paladin", broadcastReceiverDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.paladin.component.export.app.PldComponentApiProxy");
		applicationDescription.setAppId("20002046");
		insertDescription("android-phone-wallet-paladin", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.paladin.component.export.service.RichComponentExternalService");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.paladin.component.export.service.RichComponentExternalService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-paladin", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000161", "20000150" });
		insertDescription("android-phone-wallet-wealthcalc", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000283",
										"20000723" });
		insertDescription("android-phone-wallet-profileapp", packageDescription);
		

		// App id 20000050 matches the numeric value listed in the mapbiz package description,
		// which sits under a different key.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.android.mapassist.app.MapAssistApp");
		applicationDescription.setAppId("20000050");
		insertDescription("android-phone-mobilecommon-map", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.framework.service.impl.MapServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.MapService");
		serviceDescription.setLazy(false);
		
		insertDescription("android-phone-mobilecommon-map", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.map.receiver.H5MapHostInfoReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.security.login" });

		
		insertDescription("android-phone-mobilecommon-map", broadcastReceiverDescription);
		

		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.walletmo.biz.FloatLayerMoSyncStarter");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("com.alipay.walletmo.biz.FloatLayerMoSyncStarter");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-alipaymodebugtools", valveDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000045" });
		insertDescription("android-phone-wallet-alipassnfcapp", packageDescription);
		

		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000060", "20000051", "20000023", "20000011", "20000113" });
		insertDescription("android-phone-wallet-more", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20001039" });
		insertDescription("android-phone-wallet-o2opurchase", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.personalbase.service.SocialSdkShareService" });
		insertDescription("android-phone-wallet-socialshare", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000077" });
		insertDescription("android-phone-wallet-bollywood", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "09999999" });
		insertDescription("android-phone-wallet-creditcard", packageDescription);


		// 20000222 equals the beephoto app id. The PhotoService named here lives in a bizsdk
		// package, not in the beehive package of the PhotoService registered under beephoto, so
		// the two names do not refer to the same interface string.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription
				.setInfo(new String[] { "20000222", "com.alipay.mobile.bizsdk.service.PhotoService" });
		insertDescription("android-phone-businesscommon-bizsdk", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.android.phone.globalsearch.api.GlobalSearchService", "20001003" });
		insertDescription("android-phone-wallet-globalsearch", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.mascanengine.MaScanEngineService" });
		insertDescription("android-phone-scancode-mascanengine", packageDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.mascanengine.MaScanEngineService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-scancode-mascanengine", serviceDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000131","com.alipay.mobile.discoverycommon.api.service.MovieAppEntryDistributeService"});
		insertDescription("android-phone-wallet-movieticket", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20001089" });
		insertDescription("mobile-stocktrade", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000079" });
		insertDescription("android-phone-wallet-todo", packageDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.aompfilemanager.TinyAppStorageReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT" });

		
		insertDescription("android-phone-wallet-aompfilemanager", broadcastReceiverDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000066" });
		insertDescription("android-phone-wallet-aapay", packageDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "20000281" ,
				"20000285" ,
				"20000287" ,
				"com.alipay.mobile.socialcardwidget.service.FeedDetailControlRpcService" ,
				"20000286" ,
				"20000289"});
		insertDescription("android-phone-wallet-socialfeedsmob", packageDescription);
		

		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.beehive.cityselect.CityApp");
		applicationDescription.setAppId("49999999");
		insertDescription("android-phone-wallet-beecitypicker", applicationDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.beehive.cityselect.impl.CitySelectServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.beehive.cityselect.service.CitySelectService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beecitypicker", serviceDescription);

		// A key may register services whose classes come from other packages: this implementation
		// and its interface sit outside the cityselect package, yet both are listed under the
		// beecitypicker key.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.phone.home.service.HomeCityPickerServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.openplatform.biz.city.HomeCityPickerService");
		serviceDescription.setLazy(true);
		
		insertDescription("android-phone-wallet-beecitypicker", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.beehive.cityselect.receiver.H5CityHostInfoReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.security.login" });

		
		insertDescription("android-phone-wallet-beecitypicker", broadcastReceiverDescription);


		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "88888889" });
		insertDescription("android-phone-discovery-redcashier", packageDescription);


		// Four lazy services share this key. TaskDispatchServiceImpl comes from a launcher package
		// together with its interface, while the other three implementations map to interfaces in
		// a framework common-service package.
		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.mpaasadapter.MPaaSAuthAdapter");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.IAuthService");
		serviceDescription.setLazy(true);
		
		insertDescription("com-mpaas-mpaasadapter-commonbiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.mpaasadapter.SchemeServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.SchemeService");
		serviceDescription.setLazy(true);
		
		insertDescription("com-mpaas-mpaasadapter-commonbiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.android.launcher.TaskDispatchServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.android.launcher.TaskDispatchService");
		serviceDescription.setLazy(true);
		
		insertDescription("com-mpaas-mpaasadapter-commonbiz", serviceDescription);


		serviceDescription = new ServiceDescription();
		serviceDescription
				.setClassName("com.alipay.mobile.mpaasadapter.SecurityCacheServiceImpl");
		serviceDescription
				.setInterfaceClass("com.alipay.mobile.framework.service.common.SecurityCacheService");
		serviceDescription.setLazy(true);
		
		insertDescription("com-mpaas-mpaasadapter-commonbiz", serviceDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.liteprocess.HostInfoReceiver");
		// Seven message codes, the most of any receiver in this method. All seven are delivered to
		// the one HostInfoReceiver entry.
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",
				"com.alipay.mobile.framework.USERLEAVEHINT",
				"com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED",
				"com.alipay.mobile.framework.ACTIVITY_RESUME",
				"com.alipay.security.logout",
				"com.alipay.security.login",
				"com.alipay.android.broadcast.FORCE_LOGOUT_ACTION"
				});

		
		insertDescription("android-phone-mobilesdk-liteprocess", broadcastReceiverDescription);


		// The liteprocess key registers two valves on different pipelines, this one on INITED and
		// the next on client.STARTED, each with its own thread name.
		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.INITED");
		valveDescription.setThreadName("LiteProcessStarter");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-mobilesdk-liteprocess", valveDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline2");
		valveDescription
				.setPipelineName("com.alipay.mobile.client.STARTED");
		valveDescription.setThreadName("LiteProcessStarter2");
		valveDescription.setWeight(0);
		insertDescription("android-phone-mobilesdk-liteprocess", valveDescription);


		// The nebuladebug key ends up with nine entries: this package entry, a valve, a receiver,
		// five application descriptions and a second receiver, in block order.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("package_name");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.nebuladebug" });
		insertDescription("android-phone-wallet-nebuladebug", packageDescription);


		valveDescription = new ValveDescription();
		valveDescription
				.setClassName("com.alipay.test.nebula.tinyapp.AlipayDebugTool");
		valveDescription
				.setPipelineName("com.alipay.mobile.framework.HOMEPAGE_LOAD_FINISH");
		valveDescription.setThreadName("com.alipay.test.nebula.tinyapp.AlipayDebugTool");
		valveDescription.setWeight(0);

		
		insertDescription("android-phone-wallet-nebuladebug", valveDescription);


		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.nebuladebug.H5TrackLogDumpReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.nebula.tinyAppCreate" });

		
		insertDescription("android-phone-wallet-nebuladebug", broadcastReceiverDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebuladebug.H5DebugApp");
		applicationDescription.setAppId("H5DebugApp233");
		
		insertDescription("android-phone-wallet-nebuladebug", applicationDescription);


		// H5DebugApp backs two different ids in this key, H5DebugApp233 and 20201024, each stored
		// as its own application entry.
		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebuladebug.H5DebugApp");
		applicationDescription.setAppId("20201024");
		
		insertDescription("android-phone-wallet-nebuladebug", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebula.framework.XLTestApp");
		applicationDescription.setAppId("NebulaTestApp");
		
		insertDescription("android-phone-wallet-nebuladebug", applicationDescription);


		// Repeats the receiver registered a few blocks up, with the same class and message code.
		// insertDescription appends without comparing, so the list holds two equal receiver
		// entries, and the next two blocks likewise repeat H5DebugApp233 and NebulaTestApp.
		broadcastReceiverDescription = new BroadcastReceiverDescription();
		broadcastReceiverDescription
				.setClassName("com.alipay.mobile.nebuladebug.H5TrackLogDumpReceiver");
		broadcastReceiverDescription.setMsgCode(new String[] { "com.alipay.mobile.nebula.tinyAppCreate" });
		
		insertDescription("android-phone-wallet-nebuladebug", broadcastReceiverDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebuladebug.H5DebugApp");
		applicationDescription.setAppId("H5DebugApp233");
		
		insertDescription("android-phone-wallet-nebuladebug", applicationDescription);


		applicationDescription = new ApplicationDescription();
		applicationDescription
				.setClassName("com.alipay.mobile.nebula.framework.XLTestApp");
		applicationDescription.setAppId("NebulaTestApp");
		
		insertDescription("android-phone-wallet-nebuladebug", applicationDescription);
		

		// Last entry of the build. Once it is inserted, initDescriptions returns, and the map is
		// not written again because mInited is already true.
		packageDescription = new PackageDescription();
		packageDescription.setClassName("lazy_bundle");
		packageDescription.setInfo(new String[] { "com.alipay.mobile.personalbase.service.FavoriteService", "20000245" });
		insertDescription("android-phone-wallet-favorite", packageDescription);
	}

	/**
	 * Returns the constant "CN" regardless of the catalogue. It neither triggers initDescriptions
	 * nor takes the instance lock. The NonNull and Region annotations let callers treat the value
	 * as a non-null region code.
	 */
	@Override
	@NonNull
	@Region
	public String getRegion() {
		return "CN";
	}
}
