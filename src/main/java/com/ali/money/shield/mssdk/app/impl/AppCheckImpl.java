/*
 * Checks installed third-party apps for virus risk and reports the outcome as JSON.
 * checkDeviceRiskImpl runs a pooled job that gathers the apps to check and reads their cached
 * verdicts. When the network is up, the job calls doScan, which builds a request with
 * buildKgbRequest, sends it for a cloud scan, merges the verdicts through fillVirusInfo and saves
 * the map to the database. The caller waits on a latch for up to the timeout, then buildResultInfo
 * turns the risk list and a status code into a short sync JSON and a fuller origin JSON. Jobs run
 * one at a time under the shared lock and share the virusList, errorMessage and scanStatus fields.
 */
package com.ali.money.shield.mssdk.app.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.api.ResultInfo;
import com.ali.money.shield.mssdk.app.bean.AppInfo;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.bean.VirusInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.AppUtil;
import com.ali.money.shield.mssdk.app.util.ResultParser;
import com.ali.money.shield.mssdk.app.util.traffic.TrafficStatsUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.ali.money.shield.mssdk.util.PackagesUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.ali.money.shield.mssdk.util.thread.MssdkThreadPool;
import com.alibaba.wlc.service.app.bean.a_2;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCheckImpl {
	/**
	 * Shared instance, created lazily by getInstance on its first call.
	 */
	public static AppCheckImpl instance;

	/**
	 * Reset to 0 at the start of each non-empty doScan and set to -4 when any step of the cloud
	 * request or its processing throws.
	 */
	public int scanStatus = 0;

	/**
	 * Held for the whole of each scan job, so two checks never update virusList or riskList at the
	 * same time.
	 */
	public Object lock = new Object();
	public static final int DEFAULT_FLAG = 1;

	/**
	 * Latest list of risky apps, first filled from the local cache and then replaced by doScan's
	 * result. It is also read after a timeout, so at that point it may still hold the cached list.
	 */
	public List<AppVirusScanInfo> virusList = null;
	public String errorMessage = null;

	/**
	 * Each job replaces this reference with its own call's holder, so it points to the holder of
	 * the job that most recently took the lock.
	 */
	public AtomicReference<List<AppsRiskInfo>> riskList = new AtomicReference<List<AppsRiskInfo>>(null);

	public Context context;

	public AppCheckImpl(Context context) {
		this.context = context;
	}

	/***
	 * 单例
	 * 
	 * @param context
	 * @return
	 */

	public static AppCheckImpl getInstance(Context context) {
		if (instance == null) {
			instance = new AppCheckImpl(context);
		}
		return instance;
	}

	/***
	 * 安全风控接口
	 * 
	 * @param timeout
	 *            超时
	 * @return
	 */
	public AppCheckResult checkDeviceRiskImpl(final Context context, long timeout) {
		// Status codes: 0 means success, -3 means no network, -2 means an exception was thrown and
		// -1 means the wait timed out. The last value set wins, so a timeout overrides any code
		// the job set.
		LogUtil.info("MS-SDK", "Enter checkDeviceRiskImpl");
		final long start = System.currentTimeMillis();
		final AtomicInteger result = new AtomicInteger(0);
		// This holder is local, so the list read after the wait belongs to this call rather than
		// to a later call.
		final AtomicReference<List<AppsRiskInfo>> riskList = new AtomicReference<List<AppsRiskInfo>>(null);
		AppCheckResult roo = null;
		try {
			final CountDownLatch latch = new CountDownLatch(1);
			// The job gets priority 4 and the same timeout, and process runs on a pool worker
			// thread.
			MssdkThreadPool.PriorityJob job = new MssdkThreadPool.PriorityJob(4, timeout, false) {
				@Override
				public void process() {
					synchronized (lock) {
						AppCheckImpl.this.riskList = riskList;
						try {
							// 1获取三方应用
							Map<String, AppVirusScanInfo> appList = AppUtil.getNeedCheckAppList(context);
							// 2获取本地缓存云查过的应用
							virusList = AppUtil.getVirus(appList);
							// 3线程中 上报云端，查本次未查过的 hash
							if (!CommonUtil.isNetWorkConnect(context)) {
								LogUtil.info("MS-SDK", "In virus check, network is disconnection");
								result.set(-3);
							} else if (timeout > 1) {
								AppCheckImpl appCheckImpl = AppCheckImpl.getInstance(AppCheckImpl.this.context);
								virusList = appCheckImpl.doScan(appList);
							}
						} catch (Throwable t) {
							result.set(-2);
							errorMessage = t.getMessage();
						} finally {
							// This runs even on failure, so the latch is always released and the
							// risk list reflects whatever virusList holds at that moment.
							riskList.set(AppUtil.virusInfo2RiskInfo(virusList));
							latch.countDown();
						}
					}
				}
			};
			MssdkThreadPool.getInstance().execute(job);
			// On timeout the job keeps running in the background, and the method reports -1 with
			// risks built from virusList as it currently stands.
			if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
				riskList.set(AppUtil.virusInfo2RiskInfo(virusList));
				result.set(-1);
				LogUtil.info("MS-SDK", "Device check is timeout");
			} else {
				final long cost = System.currentTimeMillis() - start;
				LogUtil.info("MS-SDK", "Device check is " + cost + "ms");
			}
		} catch (Throwable t) {
			riskList.set(AppUtil.virusInfo2RiskInfo(virusList));
			result.set(-2);
			errorMessage = t.getMessage();
			LogUtil.info("MS-SDK", "Device check Exception");
		} finally {
			StringBuilder sbSync = new StringBuilder();
			StringBuilder sbOrigin = new StringBuilder();
			// buildResultInfo fills sbSync and sbOrigin as out parameters. It can also replace the
			// status with -2 if attaching the app array fails.
			final ResultInfo resultInfo = buildResultInfo(context, riskList.get(), result.get(), errorMessage, sbSync, sbOrigin);
			roo = new AppCheckResult(resultInfo.result, errorMessage, sbSync.toString(), sbOrigin.toString());
			final long leaveTime = System.currentTimeMillis() - start;
			LogUtil.info("MS-SDK", "Leave checkDeviceRiskImpl, cost: " + leaveTime);
		}
		return roo;
	}

	/***
	 * json码生成
	 * 
	 * @param context
	 * @param list
	 * @param result
	 * @param extra
	 * @param sbSync
	 * @param sbOrigin
	 * @return
	 */
	public final ResultInfo buildResultInfo(Context context, List<AppsRiskInfo> list, int result, String extra, StringBuilder sbSync, StringBuilder sbOrigin) {
		// isSafe stays true unless some item has level 1 or 2. For example, levels 0 and 2 give
		// false. isCTU becomes true if any item has it set.
		boolean isSafe = true;
		boolean isCTU = false;
		JSONObject jobjecTmp = new JSONObject();// 当前rst

		JSONObject jobjectExt = new JSONObject();// 扩张字段
		ResultInfo resultInfo = new ResultInfo();
		if (list != null && list.size() > 0) {
			JSONArray appRisks = new JSONArray();
			for (AppsRiskInfo item : list) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("nm", item.appName);
					obj.put("pn", item.pkgName);
					obj.put("vn", item.virusName);
					obj.put("vt", item.virusType);
					obj.put("vl", item.virusLevel);
					obj.put("vd", item.virusDesc);
					obj.put("ctu", item.isCTU);

					// sign
					String ciphertext = item.pkgName + item.virusType + item.virusName;
					ciphertext = MD5Util.getCRC32(ciphertext);
					String sign = SecurityGuard.staticEncrypt(context, SecurityGuard.getAppkey(context), ciphertext);
					obj.put("dig", URLEncoder.encode(sign, "utf-8"));
					appRisks.put(obj);

					if (item.virusLevel == 2 || item.virusLevel == 1) {
						isSafe = false;
					}
					if (item.isCTU) {
						isCTU = true;
					}
				} catch (JSONException e) {
					LogUtil.info("MS-SDK", "parser apps risk exception");
				} catch (Exception e) {
					LogUtil.info("MS-SDK", "parser apps risk exception");
					e.printStackTrace();
				}
			}

			// ext is attached only when at least one item was serialized.
			if (appRisks.length() > 0) {
				try {
					jobjectExt.put("apps", appRisks);
				} catch (JSONException e) {
					result = -2;
					LogUtil.info("MS-SDK", "parser apps risk exception");
				}
			}
		}

		resultInfo.result = result;
		resultInfo.isSafe = isSafe;
		resultInfo.isCTU = isCTU;

		try {
			boolean isMS = false;
			int msVer = 0;
			// Records whether a fixed package is installed and its versionCode. A missing
			// PackageInfo gives version 0.
			if (PackagesUtil.isAppInstalled(context, "com.ali.money.shield")) {
				isMS = true;
				PackageInfo peInfo = PackagesUtil.getPackageInfo(context, "com.ali.money.shield");
				msVer = (peInfo != null ? peInfo.versionCode : 0);
			}

			resultInfo.msVersion = msVer;
			resultInfo.isMSInstalled = isMS ? true : false;

			jobjecTmp.put("ms", resultInfo.isMSInstalled);
			jobjecTmp.put("result", resultInfo.result);
			jobjecTmp.put("message", extra);// 异常
			jobjecTmp.put("safe", resultInfo.isSafe);
			jobjecTmp.put("ctu", resultInfo.isCTU);// ctu
			jobjecTmp.put("ver", resultInfo.msVersion);
			jobjecTmp.put("ctype", "android");

			// The sync JSON is captured before ext is added, so it never carries the per-app
			// array. The origin JSON is the same object with ext added.
			String syncJson = jobjecTmp.toString();
			sbSync.append(syncJson);
			if (jobjectExt.length() > 0) {
				jobjecTmp.put("ext", jobjectExt);
			}

			String originJson = jobjecTmp.toString();
			sbOrigin.append(originJson);
			LogUtil.info("MS-SDK", "TestData, Sync json: " + syncJson);
			LogUtil.info("MS-SDK", "TestData, Origin param: " + originJson);
		} catch (JSONException e) {
			LogUtil.info("MS-SDK", "Device check JSONException");
		}
		return resultInfo;
	}

	/**
	 * 从手机上已安装应用中检查出可能存在安全风险的应用信息
	 * 
	 * @return 包含本地检测出存在安全风险应用信息的List
	 */

	public List<com.alibaba.wlc.service.a.a.a_2> checkVirusRisk() {
		// Reads every cached scan record and keeps only apps that are still installed, copying
		// their fields into a_2 objects. Any exception returns the entries collected so far.
		List<com.alibaba.wlc.service.a.a.a_2> ret = new ArrayList<com.alibaba.wlc.service.a.a.a_2>();
		List<AppVirusScanInfo> list;
		try {
			list = AppVirusDBHelper.getInstance(context).getVirusScanInfoList();
			for (AppVirusScanInfo info : list) {
				com.alibaba.wlc.service.a.a.a_2 r = new com.alibaba.wlc.service.a.a.a_2();
				// 检查应用是否已经安装过
				if (!AppUtil.isInstalled(context, info.pkgName)) {
					continue;
				}

				r.d = info.appName;
				r.e = info.pkgName;
				r.c = info.virusType;
				r.f = info.virusName;
				r.b = info.virusLevel;
				r.h = info.firstInstallTime;
				r.a = info.isCtu;
				r.g = info.fileMD5String;
				ret.add(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/***
	 * 云查
	 * 
	 * @param map
	 * @return
	 */

	public List<AppVirusScanInfo> doScan(Map<String, AppVirusScanInfo> map) {
		// Returns null for a null or empty map. Otherwise it returns the apps the cloud flagged,
		// or, on failure, the apps already marked isVirus in the input. Every non-empty call
		// clears the caller's map.
		LogUtil.info("MS-SDK", "start doScan");
		List<AppVirusScanInfo> result = null;
		List<AppInfo> is = null;
		scanStatus = 0;
		if (!(map == null || map.isEmpty())) {
			List<AppVirusScanInfo> needSkip = new ArrayList<AppVirusScanInfo>();
			is = new ArrayList<AppInfo>();
			Set<String> keyset = map.keySet();
			Iterator<String> mit = keyset.iterator();
			while (mit.hasNext()) {
				String mkey = mit.next();
				AppVirusScanInfo tmp = map.get(mkey);
				// Apps already marked as virus are still sent to the cloud; needSkip serves only
				// as the fallback result when the scan fails.
				if (tmp.isVirus) {
					needSkip.add(tmp);
					LogUtil.info("MS-SDK", "Skip " + tmp.pkgName + " check, info: " + tmp.toString());
				}
				AppInfo ubi = new AppInfo();
				ubi.apkmd5 = tmp.fileMD5String;
				ubi.pkgname = tmp.pkgName;
				ubi.appname = tmp.appName;
				ubi.certmd5 = tmp.sigMD5String;
				ubi.size = tmp.fileSize;
				// installtime comes from latestUpdateTime, while firstInstallTime goes into the
				// extra JSON alongside the traffic stats for the app's uid.
				String installtime = CommonUtil.getDateStr((tmp.latestUpdateTime));

				ubi.installtime = installtime;
				ubi.vername = tmp.verName;
				com.alibaba.fastjson.JSONObject obj = TrafficStatsUtil.getAppTrafficStats(context, tmp.uid);
				try {
					obj.put("firstInstallTime", CommonUtil.getDateStr(tmp.firstInstallTime));
				} catch (Exception e) {
					LogUtil.error("MS-SDK", "doScan format firstInstallTime : " + e.getMessage());
				}
				ubi.extra = obj.toString();
				is.add(ubi);
			}
			if (LogUtil.DEBUG) {
				LogUtil.info("MS-SDK", "========= start scan app list =========");
				for (AppInfo _a : is) {
					LogUtil.info("ms-sdk", "TestData, packagename: " + _a.pkgname + ", appname: " + _a.appname + "extra: " + _a.extra);
				}
				LogUtil.info("MS-SDK", "========= end scan app list =========");
			}

			List<AppVirusScanInfo> virusApps = new ArrayList<AppVirusScanInfo>();
			try {
				// request cloud scan
				long start = System.currentTimeMillis();
				LogUtil.info("MS-SDK", "===========start cloud scan===========");
				// All apps go out in one request, each keyed by hash type APK_HASH_MD5.
				result = ResultParser.parseToScanResult(NetWorkManager.getCloudRequestSender(context).cloudScan(buildKgbRequest(a_2.c_2.APK_HASH_MD5, is)));

				LogUtil.info("MS-SDK", "TestData, cloud scan cost: " + (System.currentTimeMillis() - start));
				if (null == result) {
					LogUtil.error("MS-SDK", "cloudScan return null value");
					// A null result is turned into an exception, so the catch path sets scanStatus
					// to -4 and returns needSkip.
					throw new NullPointerException("");
				}
				for (AppVirusScanInfo cloudResultInfo : result) {
					String mkey = cloudResultInfo.pkgName;
					// Cloud results are matched to local entries by package name, and names not
					// found in the map are skipped.
					AppVirusScanInfo tmp1 = map.get(mkey);
					if (tmp1 == null) {
						// 找不到，纠错，跳过
						LogUtil.info("MS-SDK", "Cannot find app from cloud scan, flag: " + mkey);
						continue;
					}
					if (cloudResultInfo.isVirus) {
						VirusInfo vi = new VirusInfo();
						vi.desc = cloudResultInfo.virusDesc;
						vi.level = cloudResultInfo.virusLevel;
						vi.name = cloudResultInfo.virusName;
						vi.type = cloudResultInfo.virusType;
						vi.isCTU = cloudResultInfo.isCtu;// ctu
						vi.genuinePkgName = cloudResultInfo.genuinePkgName;
						VirusInfo virusInfo = vi;
						// fillVirusInfo returns its first argument, so tmp1 is always added here.
						AppVirusScanInfo appVirusInfo = fillVirusInfo(tmp1, virusInfo);
						if (appVirusInfo != null) {
							tmp1.isVirus = true;
							virusApps.add(tmp1);// 列表
						}
					} else {
						// Apps cleared by the cloud lose their isVirus flag before the map is
						// saved.
						tmp1.isVirus = false;
					}

					final long currentTimeMillis = System.currentTimeMillis();
					tmp1.checkTime = currentTimeMillis;
					map.put(mkey, tmp1);// 更新
				}

				// Every entry, whether matched by the cloud or not, is written back before the
				// helper is closed.
				AppUtil.updateAppsToDB(context, map);
				AppVirusDBHelper.getInstance(context).close();
			} catch (Throwable e) {
				scanStatus = -4;
				LogUtil.error("MS-SDK", "cloudScan Error");
				if (needSkip.size() > 0) {
					virusApps.addAll(needSkip);
				}
			} finally {
				for (AppVirusScanInfo _ss : virusApps) {
					LogUtil.info("MS-SDK", "TestData, scan result: " + _ss.toString());
				}
				// Clears the caller's map and the parsed result list. virusApps holds references
				// to the same records, so the returned entries survive the clear.
				map.clear();
				if (result != null) {
					result.clear();
				}
				is.clear();
			}
			return virusApps;
		}
		return null;
	}

	/**
	 * 填充病毒信息到AppVirusScanInfo中
	 * 
	 * @param appScanInfo
	 *            需要接受病毒信息的APP
	 * @param virusInfo
	 *            需要填充到APP中的病毒信息
	 */
	public final AppVirusScanInfo fillVirusInfo(AppVirusScanInfo appScanInfo, VirusInfo virusInfo) {
		// Copies the verdict fields onto the app record in place and returns that same record. A
		// null virusInfo leaves the record unchanged. genuinePkgName is copied only when the virus
		// type is 9.
		if (null != virusInfo) {
			appScanInfo.virusLevel = virusInfo.level;
			appScanInfo.virusType = virusInfo.type;
			appScanInfo.virusName = virusInfo.name;
			appScanInfo.virusDesc = virusInfo.desc;
			appScanInfo.isCtu = virusInfo.isCTU;
			if (9 == virusInfo.type) {
				appScanInfo.genuinePkgName = virusInfo.genuinePkgName;
			}
		}
		return appScanInfo;
	}

	/**
	 * 生成云端查询的请求
	 * 
	 * @param list
	 *            本地应用信息的列表
	 * @return 生成的云端反病毒查询的请求
	 */
	public final KgbRequest buildKgbRequest(a_2.c_2 flag, List<AppInfo> list) {

		// Each AppInfo becomes one AppParameter whose id and pkgName are both the package name and
		// whose data is the APK MD5.
		KgbRequest request = new KgbRequest();
		try {

			List<AppParameter> apps = new ArrayList<AppParameter>();

			AppParameter param = null;
			for (AppInfo appInfo : list) {
				param = new AppParameter();
				param.type = flag;
				param.data = appInfo.apkmd5;
				param.size = appInfo.size;
				param.id = appInfo.pkgname;
				param.pkgName = appInfo.pkgname;
				param.installTime = appInfo.installtime;
				param.version = appInfo.vername;
				param.certMd5 = appInfo.certmd5;
				param.appName = appInfo.appname;
				param.extraData = appInfo.extra;
				apps.add(param);
			}

			request.apps = apps;
			// fullScan is true when the request covers at least as many apps as the database lists
			// as installed. For example, 40 apps against 40 installed gives true, and 12 against
			// 40 gives false.
			long installAppCount = AppVirusDBHelper.getInstance(context).getAllInstalledApps().size();
			if (request.apps.size() >= installAppCount) {
				request.fullScan = true;
			} else {
				request.fullScan = false;
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK", e.getLocalizedMessage());
		}
		return request;
	}

}
