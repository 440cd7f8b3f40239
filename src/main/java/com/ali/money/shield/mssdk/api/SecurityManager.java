/*
 * Public entry point of the SDK. It is a process-wide singleton that passes initialisation on to
 * SecurityManagerImpl, plus static helpers that check for, query and launch a companion app found
 * by a hard-coded package name. The string constants are keys for the params map given to init;
 * SecurityManagerImpl decides how each key is read. Callers get the object from getInstance, call
 * init with the map and an optional callback, and read isSdkInited for the flag the implementation
 * keeps. The version lookup and both launch helpers catch exceptions, so a failed lookup or launch
 * never reaches the caller.
 */
package com.ali.money.shield.mssdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ali.money.shield.mssdk.impl.SecurityManagerImpl;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.PackagesUtil;

import java.util.Map;

public class SecurityManager {

	/**
	 * Keys for the params map passed to init; the map is handed to SecurityManagerImpl, which
	 * interprets each key.
	 */
	public static final String APP_KEY = "appKey";

	public static final String APP_SECRET = "appSecret";

	public static final String ENV_MODE = "envMode";

	public static final String PROTECT_LEVEL = "protectLevel";

	public static final String UMID = "umid";

	public static final String UTDID = "utdid";

	public static final String TTID = "ttid";

	public static final String USER_ID = "userId";

	public static final String USER_NICK = "userNick";

	public static final String DAILY_INDEX = "dailyIndex";

	public static final String ONLINE_INDEX = "onlineIndex";

	public static final String DEBUG_LOG = "debugLog";

	public static final String MTOP_GETTER = "mtopGetter";

	public static final String NEED_JS_API = "needJsApi";

	public static final String HOST_JS_BRIDGE_HELPER = "hostJsBridgeHelper";

	public static final String NEED_PRE_APP_SCAN = "needPreAppScan";

	public static final String TIME_BEFORE_FIRST_APP_SCAN = "timeBeforeFirstAppScan";

	/**
	 * Created lazily by getInstance and never reset, so the Context from the first call is kept
	 * for the life of the process.
	 */
	private static SecurityManager sInstance;

	private Context mContext;

	private SecurityManagerImpl mImpl;

	/**
	 * Private so that instances come only from getInstance; the implementation object is fetched
	 * once here with the same Context.
	 */
	private SecurityManager(Context context) {
		mContext = context;
		mImpl = SecurityManagerImpl.getInstance(context);
	}

	/**
	 * Same as init with a null callback.
	 */
	public void init(Map<String, Object> params) {
		init(params, null);
	}

	public void init(Map<String, Object> params, IInitCallBack callBack) {
		mImpl.init(params, callBack);
	}

	/**
	 * Returns the companion app's versionCode, or 0 when it is not installed, its PackageInfo is
	 * null, or any lookup step throws.
	 */
	public static long getInstalledMoneyshieldVersion(Context context) {
		int version = 0;
		try {
			if (PackagesUtil.isAppInstalled(context, "com.ali.money.shield")) {
				PackageInfo info = PackagesUtil.getPackageInfo(context, "com.ali.money.shield");
				if (info != null) {
					version = info.versionCode;
				}
			}
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; every later call
	 * ignores its context argument.
	 */
	public static synchronized SecurityManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SecurityManager(context);
		}
		return sInstance;
	}

	/**
	 * A null context gives false instead of being passed on to PackagesUtil.
	 */
	public static boolean isMoneyshieldInstalled(Context context) {
		boolean installed = false;
		if (context != null) {
			installed = PackagesUtil.isAppInstalled(context, "com.ali.money.shield");
		}
		return installed;
	}

	/**
	 * Launches the companion app through its launcher intent; any exception from the lookup or
	 * from startActivity is logged and not rethrown.
	 */
	public static void startMoneyshield(Context context) {
		try {
			if (context != null) {
				if (isMoneyshieldInstalled(context)) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(
							"com.ali.money.shield");
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK", "startMoneyshield : " + e.getMessage());
		}
	}

	public static void startMoneyshieldAntiVirus(Context context) {
		try {
			if (context != null) {
				if (isMoneyshieldInstalled(context)) {
					final Intent intent = new Intent();
					intent.setPackage("com.ali.money.shield");
					// The deep link opens the companion app's virus scan page with automatic
					// scanning, and passes this app's package name as the from parameter;
					// setPackage limits resolution to that one app.
					intent.setData(Uri.parse(String.format(
							"moneyshield://launch?page=virus_scan&auto_scan=true&from=%s", context.getPackageName())));
					// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
					// non-Activity context, and throws without it.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.error("MS-SDK", "startMoneyshieldAntiVirus : " + e.getMessage());
		}
	}

	/**
	 * Reads the flag held by SecurityManagerImpl directly; this class never sets it.
	 */
	public boolean isSdkInited() {
		return mImpl.mSdkInited;
	}

}
