/*
 * Tracks the main process's memory by periodically reading /proc/self/maps while the process is in
 * the foreground. Each read is parsed by MapsParser and grouped by MapsGrouper into a map from
 * group key to a long array. MonitorCallbacks turns foreground, background and top-app changes
 * into collector runs that are posted to the work handler, and a serial number lets only the most
 * recently scheduled run do any work. Samples gathered for one top app are averaged into a bounded
 * history when that app ends. That history can be exported as text by getReportInfo. When a group
 * grows past a configured threshold, either between two consecutive samples or between two per-app
 * averages, the maps text is passed to MemoryMapsReporter.
 */
package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.CircularArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.fulllinktracker.api.FullLinkSdk;
import com.alipay.android.phone.fulllinktracker.api.component.IFLStartAppMonitor;
import com.alipay.android.phone.mobilesdk.apm.resource.ActivityLifeCycleCallbacksAdapter;
import com.alipay.android.phone.mobilesdk.apm.resource.diagnos.MapsGrouper;
import com.alipay.android.phone.mobilesdk.apm.resource.diagnos.MapsParser;
import com.alipay.android.phone.mobilesdk.apm.util.HandlerFactory;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.mdap.BehaviorEventListener;
import com.alipay.mobile.mdap.MdapLogDispatcher;
import com.alipay.mobile.quinox.data.DataProvider;
import com.alipay.mobile.quinox.utils.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * Process-wide singleton. init must run before any start or stop, since both read mMemoryConfig,
 * which initConfig fills in. Collection itself runs on the work handler, while lifecycle events
 * arrive on their own callbacks.
 */
@Keep
public class AppMemoryMonitor {
    public static final boolean DEBUG = false;

    private static final String TAG = "AppMemoryMonitor";
    private static final String APP_MEMORY_MONITOR_CONFIG = "app_memory_monitor_config";
    private static final String APP_MEMORY_REPORT_CONFIG = "top_app_memory_report_config";

    /**
     * Marks a comparison between two consecutive raw samples. ENTIRECHECK marks a comparison
     * between the averaged items of two consecutive apps; the value picks which threshold map the
     * report uses.
     */
    public static final String SINGLECHECK = "singlecheck";
    public static final String ENTIRECHECK = "entirecheck";

    /**
     * Cached lazily by getTopApp once LauncherApplicationAgent reports that it is initialized.
     */
    private static MicroApplicationContext sMicroApplicationContext;

    /**
     * Single listener that receives activity resumes, process foreground/background changes, click
     * behavior events and full-link page logs, and forwards them into the monitor's shared state.
     */
    static class MonitorCallbacks extends ActivityLifeCycleCallbacksAdapter implements IFLStartAppMonitor, ProcessFgBgWatcher.FgBgCallback, BehaviorEventListener {

        /**
         * Held weakly so that tracking the top app does not keep a finished MicroApplication
         * reachable.
         */
        private WeakReference<MicroApplication> topAppRef = null;
        /**
         * Read by collectAppMemoryUsage to decide whether to schedule the next poll.
         */
        private boolean inForeground = false;

        public void updateTopApp() {
            setCurrentTopApp(getTopApp());
        }

         @Override
        public void onActivityResumed(Activity activity) {
            // Posted to the callback handler so that reading the top app and calling
            // onTopAppChanged happen off the resume callback. The comparison is by reference, so
            // resuming another activity of the same app triggers nothing.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    MicroApplication topApp = getTopApp();
                    MicroApplication lastTopApp = getCurrentTopApp();
                    LoggerFactory.getTraceLogger().debug(TAG, "TopApp: " + lastTopApp + " -> " + topApp);
                    if (topApp != lastTopApp) {
                        setCurrentTopApp(topApp);
                        AppMemoryMonitor.getInstance().onTopAppChanged(lastTopApp, topApp);
                    }
                }
            });
        }

        @Override
        public void onMoveToForeground(String previousActivityName) {
            LoggerFactory.getTraceLogger().debug(TAG, "onMoveToForeground: [" + previousActivityName + "]");
            // The foreground timestamp is recorded only on a background-to-foreground transition,
            // while start is called every time; the mStarted compare-and-set inside start ignores
            // repeats.
            if (!inForeground) {
                LoggerFactory.getTraceLogger().debug(TAG, "moved to foreground");
                inForeground = true;
                getInstance().mLastForegroundTimeMillis = timeMarkMillis();
            }
            getInstance().start();
        }

        @Override
        public void onMoveToBackground(String activityName) {
            LoggerFactory.getTraceLogger().debug(TAG, "onMoveToBackground: [" + activityName + "]");
            // stop schedules a final END collection, and that run closes out the current app's
            // samples.
            inForeground = false;
            getInstance().stop();
        }

        public MicroApplication getCurrentTopApp() {
            if (topAppRef != null) {
                return topAppRef.get();
            }
            return null;
        }

        private void setCurrentTopApp(MicroApplication app) {
            if (app == null) {
                topAppRef = null;
            } else {
                topAppRef = new WeakReference<MicroApplication>(app);
            }
        }

        private static void postToHandler(Runnable runnable) {
            HandlerFactory.getInstance()
                    .getCallbackHandler()
                    .post(runnable);
        }

        /**
         * Holds only "clicked"; onBehaviorEvent checks that same literal directly.
         */
        private ArrayList<String> actionIds = new ArrayList<String>((Arrays.asList("clicked")));

        /**
         * Records the last click position into the shared BehaviorInfo. Any "_x" run up to the
         * next dot is replaced with "_N" and the result must split into exactly four dot-separated
         * parts. For example, "a1.b2_37.c3.d4" becomes "a1.b2_N.c3.d4", so spmAB is "a1.b2_N",
         * while spmId keeps the raw "a1.b2_37.c3.d4". A null seedID throws, and the catch swallows
         * it.
         */
        public void onBehaviorEvent(final long sendTime, final String actionType, final String seedID, String[] extraParams) {
            try {
                if("clicked".equalsIgnoreCase(actionType) && seedID.contains(".")){
                    String normalizedSpmId = seedID.replaceAll("_([^.]+)","_N");
                    String[] segments = normalizedSpmId.split("\\.");
                    // Ids that do not have four segments are ignored, and the previous spm values
                    // stay in place.
                    if(segments.length != 4){
                        return;
                    }
                    String spmAB = segments[0]+"."+segments[1];
                    BehaviorInfo bi = getInstance().mCurrentBehaviorInfo;
                    bi.spmAB = spmAB;
                    bi.spmId = seedID;
                    Log.d(TAG, "BehaviorInfo update: "+ bi.toString());
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "MdapLogObserver.onLogAppend save spm data ERROR!", e);
            }
        }

        public List<String> getActionIds(){
            return actionIds;
        }

        @Override
        public void onFLMonitorLog(String appId, String pageUri, String ldbjInfo, long time) {
            if(!TextUtils.isEmpty(ldbjInfo)){
                getInstance().mCurrentBehaviorInfo.pageId = ldbjInfo;
            }
        }
    }

    /**
     * Set before the main-process check, so init becomes a no-op on every later call, even in
     * processes that never set up monitoring.
     */
    private boolean mInited = false;
    /**
     * Guards start and stop against repeats. A queued collector run also reads it to decide
     * whether to keep polling.
     */
    private final AtomicBoolean mStarted = new AtomicBoolean();

    private AppMemoryConfig mMemoryConfig;
    private TopAppMemoryReportConfig mTopMemoryReportConfig;

    private MapsGrouper mMapsGrouper;
    /**
     * Previous raw sample, used as the baseline for SINGLECHECK comparisons. It is replaced after
     * each collection, even by null when a read fails.
     */
    private AppMemoryInfoSampling mLastSampling = null;
    /**
     * Shared with MonitorCallbacks, which writes the click and page fields into it. Its JSON
     * becomes the behaviorinfo of single-check reports.
     */
    private final BehaviorInfo mCurrentBehaviorInfo = new BehaviorInfo();
    private final MonitorCallbacks mTopAppsMonitor = new MonitorCallbacks();

    /**
     * Averaged items for recently finished apps, oldest first. endCurrentApp keeps its size at or
     * below maxRecentApp.
     */
    private final CircularArray<AppMemoryInfoItem> mRecentAppMemoryInfoArray = new CircularArray<AppMemoryInfoItem>();
    /**
     * Raw samples of the app currently on top. They are collapsed into one item and cleared when
     * an END or APP_CHANGED run arrives.
     */
    private final List<AppMemoryInfoSampling> mCurrentAppSamplingList = new ArrayList<AppMemoryInfoSampling>();

    /**
     * Maps text captured when the previous app's item was finished, used as the older file in
     * ENTIRECHECK reports.
     */
    private String mLastAppMapsContents = null;
    /**
     * Most recent /proc/self/maps text. collectAppMemoryUsageImpl overwrites it on every run,
     * including with null when the read fails.
     */
    private String  mCurrentAppMapsContent = null;
    private String mCurrentAppId;

    /**
     * Process age in seconds at the moment monitoring was enabled, printed by getReportInfo as
     * InitDelay.
     */
    private long mInitDelaySeconds = 0;
    private long mLastSamplingTimeMillis = 0;
    private long mLastForegroundTimeMillis = 0;

    private static class SingletonHolder{
        static final AppMemoryMonitor sInstance = new AppMemoryMonitor();
    }

    public static AppMemoryMonitor getInstance(){
        return SingletonHolder.sInstance;
    }

    private AppMemoryMonitor() {
    }

    /**
     * Static entry point that renders the recent per-app history as text. It returns null when
     * monitoring is disabled, not yet configured, has no finished items, or when formatting
     * throws. The header shows seconds since the last foreground move (or -1 if none), the init
     * delay and the process age. After it come the item count and the time span, then one JSON
     * line per item, oldest first.
     */
    @Keep // NOTE: don't remove
    public static String getReportInfo() {
        try {
            AppMemoryMonitor obj = getInstance();
            if (obj.mMemoryConfig == null || !obj.mMemoryConfig.enable) {
                LoggerFactory.getTraceLogger().debug(TAG, "disabled");
                return null;
            }

            CircularArray<AppMemoryInfoItem> itemList = obj.mRecentAppMemoryInfoArray;
            if (itemList.isEmpty()) {
                LoggerFactory.getTraceLogger().debug(TAG, "no mem info");
                return null;
            }

            StringWriter sw = new StringWriter();
            PrintWriter writer = new PrintWriter(sw);
            writer.write("LastForegroundTime=");
            long now = timeMarkMillis();
            // A zero timestamp means onMoveToForeground has never run, so -1 is printed in place
            // of a made-up age.
            if ((obj.mLastForegroundTimeMillis > 0 ) ) {
                long ago = (now-obj.mLastForegroundTimeMillis) / 1000;
                writer.print(ago);
            }else{
                writer.print(-1);
            }
            writer.print("s InitDelay=");
            writer.print(obj.mInitDelaySeconds);
            writer.print("s ProcessAliveTime=");
            writer.print(getProcessAliveTimeMillis()/1000);
            writer.print("s");
            writer.println();

            final AppMemoryInfoItem lastItem = itemList.getLast();
            final AppMemoryInfoItem firstItem = itemList.getFirst();
            // The span runs from the oldest item's first sample to the newest item's last sample,
            // truncated to whole seconds; for example, 125500 ms becomes 125.
            long totalDuration = (lastItem.endTimeMillis - firstItem.startTimeMillis)/1000;

            writer.print("MemoryInfo: ");
            writer.print("itemCount=");
            writer.print(itemList.size());
            writer.print(" duration=");
            writer.print(totalDuration);
            writer.println("s");
            writer.println();

            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                AppMemoryInfoItem item = itemList.get(i);
                writer.print("Item #");
                writer.println(i);

                JSON.writeJSONStringTo(item, writer);
                writer.println();
            }

            writer.flush();

            String text = sw.toString();
            LoggerFactory.getTraceLogger().debug(TAG, "reportInfo: "+text);
            return text;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "get report info", e);
        }
        return null;
    }

    /**
     * Has any effect only once, only in the main process, and only when the config enables it.
     * After registering the listeners, it replays the current foreground or background state,
     * because the watcher reports only later transitions. When started in the background, stop is
     * reached with mStarted false and just logs and returns.
     */
    public void init() {
        LoggerFactory.getTraceLogger().debug(TAG, "init");
        if (mInited) {
            LoggerFactory.getTraceLogger().warn(TAG, "already init");
            return;
        }
        mInited = true;

        if (!LoggerFactory.getProcessInfo().isMainProcess()){
            return;
        }

        // Must run before the enable check, since mMemoryConfig is null until initConfig assigns
        // it.
        initConfig();
        if (!mMemoryConfig.enable) {
            LoggerFactory.getTraceLogger().info(TAG, "disabled by config");
            return;
        }
        //calculate app launch time
        mInitDelaySeconds = getProcessAliveTimeMillis() / 1000;
        LoggerFactory.getTraceLogger().debug(TAG, "init delay: " + mInitDelaySeconds+" s");

        Application context = ContextHolder.getContext();
        context.registerActivityLifecycleCallbacks(mTopAppsMonitor);

        ProcessFgBgWatcher fgbgNotifier = ProcessFgBgWatcher.getInstance();
        fgbgNotifier.registerCallback(mTopAppsMonitor);
        // Behavior and page listeners feed only the threshold reports, so they are registered only
        // when reporting is enabled.
        if(mTopMemoryReportConfig.enable){
            MdapLogDispatcher.registerBehaviorEventListener(mTopAppsMonitor);
            // (page change callback)
            FullLinkSdk.getDriverApi().registerFLStartAppMonitor(mTopAppsMonitor);
        }

        if (fgbgNotifier.isProcessForeground(context)) {
            mTopAppsMonitor.onMoveToForeground(fgbgNotifier.getLastFgActivity());
        } else {
            mTopAppsMonitor.onMoveToBackground(fgbgNotifier.getLastFgActivity());
        }
        LoggerFactory.getTraceLogger().debug(TAG, "init complete");
    }

    /**
     * Subtracts the stored launch mark from elapsedRealtime. It returns 0 when no Long is stored
     * under "process_launch_time".
     */
    private static long getProcessAliveTimeMillis() {
        Object obj = DataProvider.getData("process_launch_time");
        if(obj instanceof Long){
            return SystemClock.elapsedRealtime() - (Long)obj;
        }
        return 0;
    }

    /**
     * Refreshes the cached top app and its id before scheduling an immediate START run, so the
     * first sample is tagged with the app that is on top now.
     */
    private void start() { // start to monitor
        //check enable
        if (!mMemoryConfig.enable) {
            LoggerFactory.getTraceLogger().info(TAG, "disabled by config");
            return;
        }
        if (!mStarted.compareAndSet(false, true)) {
            LoggerFactory.getTraceLogger().debug(TAG, "already started");
            return;
        }
        mTopAppsMonitor.updateTopApp();
        mCurrentAppId = getAppId(mTopAppsMonitor.getCurrentTopApp());
        scheduleCollector(AppMemoryCollectorRunnable.RUN_TYPE_START, 0, mCurrentAppId, null);
        LoggerFactory.getTraceLogger().debug(TAG, "started");
    }

    /**
     * The END run is tagged with mCurrentAppId, so the samples collected so far are closed out
     * under the app that was last on top.
     */
    private void stop() { // stop monitoring
        if (!mStarted.compareAndSet(true, false)) {
            LoggerFactory.getTraceLogger().error(TAG, "not running");
            return;
        }
        scheduleCollector(AppMemoryCollectorRunnable.RUN_TYPE_END, 0, mCurrentAppId, null);
        LoggerFactory.getTraceLogger().debug(TAG, "stopped");
    }

    /**
     * Wall-clock time. Sampling, scheduling and foreground timestamps all use this same clock, so
     * their differences are consistent.
     */
    private static long timeMarkMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Incremented for every scheduled run. A run whose serial is no longer the latest skips its
     * work, so at most one collector chain stays active.
     */
    private final AtomicInteger mSerialNumber = new AtomicInteger();
    /**
     * One scheduled collection. It carries the run type, the app it closes or samples, the next
     * app for APP_CHANGED runs, and its serial.
     */
    private static class AppMemoryCollectorRunnable implements Runnable {
        public static final int RUN_TYPE_START = 1;
        public static final int RUN_TYPE_END = 2;
        public static final int RUN_TYPE_POLL = 3;
        public static final int RUN_TYPE_APP_CHANGED = 4;

        @RunType
        int runType;
        long scheduledRunTime;
        String currentApp;
        String nextApp;
        int serialNumber;

        @Override
        public void run() {
            long delay = timeMarkMillis() - scheduledRunTime;
            LoggerFactory.getTraceLogger().debug(TAG, "collector schedule delay:" + delay + " ms，" +
                    "type:" + runType
                    + ", serial:" + serialNumber
                    + ", app:" + currentApp +"->"+ nextApp);
            // A positive difference means another run was scheduled after this one. For example,
            // serial 7 sees a counter of 8 when an app change was posted after it, so the older
            // poll returns and the chain continues from the newer run.
            int inFlightCount = getInstance().mSerialNumber.get() - serialNumber;
            if (inFlightCount > 0) {
                LoggerFactory.getTraceLogger().info(TAG, "in flight: " + inFlightCount);
                return;
            }
            getInstance().collectAppMemoryUsage(runType, currentApp, nextApp);
        }
    }

    /**
     * Every call supersedes any run still queued, because the new serial makes the older ones
     * skip. For example, an APP_CHANGED posted while a POLL is pending cancels that poll's work.
     */
    private void scheduleCollector(@RunType int type, long delay, String currentApp, String nextApp) {
        Handler handler = getWorkHandler();
        AppMemoryCollectorRunnable r = new AppMemoryCollectorRunnable();
        r.runType = type;
        r.currentApp = currentApp;
        r.nextApp = nextApp;
        r.serialNumber = mSerialNumber.incrementAndGet();
        r.scheduledRunTime = timeMarkMillis() + delay;
        handler.postDelayed(r, delay);

        LoggerFactory.getTraceLogger().debug(TAG,"schedule collector, type:" + type + ", delay:" + delay + "ms, serial:" + r.serialNumber);
    }

    private void onTopAppChanged(MicroApplication previousApp, MicroApplication currentApp) {
        // Clears the click and page info of the previous app before tagging it with the new id.
        // mCurrentAppId changes at once, so later polls are credited to the new app even while the
        // APP_CHANGED run is still waiting on appDelay.
        mCurrentBehaviorInfo.reset();
        String prevId = getAppId(previousApp);
        String currentId = getAppId(currentApp);
        mCurrentBehaviorInfo.appId = currentId;
        mCurrentAppId = currentId;
        LoggerFactory.getTraceLogger().info(TAG, "onTopAppChanged: " + prevId + " -> " + currentId);
        scheduleCollector(AppMemoryCollectorRunnable.RUN_TYPE_APP_CHANGED, mMemoryConfig.appDelay, prevId, currentId);
    }

    /**
     * Runs on the work handler. It takes one sample, files it by run type, compares it with the
     * previous sample, and then reschedules a POLL after checkInterval. Rescheduling happens only
     * while still started and in the foreground, so the END run that stop queues ends the chain.
     */
    private void collectAppMemoryUsage(@RunType int runType, String currentApp, String nextApp) {
        LoggerFactory.getTraceLogger().debug(TAG, "start sampling memory usage: app:" + currentApp + ", nextApp:" + nextApp);
        try {
            long now = timeMarkMillis();
            // With no earlier sampling the interval is set to -1000 so that the log shows -1.0
            // seconds.
            long interval = mLastSamplingTimeMillis > 0 ? (now - mLastSamplingTimeMillis) : -1000;
            LoggerFactory.getTraceLogger().debug(TAG,"actual sampling interval: " + interval/1000f+" seconds");
            // Saved before collectAppMemoryUsageImpl replaces mCurrentAppMapsContent, so the
            // single check can pass both the new and the old maps text.
            String lastAppMapsContent = mCurrentAppMapsContent;
            AppMemoryInfoSampling sampling = collectAppMemoryUsageImpl();
            handleSampleResult(sampling, runType, currentApp, nextApp);
            // A single check needs two successful samples in a row. A failed read makes this
            // sample null, and the next run also skips the check because mLastSampling is then
            // null.
            if(sampling != null && mLastSampling != null){
                Map<String, long[]> curInfo = sampling.detailMemoryInfo;
                Map<String, long[]> lastInfo = mLastSampling.detailMemoryInfo;
                topAppMemoryUsageReport(curInfo, lastInfo, mCurrentAppMapsContent, lastAppMapsContent, SINGLECHECK,"");
            }

            mLastSamplingTimeMillis = timeMarkMillis();
            mLastSampling = sampling;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "collect memory", e);
        }

        if (!mStarted.get()) {
            return;
        }

        if(!mTopAppsMonitor.inForeground){
            LoggerFactory.getTraceLogger().info(TAG, "in background");
            return;
        }

        scheduleCollector(AppMemoryCollectorRunnable.RUN_TYPE_POLL, mMemoryConfig.checkInterval, mCurrentAppId, null);

    }

    @Nullable
    private AppMemoryInfoSampling collectAppMemoryUsageImpl() {
        long start = timeMarkMillis();
        String appId = getAppId(getTopApp());
        String content = null;
        try {
            content = readFileAsUtf8(new File("/proc/self/maps"));
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().error(TAG, "fail read maps: " + e);
        }
        mCurrentAppMapsContent = content;
        if (TextUtils.isEmpty(content)) {
            LoggerFactory.getTraceLogger().error(TAG, "no maps info");
            return null;
        }
        MapsParser parser = new MapsParser();
        List<MapsParser.MapEntry> entries = parser.parse(content);
        MapsGrouper grouper = getMapsGrouper();
        Map<String, long[]> group = grouper.group(entries);
        AppMemoryInfoSampling sampling = new AppMemoryInfoSampling();
        sampling.appId = appId;
        sampling.timeMillis = start;
        sampling.detailMemoryInfo = group;
        long cost = timeMarkMillis() - start;
        LoggerFactory.getTraceLogger().debug(TAG, "collect cost " + cost + " ms");
        return sampling;
    }

    /**
     * START clears the list and then falls through into POLL, so both add the sample. END and
     * APP_CHANGED finish the current app with its samples. When an app change was delayed by
     * appDelay, the new sample is left out of the old app and seeds the new app's list instead.
     * END also drops the grouper so that a later START builds a new one.
     */
    private void handleSampleResult(@Nullable AppMemoryInfoSampling sampling, @RunType int runType, String currentAppId, String nextAppId) {
        LoggerFactory.getTraceLogger().debug(TAG, "handleSampleResult(): runType = [" + runType + "], currentAppId = [" + currentAppId + "], nextAppId = [" + nextAppId + "], sampling="+ JSON.toJSONString(sampling));
        switch (runType) {
            case AppMemoryCollectorRunnable.RUN_TYPE_START:
                mCurrentAppSamplingList.clear();
            case AppMemoryCollectorRunnable.RUN_TYPE_POLL:
                if(sampling != null){ // cached in memory
                    mCurrentAppSamplingList.add(sampling);
                }
                break;
            case AppMemoryCollectorRunnable.RUN_TYPE_END:
            case AppMemoryCollectorRunnable.RUN_TYPE_APP_CHANGED:
                // With appDelay greater than 0 the sample is taken after the switch and belongs to
                // the next app. With appDelay 0 it counts for both the old app, as its last
                // sample, and the new app, as its first.
                if(sampling != null && !(runType == AppMemoryCollectorRunnable.RUN_TYPE_APP_CHANGED && mMemoryConfig.appDelay > 0)){
                    mCurrentAppSamplingList.add(sampling);
                }
                endCurrentApp(mCurrentAppSamplingList, currentAppId, nextAppId);
                mCurrentAppSamplingList.clear();
                if(runType == AppMemoryCollectorRunnable.RUN_TYPE_APP_CHANGED){
                    if(sampling != null){
                        mCurrentAppSamplingList.add(sampling);
                    }
                }else{
                    mMapsGrouper = null;
                }
                break;
        }

    }

    /**
     * An empty list is skipped, so a switch that has no samples leaves the history unchanged. The
     * baseline for ENTIRECHECK is the newest existing item, read before the new item is appended.
     * For the first item it is an empty map, which matches no keys and so cannot report.
     */
    private void endCurrentApp(@NonNull List<AppMemoryInfoSampling> list, String appId, String nextAppId) {
        if (list.isEmpty()) {
            LoggerFactory.getTraceLogger().warn(TAG, "no sampling: " + appId + ", " + nextAppId);
            return;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "endCurrentApp: " + appId + ", sample size: " + list.size()+ ", nextApp: "+ nextAppId);

        AppMemoryInfoItem appMemoryInfo = getAppMemoryInfoItem(list, appId);

        // Trims so that the size after addLast is at most maxRecentApp. For example, with
        // maxRecentApp 5 and 5 stored items, 1 is removed and the size returns to 5.
        final int removeCount = mRecentAppMemoryInfoArray.size() - mMemoryConfig.maxRecentApp + 1;
        if (removeCount > 0) {
            mRecentAppMemoryInfoArray.removeFromStart(removeCount);
        }
        Map<String, long[]> lastInfo = null;
        if(mRecentAppMemoryInfoArray.isEmpty()){
            lastInfo = new HashMap<String, long[]>();
        }else{
            AppMemoryInfoItem lastItem = mRecentAppMemoryInfoArray.getLast();
            lastInfo = lastItem.avgMemoryInfo;
        }
        mRecentAppMemoryInfoArray.addLast(appMemoryInfo);
        Map<String, long[]> curInfo= appMemoryInfo.avgMemoryInfo;
        // Here the behaviorinfo field gets the app id, not serialized BehaviorInfo. The maps text
        // recorded for this app end becomes the baseline for the next app.
        topAppMemoryUsageReport(curInfo, lastInfo, mCurrentAppMapsContent, mLastAppMapsContents, ENTIRECHECK,appId);
        mLastAppMapsContents = mCurrentAppMapsContent;
        String infoJson = JSON.toJSONString(appMemoryInfo);
        LoggerFactory.getTraceLogger().info(TAG, "app memory: "+infoJson);
    }

    /**
     * Needs a non-empty list in time order. The first and last sample times give the span,
     * truncated to whole seconds.
     */
    private AppMemoryInfoItem getAppMemoryInfoItem(@NonNull List<AppMemoryInfoSampling> list, String appId) {
        AppMemoryInfoSampling lastInfo = list.get(list.size() - 1);
        long startTime = list.get(0).timeMillis;
        long endTime = lastInfo.timeMillis;
        long totalDuration = (endTime - startTime) / 1000;

        Map<String, long[]> avgMap = new HashMap<String, long[]>();
        for (AppMemoryInfoSampling sample : list) {
            if (sample.detailMemoryInfo == null) {
                continue;
            }
            for (Map.Entry<String, long[]> entry : sample.detailMemoryInfo.entrySet()) {
                String key = entry.getKey();
                long[] value = entry.getValue();
                long[] sum = avgMap.get(key);
                if (sum == null) {
                    sum = new long[3];
                    avgMap.put(key, sum);
                }
                // Slots 0 and 1 sum the two values, and slot 2 counts the samples that contain the
                // key.
                sum[0] += value[0];
                sum[1] += value[1];
                sum[2] += 1;
            }
        }

        Map<String, long[]> avgInfo = new HashMap<String, long[]>();
        for (Map.Entry<String, long[]> entry : avgMap.entrySet()) {
            String key = entry.getKey();
            long[] sum = entry.getValue();
            long count = sum[2];
            // The average divides by the number of samples containing that key, not by the list
            // size. For example, values 10 and 20 in two out of three samples average to 15.
            avgInfo.put(key, new long[]{sum[0] / count, sum[1] / count});
        }

        AppMemoryInfoItem appMemoryInfo = new AppMemoryInfoItem();
        appMemoryInfo.appId = appId;
        appMemoryInfo.startTimeMillis = startTime;
        appMemoryInfo.endTimeMillis = endTime;
        appMemoryInfo.durationSeconds = totalDuration;
        appMemoryInfo.avgMemoryInfo = avgInfo;
        appMemoryInfo.samplingCount = list.size();
        return appMemoryInfo;
    }

    /**
     * Compares slot 0 of each key named in the chosen threshold map. Keys missing from either map
     * are ignored, and only growth strictly above the threshold counts. For example, 5000 now
     * against 3000 before gives 2000, which is reported when the threshold is 1500. Any failure is
     * logged and swallowed, so reporting never breaks collection.
     */
    private void topAppMemoryUsageReport(@NonNull Map<String, long[]> curInfo, @NonNull Map<String, long[]> lastInfo, @Nullable String mCurrentAppMapsContent, @Nullable String lastAppMapsContent, String checkType, String mBehaviorInfo) {
        try {
            if (!mTopMemoryReportConfig.enable) {
                return;
            }
            JSONObject reportMemoryConf = null;
            if(checkType.equals(SINGLECHECK)){
                reportMemoryConf = mTopMemoryReportConfig.singleWarnMemoryConf;
            }else{
                reportMemoryConf = mTopMemoryReportConfig.entirWarnMemoryConf;
            }
            if(reportMemoryConf != null && !reportMemoryConf.isEmpty()){
                HashMap<String, String> reportMemInfo = new HashMap<String, String>();
                for(String key : reportMemoryConf.keySet()){
                    long threshold = reportMemoryConf.getLongValue(key);
                    if(curInfo.containsKey(key) && lastInfo.containsKey(key)){
                        long curvalue = curInfo.get(key)[0];
                        long lastvalue = lastInfo.get(key)[0];
                        long memdiff = curvalue - lastvalue;
                        Log.d(TAG, "TopMeminfoReport, key: "+key + " value: "+memdiff);
                        if(memdiff > threshold){
                            reportMemInfo.put(key, String.valueOf(memdiff));
                        }
                    }
                }
                if(!reportMemInfo.isEmpty()){
                    Map<String, String> memInfoMap = new HashMap<String, String>();
                    // The keys that went over their threshold are joined with "&" into memorykey.
                    memInfoMap.put("memorykey", TextUtils.join("&",reportMemInfo.keySet()));
                    memInfoMap.put("checkType",checkType);
                    memInfoMap.put("curmemory", JSON.toJSONString(curInfo));
                    memInfoMap.put("lastmemory", JSON.toJSONString(lastInfo));
                    memInfoMap.put("warnMeminfo", JSON.toJSONString(reportMemInfo));
                    memInfoMap.put("behaviorinfo", (checkType.equals(SINGLECHECK)? JSON.toJSONString(mCurrentBehaviorInfo) : mBehaviorInfo));
                    MemoryMapsReporter.getInstance().mapsFileReport(mCurrentAppMapsContent, lastAppMapsContent, memInfoMap);
                    LoggerFactory.getTraceLogger().info(TAG, "topAppMemoryUsageReport, " + "checkType: " +checkType+ " reportMemInfo: " + reportMemInfo +" BehaviorInfo: "+mCurrentBehaviorInfo.toString());
                }
            }
        } catch (Throwable  e) {
            LoggerFactory.getTraceLogger().error(TAG, "topAppMemoryUsageReport(): " + e.getMessage());
        }
    }

    /**
     * Does nothing once both configs are set. A missing service, empty or unparseable text, an
     * invalid memory config, or a thrown error all fall back to default instances. A config parsed
     * before an error is still kept.
     */
    private void initConfig() {
        if (mMemoryConfig != null && mTopMemoryReportConfig != null) {
            return;
        }
        AppMemoryConfig memoryConfig = null;
        TopAppMemoryReportConfig topMemoryConfig = null;
        try {
            ConfigService svc = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
            if(svc == null){
                memoryConfig = new AppMemoryConfig();
                topMemoryConfig = new TopAppMemoryReportConfig();
            }else{
                //app memory monitor setting
                String content = svc.getConfig(APP_MEMORY_MONITOR_CONFIG);
                LoggerFactory.getTraceLogger().debug(TAG, "config: " + content);
                if (!TextUtils.isEmpty(content)) {
                    memoryConfig = JSON.parseObject(content, AppMemoryConfig.class);
                    // isValidConfig rejects the parsed object, which means defaults are used and
                    // no partly valid settings apply.
                    if (memoryConfig == null || !memoryConfig.isValidConfig()) {
                        LoggerFactory.getTraceLogger().error(TAG, "invalid config");
                        memoryConfig = null;
                    }
                }
                //mem report setting
                String configReport = svc.getConfig(APP_MEMORY_REPORT_CONFIG);
                LoggerFactory.getTraceLogger().debug(TAG, "configReport: " + configReport);
                if (!TextUtils.isEmpty(configReport)) {
                    topMemoryConfig = JSON.parseObject(configReport, TopAppMemoryReportConfig.class);
                    if (topMemoryConfig == null) {
                        LoggerFactory.getTraceLogger().error(TAG, "invalid topMemoryConfig");
                    }
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "init config error", e);
        }
        if (memoryConfig == null) {
            memoryConfig = new AppMemoryConfig();
        }
        mMemoryConfig = memoryConfig;
        LoggerFactory.getTraceLogger().debug(TAG, "final config: " + memoryConfig);

        if(topMemoryConfig == null){
            topMemoryConfig = new TopAppMemoryReportConfig();
        }
        mTopMemoryReportConfig = topMemoryConfig;
        LoggerFactory.getTraceLogger().debug(TAG, "final topMemoryConfig: " + topMemoryConfig);
    }

    @NonNull
    private MapsGrouper getMapsGrouper() {
        if (mMapsGrouper == null) {
            mMapsGrouper =  new MapsGrouper();
        }
        return mMapsGrouper;
    }

    private Handler getWorkHandler() {
        return HandlerFactory.getInstance().getWorkHandler();
    }

    private static String getAppId(MicroApplication app) {
        String appId = null;
        if (app != null) {
            appId = app.getAppId();
        }
        return appId;
    }

    /**
     * Returns null until LauncherApplicationAgent is initialized. After that the context is cached
     * in the static field and reused.
     */
    private static MicroApplication getTopApp(){
        MicroApplication app = null;
        if(sMicroApplicationContext != null){
            app= sMicroApplicationContext.getTopApplication();
        }else if(LauncherApplicationAgent.isInited()){
            sMicroApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            app = sMicroApplicationContext.getTopApplication();
        }
        return app;
    }

    /**
     * Reads the whole file and decodes it with the platform default charset. A null file gives
     * null, not an exception.
     */
    public static String readFileAsUtf8(File file) throws IOException {
        if(file == null){
            return null;
        }
        Source fileSource = Okio.source(file);
        BufferedSource bs = null;
        try{
            bs = Okio.buffer(fileSource);
            return bs.readString(Charset.defaultCharset());
        }finally {
            // The buffer is closed first. If that close throws, the underlying source is closed
            // before the error is rethrown. Otherwise the source is closed afterwards, including
            // when the buffer was never created.
            if(bs != null){
                try {
                    bs.close();
                } catch (Throwable e) {
                    fileSource.close();
                    throw e;
                }
            }
            fileSource.close();
        }
    }

}
