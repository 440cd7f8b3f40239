/*
 * Counts crashes that happen soon after startup in the main process, keeps that count in shared
 * preferences, and escalates recovery on the next launch. handleWhenCrashThrown increments the
 * stored count when a crash falls within PRECONDITION_TIMEOUT of startupTime, and resets it to
 * zero otherwise. At a count of two or more, start fetches config synchronously, then runs level 1
 * at exactly two (external cache cleared) or level 2 above two (all app data cleared). Both steps
 * pick the remote config only on fetch result 0 and fall back to the local one. A delayed
 * main-thread task zeroes the count after the timeout and reports the level that held. with must
 * run before start or handleWhenCrashThrown, because both depend on sp and mSafeModeContext.
 */
package com.tmall;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tmall.biz.SafeModeBusiness;
import com.tmall.biz.SafeModeConfig;
import com.tmall.concrete.SafeModeReporter;
import com.tmall.interfae.ISafeModeLevelCallback;
import com.tmall.interfae.ISafeModeReporter;
import com.tmall.util.SafeModeDataManager;
import com.tmall.util.SafeModeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class SafeWatcher {
    //CrashType
    public static final int CRASH_TYPE_NONE = 0;
    /**
     * Stored under CRASH_TYPE as the where argument of handleWhenCrashThrown, and echoed in level
     * and solve reports.
     */
    public static final int CRASH_TYPE_JAVA = 1;
    public static final int CRASH_TYPE_NATIVE = 2;
    public static final int CRASH_TYPE_DEFAULT_HANDLE = 3;
    //common
    public static final String TAG = "SAFEMODE";
    public static final String SAFE_WATCHER_SP_FILENAME = "tm_safe_watcher";
    public static final String SAFE_DEL_FILES_SP_FILENAME = "tm_safe_delfiles";
    public static final String CONFIG_VERSION_KEY = "config_version";
    public static final String LAST_QUERY_KEY = "lastTime";
    public static final String CRASH_COUNT_SP_KEY = "crashCount";
    public static final String CRASH_TYPE = "crashType";
    public static final String CRASH_TIME_SP_KEY = "crashTime";
    /**
     * start reads this flag and clears it after it wipes app data, so each time it is set the wipe
     * runs once.
     */
    public static final String NEED_CLEAN_ALL_APP_DATA_KEY = "needCleanAllData";
    /**
     * When true, it suppresses level 2 and the manual data wipe in start.
     */
    public static final String NEED_UPDATE = "needUpdate";
    public static final String FORCE_GRAY_KEY = "gray";
    /**
     * A stored 1 forces the product environment and a stored 2 forces the other; any other value
     * keeps what the constructor received.
     */
    public static final String ENVIRONMENT_KEY = "environment";
    SharedPreferences sp;
    private final int UNCAUGHTEXCEPTION_PREIOD = 5 * 1000;
    //callback
    private ISafeModeReporter mISMRepoter = null;
    private ISafeModeLevelCallback mISMLevelCB = null;
    /**
     * Stays 0 until start runs, so a crash recorded before start is far outside the window and
     * resets the count.
     */
    private long startupTime = 0;
    public SafeModeContext mSafeModeContext = null;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler = null;
    /**
     * Bound to the main looper, so the delayed count reset runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SafeWatcher() {
    }

    /**
     * Class-loading initialization creates the single instance lazily and once.
     */
    private static final class SingleInstanceHolder {
        public static final SafeWatcher INSTANCE = new SafeWatcher();
    }

    public static final SafeWatcher getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    /**
     * to set SafeMode Global Context
     *
     * @param smContext global context
     * @return this
     */
    public final SafeWatcher with(@NonNull SafeModeContext smContext) {
        this.mSafeModeContext = smContext;
        sp = mSafeModeContext.context.getSharedPreferences(SAFE_WATCHER_SP_FILENAME, Context.MODE_PRIVATE);
        // Values stored on the device take priority over the constructor arguments.
        int envir = sp.getInt(ENVIRONMENT_KEY, 0);
        //local environment had the higher priority
        if (envir == 1) {
            mSafeModeContext.isProduct = true;
        } else if (envir == 2) {
            mSafeModeContext.isProduct = false;
        }
        boolean forceGray = sp.getBoolean(FORCE_GRAY_KEY, false);
        if (forceGray) {
            mSafeModeContext.forceGray = true;
        }
        // Installs the default reporter on every call, replacing any listener set earlier, so a
        // custom reporter must be set after with.
        setTMReportListener(new SafeModeReporter());
        return this;
    }

    public final SafeWatcher setISafeModeLevelCallback(ISafeModeLevelCallback callback) {
        mISMLevelCB = callback;
        return this;
    }

    public final String getSafeModeMsg() {
        String res = "";
        if (sp != null) {
            // The result is the last crash time followed by the count, such as "<time> | count =
            // 2"; before with it is the empty string.
            res = (sp != null ? sp.getString(CRASH_TIME_SP_KEY, "") : null)
                    + " | count = " + String.valueOf(getCrashCount());
        }
        return res;
    }

    final int getCrashType() {
        // A result of -2 means with has not run, and -1 means no crash type has been stored yet.
        int res = -2;
        if (sp != null) {
            res = sp.getInt(CRASH_TYPE, -1);
        }
        return res;
    }

    final int getCrashCount() {
        // A result of -1 means with has not run, and 0 means no count has been stored.
        int res = -1;
        if (sp != null) {
            res = sp.getInt(CRASH_COUNT_SP_KEY, 0);
        }
        return res;
    }

    /**
     * 监听事件回调方法接口
     *
     * @param reporter
     */
    public final void setTMReportListener(ISafeModeReporter reporter) {
        mISMRepoter = reporter;
    }

    /**
     * 自保流程启动函数，放在最后的兜底的try-catch
     */
    public final void start() {
        if (mSafeModeContext == null) {
            Log.e(TAG, "You should call method `with` before start.");
            return;
        }
        try {
            // Other processes neither escalate nor reset the count.
            if (!SafeModeUtils.isMainProcess(mSafeModeContext.context)) {//非主进程不参与崩溃统计
                return;
            }
            //Local config
            Log.i(TAG, "CRASH's Count is " + getCrashCount());
            // The local config is loaded before any fetch, so it is available as the fallback.
            SafeModeBusiness.getInstance().localConfig = SafeModeConfig.fromStorage();
            //Remote config
            int crashCount = getCrashCount();
            int fetchRes = -1;
            boolean needUpdate = sp.getBoolean(NEED_UPDATE, false);
            // Count 2 gives a sync fetch and level 1; count 3 or more gives level 2 unless
            // needUpdate is set; counts 0 and 1 skip this block and fetch asynchronously further
            // down.
            if (crashCount >= 2) {
                //fetch remote config.
                fetchRes = fetchRemoteConfig(true);//sync
                Log.i(TAG, "Fetch CDN res = " + fetchRes);
                //only fetch failures are reported here, not the Level info
                if (fetchRes == 1) {
                    report("FETCH_CDN_CONFIG", "NO_NETWORK");
                } else if (fetchRes == 2) {
                    report("FETCH_CDN_CONFIG", "REQUEST_TIMEOUT");
                } else if (fetchRes == 3) {
                    report("FETCH_CDN_CONFIG", "EXCEPTION");
                } else if (fetchRes == 5) {
                    report("FETCH_CDN_CONFIG", "CONFIG_FURTURE_BUG");
                }
                SafeModeConfig curSafeModeConfig;
                if (fetchRes == 0 && SafeModeBusiness.getInstance().remoteConfig != null) {
                    curSafeModeConfig = SafeModeBusiness.getInstance().remoteConfig;
                } else {
                    if (SafeModeBusiness.getInstance().localConfig != null) {
                        curSafeModeConfig = SafeModeBusiness.getInstance().localConfig;
                    } else {
                        curSafeModeConfig = null;
                    }
                }
                // If both configs are null, isOpen stays true and recovery still runs.
                boolean isOpen = true;
                if (curSafeModeConfig != null) {
                    isOpen = curSafeModeConfig.getEnable();
                } else {
                    Log.e(TAG, "local and remote config is null!!!");
                }
                if (isOpen) {
                    //execute callback interface
                    if (crashCount == 2) {
                        processLv1();
                    } else if (crashCount > 2 && !needUpdate) {
                        processLv2();
                    }
                }
            }
            //clean all data for this app manually when condition meets.
            if (crashCount <= 2 && (!needUpdate) && (sp != null && sp.getBoolean(NEED_CLEAN_ALL_APP_DATA_KEY, false))) {
                SafeModeDataManager.getInstance().cleanAllAppData(mSafeModeContext.context);
                SharedPreferences.Editor ed = sp.edit(); //开始编辑
                ed.putBoolean(NEED_CLEAN_ALL_APP_DATA_KEY, false);
                ed.commit();
            }
            //force executor
            processForceExecuter(fetchRes);
            //fetch remote config.
            if (crashCount < 2) {
                // The async result is ignored, and startup does not wait for it.
                fetchRemoteConfig(false);//async
            }
            //reset crash count once PRECONDITION_TIMEOUT has passed
            startupTime = System.currentTimeMillis();
            int realSafeTime = mSafeModeContext.PRECONDITION_TIMEOUT;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sp != null) {
                        // The count is read before it is zeroed, so the report names the level
                        // that held: 2 reports LEVEL1_SOLVE, 3 reports LEVEL2_SOLVE, 4 or more
                        // reports LEVEL+_SOLVE, and 0 or 1 report nothing.
                        int crashCount = getCrashCount();
                        sp.edit().putInt(CRASH_COUNT_SP_KEY, 0).apply();
                        switch (crashCount) {
                            case 0:
                            //nobreak;
                            case 1:
                                break;
                            case 2:
                                report("LEVEL1_SOLVE", "TYPE = " + getCrashType());
                                break;
                            case 3:
                                report("LEVEL2_SOLVE", "TYPE = " + getCrashType());
                                break;
                            default:
                                report("LEVEL+_SOLVE", "TYPE = " + getCrashType());
                                break;
                        }
                    }
                }
            }, realSafeTime);
        } catch (Throwable e) {
            Log.e(TAG, "start exception.");
            e.printStackTrace();
            report("LIMBO_EXCEPTION", "");
        }
    }

    public final void report(String err_code, String err_msg) {
        // Reporting does nothing before with, without a reporter, or when reportEnable is false;
        // each report runs on a new thread and swallows its exceptions.
        if (mISMRepoter != null && mSafeModeContext != null && mSafeModeContext.reportEnable) {
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        mISMRepoter.report(mSafeModeContext.context, err_code, err_msg);
                    } catch (Exception e) {
                        Log.e(TAG, "report data error!!!!");
                    }
                }
            };
            new Thread(runnable).start();
        }
    }


    private void processForceExecuter(int fetchRes) {
        SafeModeConfig curSafeModeConfig;
        if (fetchRes == 0 && SafeModeBusiness.remoteConfig != null) {
            curSafeModeConfig = SafeModeBusiness.remoteConfig;
        } else {
            if (SafeModeBusiness.localConfig != null) {
                curSafeModeConfig = SafeModeBusiness.localConfig;
            } else {
                return;
            }
        }
        // Each entry holds startTime and endTime in "yyyy-MM-dd HH:mm:ss" format, plus filePath
        // and maxCount.
        ArrayList<HashMap<String, String>> delFiles = curSafeModeConfig.getDelFiles();
        if(delFiles != null){
            SharedPreferences delSP = mSafeModeContext.context
                    .getSharedPreferences(SAFE_DEL_FILES_SP_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = delSP.edit();
            for (HashMap<String, String> curTargetFile : delFiles) {
                try {
                    //check time cfg first
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                    Date startDate = df.parse(curTargetFile.get("startTime"));
                    Date endDate = df.parse(curTargetFile.get("endTime"));
                    Date curDate = new Date();
                    // The window is strict, so a launch exactly at the start or end time does not
                    // delete.
                    if(curDate.after(startDate) && curDate.before(endDate)){

                        // The counter key joins the path with the config version, so a new version
                        // restarts counting; with maxCount "2", a path is deleted at most twice
                        // per version.
                        int hasDeleteddCount = delSP.getInt(curTargetFile.get("filePath")+"_"+curSafeModeConfig.version,0);
                        if(hasDeleteddCount < Integer.valueOf(curTargetFile.get("maxCount"))){
                            File tmp = new File(curTargetFile.get("filePath"));
                            Log.i(TAG, "force executor is deleting file [" + tmp.getAbsolutePath() + "].");
                            Log.i(TAG, "trying to force executor is deleting file [" + tmp.getAbsolutePath() + "].");
                            SafeModeDataManager.getInstance().cleanPathRecursively(tmp);
                            //update sp
                            ed.putInt(curTargetFile.get("filePath")+"_"+curSafeModeConfig.version,hasDeleteddCount+1);
                            ed.apply();
                        }
                    }
                } catch (ParseException e){
                    Log.e(TAG, "ParseException");
                } catch (NumberFormatException e) {
                    Log.e(TAG, "NumberFormatException");
                }
            }

        }
    }

    /**
     * Fetches the remote config; returns 1 when no network is connected.
     */
    private int fetchRemoteConfig(boolean isSync) {
        // Without a connected network this returns 1 without trying; otherwise it returns the
        // business layer's result code.
        ConnectivityManager connMgr = (ConnectivityManager) mSafeModeContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        int res = 1;
        if (networkInfo != null && networkInfo.isConnected()) {
            //fetch online config
            String configUrl = SafeModeUtils.generateUrl(mSafeModeContext);
            res = SafeModeBusiness.getInstance().fetchRemoteConfig(configUrl, isSync);
        }
        return res;
    }

    private void processLv1() {
        Log.i(TAG, "Enter level 1.");
        report("LEVEL1", "TYPE = " + getCrashType());
        //default processLv1
        if (!mSafeModeContext.level1Override) {
            SafeModeDataManager.getInstance().cleanPathRecursively(mSafeModeContext.context.getExternalCacheDir());
        }
        //callback
        if (mISMLevelCB != null) {
            // Callback failures are caught so that they cannot stop startup.
            try {
                mISMLevelCB.processLvl1();
            } catch (Throwable e) {
                Log.e(TAG, "customized processLv1 crashing!");
            }
        }
    }

    private void processLv2() {
        Log.i(TAG, "Enter level 2.");
        report("LEVEL2", "TYPE = " + getCrashType());
        // level2Override skips the full data wipe, and the callback below still runs.
        if (!mSafeModeContext.level2Override) {
            SafeModeDataManager.getInstance().cleanAllAppData(mSafeModeContext.context);
        }
        //callback
        if (mISMLevelCB != null) {
            try {
                mISMLevelCB.processLvl2();
            } catch (Throwable e) {
                Log.e(TAG, "customized processLv2 crashing!");
            }
        }
    }


    /**
     * when crash thrown, handle it. Remember don't block main thread.
     */
    public final void handleWhenCrashThrown() {
        // The stored crash type becomes 0, which equals CRASH_TYPE_NONE.
        handleWhenCrashThrown(0);
    }

    public final void handleWhenCrashThrown(int where) {
        // with must have run first, because this reads mSafeModeContext and sp.
        if (!SafeModeUtils.isMainProcess(mSafeModeContext.context)) {//非主进程不参与崩溃统计
            return;
        }
        int count = getCrashCount();
        long crashTime = System.currentTimeMillis();
        // With the default 30000 ms, a crash 12 s after start takes the count from 2 to 3, while a
        // crash at 45 s stores 0 instead of incrementing.
        if (Math.abs(crashTime - startupTime) > mSafeModeContext.PRECONDITION_TIMEOUT) {//此处为Crash-Free，可以恢复所有数据
            sp.edit().putInt(CRASH_COUNT_SP_KEY, 0).apply();
        } else {
            sp.edit().putInt(CRASH_COUNT_SP_KEY, count + 1).apply();
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new Date());
        // Time and type are written with separate apply calls after the count update.
        sp.edit().putString(CRASH_TIME_SP_KEY, date).apply();
        //记录crash的类型
        sp.edit().putInt(CRASH_TYPE, where).apply();
    }

}
