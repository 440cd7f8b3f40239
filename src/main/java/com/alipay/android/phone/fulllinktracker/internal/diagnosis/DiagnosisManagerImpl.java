/*
 * Routes tracking events to pluggable diagnosis modules along three paths. Exception and
 * performance modules are created by reflection the first time updateConfig runs with the matching
 * option on, then receive page, app and numbered performance events; performance events sent
 * before that are queued and replayed once. Normal diagnosis turns config links into WorkUnits
 * keyed by first-page id. dispatchPageSwitch copies them into a 20-slot pending array and advances
 * or drops them as pages change. dispatchKey starts a module at a link's start key and ends it at
 * its end key, with a handler-posted timeout; rollbackPage and an emptied config cancel all
 * pending units.
 */
package com.alipay.android.phone.fulllinktracker.internal.diagnosis;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.android.phone.fulllinktracker.api.component.AbsFLDiagnosisModule;
import com.alipay.android.phone.fulllinktracker.api.component.AbsFLExceptionDiagnosisModule;
import com.alipay.android.phone.fulllinktracker.api.component.AbsFLPerformanceDiagnosisModule;
import com.alipay.android.phone.fulllinktracker.api.component.IFLLog;
import com.alipay.android.phone.fulllinktracker.api.data.FLAdvancedOptions;
import com.alipay.android.phone.fulllinktracker.api.data.FLConfig;
import com.alipay.android.phone.fulllinktracker.api.data.FLDiagnosisInfo;
import com.alipay.android.phone.fulllinktracker.api.data.FLPage;
import com.alipay.android.phone.fulllinktracker.api.util.Lazy;
import com.alipay.android.phone.fulllinktracker.internal.chain.ChainPointWorker;
import com.alipay.android.phone.fulllinktracker.internal.util.UnsafeLazy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * TimeoutRunnable reads and clears mPendingWorkUnit on the thread behind mWorkHandler, so the
 * pending array is touched from that thread as well as from whichever thread calls the dispatch
 * methods; none of the fields here are guarded by a lock.
 */
public final class DiagnosisManagerImpl implements IDiagnosisManager {

    private static final String TAG = "FLink.DiagnosisMgr";

    private final FLAdvancedOptions mOptions;
    private final ChainPointWorker mCPWorker;
    private final Lazy<Handler> mWorkHandler;
    private final IFLLog mLog;

    /**
     * Arrays.hashCode of the links from the last accepted config; a later update whose hash is
     * equal is treated as unchanged and leaves both the mapper and the pending units alone.
     */
    private int mLastLinkHash = 0;

    /**
     * K: pageId
     */
    private Map<String, List<WorkUnit>> mDiagnosisWorkUnitMapper = Collections.emptyMap();

    /**
     * Upper bound on links being tracked at once; when every slot is taken, dispatchPageSwitch
     * logs a warning and starts nothing new.
     */
    private static final int MAX_PENDING_SIZE = 20;
    /**
     * A slot is freed by setting it to null, never by compacting. TimeoutRunnable remembers a slot
     * index, so a unit must stay in the slot where it was first put.
     */
    private PendingWorkUnit[] mPendingWorkUnit = new PendingWorkUnit[MAX_PENDING_SIZE];

    /**
     * Last pair seen by dispatchPageSwitch or rollbackPage. Both methods write these fields, so a
     * rollback to the same pair as the previous switch (or the reverse) is ignored.
     */
    private String mLastPageId;
    private String mLastLinkId;

    /**
     * 异常诊断模块
     */
    private List<AbsFLExceptionDiagnosisModule> mExceptionDiagnosisList = Collections.emptyList();
    /**
     * 异常诊断模块加载标志
     */
    private volatile boolean isExceptionDiagnosisLoaded = false;
    /**
     * 标识上次是否调用了异常诊断模块的pageOnStart方法
     */
    private volatile boolean isExceptionDiagnosisCallStartLastTime = false;

    /**
     * 性能诊断模块
     */
    private List<AbsFLPerformanceDiagnosisModule> mPerformanceDiagnosisList = Collections
        .emptyList();
    /**
     * 性能诊断模块加载标志
     */
    private volatile boolean isPerformanceDiagnosisLoaded = false;

    // 性能诊断模块加载前暂存的任务
    private final List<DiagnosisTask> mConfigLoadedTasks = new LinkedList<>();

    /**
     * Only stores collaborators; no modules are loaded and no work units exist until updateConfig
     * is first called.
     */
    public DiagnosisManagerImpl(FLAdvancedOptions options, ChainPointWorker worker,
                                Lazy<Handler> handler, IFLLog log) {
        this.mOptions = options;
        this.mCPWorker = worker;
        this.mWorkHandler = handler;
        this.mLog = log;
    }

    @Override
    public final void updateConfig(FLConfig config) {
        /*
         * 1.加载异常诊断模块
         */
        if (mOptions.useExceptionDiagnosis && !isExceptionDiagnosisLoaded) {
            // The flag is raised before creation and creation swallows its own errors. A failed
            // load therefore leaves the list empty and is never retried on later updates.
            isExceptionDiagnosisLoaded = true;
            createExceptionDiagnosisModules();
        }

        /*
         * 2.加载性能诊断模块
         */
        if (mOptions.usePerformanceDiagnosis && !isPerformanceDiagnosisLoaded) {
            isPerformanceDiagnosisLoaded = true;
            // The module list has to be assigned before the replay below, otherwise
            // dispatchPerformanceEvent would find it empty and drop every queued task.
            createPerformanceDiagnosisModules();
            // 性能诊断模块至此加载完成
            doTasksAfterConfigLoaded();
        }

        /*
         * 3.更新普通诊断模块配置
         *   首次更新时配置为空则不做处理
         */
        if (mDiagnosisWorkUnitMapper.isEmpty()) {
            if (config == null || config.links == null || config.links.length == 0) {
                return;
            }
            mLastLinkHash = Arrays.hashCode(config.links);
            mDiagnosisWorkUnitMapper = transformData(config.links);
            mLog.d(TAG, "updateConfig, first update.");
        } else {
            if (config == null || config.links == null || config.links.length == 0) {
                // Drops both the mapper and every pending unit, which cancels diagnoses in flight.
                // mLastLinkHash is kept, but because the mapper is now empty the next non-empty
                // config goes through the first-update branch.
                mDiagnosisWorkUnitMapper = Collections.emptyMap();
                clearPendingWork();
                mLog.d(TAG, "updateConfig, config is null, clear pending work.");
            } else {
                final int linkHash = Arrays.hashCode(config.links);
                if (linkHash == mLastLinkHash) {
                    mLog.d(TAG, "updateConfig, config is the same as before.");
                    return;
                }
                mLastLinkHash = linkHash;
                // Pending units already in the array keep their own references to the old
                // matchItems and pages. Only units created by later page switches use the new
                // mapper.
                mDiagnosisWorkUnitMapper = transformData(config.links);
                mLog.d(TAG, "updateConfig, update successful.");
            }
        }
    }

    /**
     * Runs right after isPerformanceDiagnosisLoaded becomes true. From then on
     * addTaskAfterConfigLoaded rejects tasks, so the queue gets no new entries. Tasks are replayed
     * in insertion order through dispatchPerformanceEvent, which catches its own errors. The queue
     * is only cleared after the whole loop has run.
     */
    private void doTasksAfterConfigLoaded() {
        try {
            if (mConfigLoadedTasks.isEmpty())
                return;
            // The size is read before clear() so the log reports how many tasks were replayed.
            int count = mConfigLoadedTasks.size();
            for (DiagnosisTask task : mConfigLoadedTasks) {
                if (task != null) {
                    dispatchPerformanceEvent(task.taskType, task.clusterId, task.key, task.value);
                }
            }
            mConfigLoadedTasks.clear();
            mLog.d(TAG, "doTasksAfterConfigLoaded, complete, size: " + count);
        } catch (Throwable t) {
            mLog.e(TAG, "doTasksAfterConfigLoaded, unhandled error.", t);
        }
    }

    /**
     * Each map key becomes the id passed to attach, and each value is a class name loaded through
     * this class's loader and built with its no-arg constructor. A failure on any entry drops the
     * whole set. For example, with two entries where the second class is missing, the first module
     * is discarded and the list stays empty.
     */
    private void createPerformanceDiagnosisModules() {
        try {
            Map<String, String> classMap = mOptions.diagnosisProcessor
                .getPerformanceDiagnosisClassMap();
            if (classMap == null || classMap.isEmpty()) {
                return;
            }
            List<AbsFLPerformanceDiagnosisModule> tmp = new ArrayList<>(classMap.size());
            for (Map.Entry<String, String> item : classMap.entrySet()) {
                AbsFLPerformanceDiagnosisModule module = (AbsFLPerformanceDiagnosisModule) DiagnosisManagerImpl.class
                    .getClassLoader().loadClass(item.getValue()).newInstance();
                module.attach(item.getKey());
                tmp.add(module);
            }
            // The list is published only after every module has been built and attached, so
            // dispatchers never see a partly built list.
            mPerformanceDiagnosisList = tmp;
        } catch (Throwable t) {
            mLog.e(TAG, "createPerformanceDiagnosisModules, unhandled error.", t);
        }
    }

    /**
     * Same build-all-or-nothing scheme as the performance modules, applied to the exception class
     * map.
     */
    private void createExceptionDiagnosisModules() {
        try {
            Map<String, String> classMap = mOptions.diagnosisProcessor
                .getExceptionDiagnosisClassMap();
            if (classMap == null || classMap.isEmpty()) {
                return;
            }
            List<AbsFLExceptionDiagnosisModule> tmp = new ArrayList<>(classMap.size());
            for (Map.Entry<String, String> item : classMap.entrySet()) {
                AbsFLExceptionDiagnosisModule module = (AbsFLExceptionDiagnosisModule) DiagnosisManagerImpl.class
                    .getClassLoader().loadClass(item.getValue()).newInstance();
                module.attach(item.getKey());
                tmp.add(module);
            }
            mExceptionDiagnosisList = tmp;
        } catch (Throwable t) {
            mLog.e(TAG, "createExceptionDiagnosisModules, unhandled error.", t);
        }
    }

    /**
     * Empties every slot. Each started worker is closed before onCancel(null), so any timeout
     * still posted for that worker finds it closed and returns early.
     */
    private void clearPendingWork() {
        for (int i = 0; i < mPendingWorkUnit.length; i++) {
            PendingWorkUnit unit = mPendingWorkUnit[i];
            if (unit != null) {
                mPendingWorkUnit[i] = null;
                if (unit.worker != null) {
                    unit.worker.setClosed(true);
                    unit.worker.onCancel(null);
                }
            }
        }
    }

    /**
     * The first pass counts triggers over all envs. That count sizes the map and lets a config
     * with no triggers at all return an empty map. The second pass groups one WorkUnit per
     * resolvable env under the pageId of its link's first page. Links that share a first page add
     * to the same list. Any exception, such as a link with no pages or a malformed trigger, throws
     * away the whole result.
     */
    private Map<String, List<WorkUnit>> transformData(FLConfig.Link[] links) {
        try {
            int size = 0;
            for (int i = 0, n = links.length; i < n; i++) {
                FLConfig.Link link = links[i];
                if (link.envList == null || link.envList.length == 0) {
                    continue;
                }
                for (FLConfig.Env env : link.envList) {
                    if (env.triggers == null || env.triggers.length == 0) {
                        continue;
                    }
                    size += env.triggers.length;
                }
            }
            // An empty result makes updateConfig treat the config as absent.
            if (size == 0) {
                return Collections.emptyMap();
            }
            Map<String, List<WorkUnit>> result = new HashMap<String, List<WorkUnit>>(size);
            for (FLConfig.Link link : links) {
                if (link.envList == null || link.envList.length == 0) {
                    continue;
                }
                // pages[0] must exist for any link that has envs. Its pageId is the key that
                // dispatchPageSwitch later looks up when that page is entered.
                List<WorkUnit> list = result.get(link.pages[0].pageId);
                if (list == null) {
                    list = new LinkedList<WorkUnit>();
                    result.put(link.pages[0].pageId, list);
                }
                for (int idx = 0; idx < link.envList.length; idx++) {
                    final FLConfig.Env env = link.envList[idx];
                    if (env.triggers == null || env.triggers.length == 0) {
                        continue;
                    }
                    // The env name is turned into a class name; an env with no class mapped is
                    // skipped with a warning, and the link's other envs still count.
                    final String diagnosisClass = mOptions.diagnosisProcessor
                        .getDiagnosisClassByKey(env.name);
                    if (TextUtils.isEmpty(diagnosisClass)) {
                        mLog.w(TAG, "transformData, can't find target diagnosis class, link: "
                                    + link.code + ", ver: " + link.version + ", env: " + env.name);
                        continue;
                    }
                    // The class is only loaded inside lazySet, which runs when classObj.get() is
                    // first called in dispatchKey. A wrong class name therefore shows up there, at
                    // the first start match, and is caught by dispatchKey.
                    WorkUnit unit = new WorkUnit(link.code, env.name,
                        new UnsafeLazy<Class>() {
                            @Override
                            protected Class lazySet() throws ClassNotFoundException {
                                return DiagnosisManagerImpl.class.getClassLoader().loadClass(
                                    diagnosisClass);
                            }
                        }, new LinkedList<MatchItem>(), link.pages);
                    for (String trigger : env.triggers) {
                        if (trigger == null) {
                            continue;
                        }
                        /**
                         * 格式：起点页序号.起点key,终点页序号.终点key,灰度百分比
                         * 比如：
                         * 0.countMix_C
                         * 1.countMix_C
                         * 100
                         */
                        String[] pieces = trigger.split(",");
                        // Anything other than exactly start, end and percent is skipped with a
                        // warning, and the remaining triggers are still parsed.
                        if (pieces.length != 3) {
                            mLog.w(TAG, "transformData, unknown trigger, val: " + trigger
                                        + ", link: " + link.code + ", ver: " + link.version);
                            continue;
                        }
                        // Worked example: links pages [A, B] and trigger
                        // "0.countMix_C,1.countMix_C,100" give percent 100, p1 ["A","countMix_C"]
                        // and p2 ["B","countMix_C"]. A page index that is not a number or is out
                        // of range throws, and the catch returns an empty map.
                        int percent = Integer.parseInt(pieces[2].trim());
                        String[] p1 = pieces[0].trim().split("\\.");
                        String[] p2 = pieces[1].trim().split("\\.");
                        p1[0] = link.pages[Integer.parseInt(p1[0])].pageId;
                        p2[0] = link.pages[Integer.parseInt(p2[0])].pageId;
                        unit.matchItems.add(new MatchItem(p1[0], p1[1], p2[0], p2[1], percent));
                    }
                    // The unit is added even when none of its triggers parsed. Its matchItems list
                    // is then empty, so findStartMatchItem never matches it.
                    list.add(unit);
                }
            }
            return result;
        } catch (Throwable t) {
            mLog.e(TAG, "transformData, unhandled error.", t);
            return Collections.emptyMap();
        }
    }

    /**
     * Walks every pending unit. A unit counts only when its current page (pagePtr) matches the
     * given ids. With no match item yet, the key may start a module; with one, the key may end it.
     * A unit stays in its slot after ending, so a later start key can begin a new run in it.
     */
    @Override
    public final void dispatchKey(String key, String pageId, String linkId) {
        if (!mOptions.useNormalDiagnosis) {
            return;
        }
        if (key == null) {
            return;
        }
        // At least one id is needed to place the key on a unit's current page; the missing one is
        // taken from the unit.
        if (linkId == null && pageId == null) {
            // 两个至多只能有一个是null
            return;
        }
        mLog.d(TAG, "dispatchKey, key: " + key + ", pageId: " + pageId + ", linkId: " + linkId);

        final long startTime = SystemClock.uptimeMillis();
        try {
            PendingWorkUnit[] units = mPendingWorkUnit;
            for (int i = 0; i < units.length; i++) {
                PendingWorkUnit unit = units[i];
                if (unit == null) {
                    continue;
                }
                int ptr = unit.pagePtr;

                // page没对上
                if (linkId != null && !linkId.equals(unit.linkIdRecord[ptr])) {
                    continue;
                }
                if (pageId != null && !unit.pages[ptr].pageId.equals(pageId)) {
                    continue;
                }

                // The filled-in ids are written to the parameters, so later units in the same loop
                // are compared against the first matching unit's page and link.
                if (pageId == null) {
                    pageId = unit.pages[ptr].pageId;
                }
                if (linkId == null) {
                    linkId = unit.linkIdRecord[ptr];
                }
                MatchItem currentMatchItem = unit.matchItem;

                // 起点
                if (currentMatchItem == null) {
                    currentMatchItem = findStartMatchItem(key, pageId, unit.matchItems);
                    if (currentMatchItem == null) {
                        continue;
                    }
                    // Sampling: isHit decides from grayPercent (100 in the format example) whether
                    // this run is diagnosed. On a miss the unit stays unstarted and can match
                    // again on a later key.
                    if (!mOptions.diagnosisProcessor.isHit(currentMatchItem.grayPercent)) {
                        mLog.d(TAG, "dispatchKey, not hit, pageId: " + pageId + ", linkId: "
                                    + linkId + ", link: " + unit.linkCode + ", key: "
                                    + currentMatchItem.startStub + ", grayPercent: "
                                    + currentMatchItem.grayPercent);
                        continue;
                    }
                    unit.matchItem = currentMatchItem;
                    unit.linkIdRecord[ptr] = linkId;
                    // A new module instance is made for each start. It is attached with the shared
                    // chain-point worker, handler and log before onStart gets the page, link and
                    // link code.
                    AbsFLDiagnosisModule worker = (AbsFLDiagnosisModule) unit.classObj.get()
                        .newInstance();
                    worker.attach(unit.diagnosisKey, mCPWorker, mWorkHandler, mLog);
                    worker.onStart(new FLDiagnosisInfo(pageId, linkId, unit.linkCode));
                    unit.worker = worker;
                    // The timeout is given in seconds and turned into milliseconds: a module
                    // returning 5 is checked after 5000 ms. The slot index i is captured so the
                    // runnable can free this exact slot.
                    mWorkHandler.get().postDelayed(new TimeoutRunnable(unit, i),
                        worker.getTimeoutInSeconds() * 1000L);
                    // The continue keeps one key from starting and ending the same unit in a
                    // single call, even if the start and end stubs are the same.
                    continue;
                }

                // 终点
                if (unit.worker != null && currentMatchItem.endPageId.equals(pageId)
                    && currentMatchItem.endStub.equals(key)) {
                    if (unit.linkIdRecord[ptr] != null && !unit.linkIdRecord[ptr].equals(linkId)) {
                        continue;
                    }
                    // Resetting matchItem lets findStartMatchItem match again in this unit; the
                    // closed worker stays referenced until the unit is dropped or restarted.
                    unit.matchItem = null;
                    // Closing before onEnd makes the posted TimeoutRunnable return early instead
                    // of reporting onError.
                    unit.worker.setClosed(true);
                    unit.linkIdRecord[unit.pagePtr] = linkId;
                    unit.worker.onEnd(new FLDiagnosisInfo(pageId, linkId, unit.linkCode));
                }

            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchKey, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            // Calls taking over 200 ms are logged as warnings; every dispatch method below uses
            // the same threshold.
            if (cost > 200) {
                mLog.w(TAG, "dispatchKey, time cost: " + cost);
            }
        }
    }

    /**
     * Phase one moves each pending unit one page forward or drops it. A unit already on its last
     * page is closed without onCancel. A unit whose next page or recorded link id differs is
     * closed and cancelled with the new page's info. Example: pages [A, B, C] at pointer 0; a
     * switch to B moves it to 1, a switch to D cancels it. Phase two adds a fresh pending unit for
     * each link whose first page is the one just entered.
     */
    @Override
    public final void dispatchPageSwitch(String pageId, String linkId) {
        if (!mOptions.useNormalDiagnosis) {
            return;
        }

        // 避免重复触发
        if (pageId.equals(mLastPageId) && linkId.equals(mLastLinkId)) {
            return;
        }
        mLastPageId = pageId;
        mLastLinkId = linkId;

        final long startTime = SystemClock.uptimeMillis();
        try {
            mLog.d(TAG, "dispatchPageSwitch, pageId: " + pageId + ", linkId: " + linkId);
            PendingWorkUnit[] units = mPendingWorkUnit;
            // 先处理直接关联的
            for (int i = 0; i < units.length; i++) {
                PendingWorkUnit unit = units[i];
                if (unit == null) {
                    continue;
                }
                final int NEXT = unit.pagePtr + 1;
                // Any switch away from the last page ends tracking for that unit; its worker gets
                // no onCancel.
                if (NEXT >= unit.pages.length) {
                    // 最后一个了
                    units[i] = null;
                    if (unit.worker != null) {
                        unit.worker.setClosed(true);
                    }
                    continue;
                }
                /**
                 * pageId一致.
                 * linkId相同或者尚未记录.
                 */
                if (!unit.pages[NEXT].pageId.equals(pageId)
                    || (unit.linkIdRecord[NEXT] != null && !unit.linkIdRecord[NEXT].equals(linkId))) {
                    units[i] = null;
                    if (unit.worker != null) {
                        unit.worker.setClosed(true);
                        unit.worker.onCancel(new FLDiagnosisInfo(pageId, linkId, unit.linkCode));
                    }
                    continue;
                }
                // Records the link id of the page just entered; dispatchKey compares against this
                // entry while pagePtr points here.
                unit.linkIdRecord[NEXT] = linkId;
                unit.pagePtr = NEXT;
            }
            // 再关联新来的
            List<WorkUnit> list = mDiagnosisWorkUnitMapper.get(pageId);
            if (list == null) {
                return;
            }
            // 找一个有空位的
            if (!hasFreePendingSpace()) {
                mLog.w(TAG, "dispatchPageSwitch, skip due to oversize, pageId: " + pageId
                            + ", linkId: " + linkId);
                return;
            }
            for (WorkUnit unit : list) {
                // The mapper is keyed by pages[0].pageId, so this holds for every unit in the
                // list.
                if (unit.pages[0].pageId.equals(pageId)) {
                    // 首页
                    PendingWorkUnit u = new PendingWorkUnit(unit.linkCode, unit.diagnosisKey,
                        unit.classObj, unit.matchItems, unit.pages);
                    u.linkIdRecord[0] = linkId;
                    if (!putInPendingSpace(u)) {
                        mLog.w(TAG, "dispatchPageSwitch, skip due to full pending queue, pageId: "
                                    + pageId + ", linkId: " + linkId);
                        // Once the array fills, the rest of this page's links are skipped for this
                        // visit.
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchPageSwitch, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchPageSwitch, time cost: " + cost);
            }
        }
    }

    /**
     * Cancels every pending unit whatever ids are passed. The ids are used only for the shared
     * duplicate check and the log, so a rollback to the pair of the last switch does nothing.
     */
    @Override
    public final void rollbackPage(String pageId, String linkId) {
        if (!mOptions.useNormalDiagnosis) {
            return;
        }
        // 避免重复触发
        if (pageId.equals(mLastPageId) && linkId.equals(mLastLinkId)) {
            return;
        }
        mLastPageId = pageId;
        mLastLinkId = linkId;

        final long startTime = SystemClock.uptimeMillis();
        try {
            mLog.d(TAG, "rollbackPage, pageId: " + pageId + ", linkId: " + linkId);
            // 全部终止即可
            PendingWorkUnit[] units = mPendingWorkUnit;
            for (int i = 0; i < units.length; i++) {
                PendingWorkUnit unit = units[i];
                if (unit != null) {
                    mPendingWorkUnit[i] = null;
                    if (unit.worker != null) {
                        unit.worker.setClosed(true);
                        unit.worker.onCancel(null);
                    }
                }
            }
        } catch (Throwable t) {
            mLog.e(TAG, "rollbackPage, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "rollbackPage, time cost: " + cost);
            }
        }
    }

    /**
     * Each module gets the same info object with a null link code. Because the loop is inside the
     * try, a module that throws stops the modules after it from getting onStart.
     */
    @Override
    public final void dispatchPageStartForException(String pageId, String linkId) {
        if (!mOptions.useExceptionDiagnosis) {
            return;
        }
        if (pageId == null || linkId == null) {
            return;
        }
        if (mExceptionDiagnosisList.isEmpty()) {
            return;
        }
        // The flag is set before the modules run, so a following end call goes through even if a
        // start call threw.
        isExceptionDiagnosisCallStartLastTime = true;

        final long startTime = SystemClock.uptimeMillis();
        try {
            FLDiagnosisInfo info = new FLDiagnosisInfo(pageId, linkId, null);
            for (AbsFLExceptionDiagnosisModule module : mExceptionDiagnosisList) {
                module.onStart(info);
            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchPageStartForException, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchPageStartForException, time cost: " + cost);
            }
        }
    }

    /**
     * Start and end are paired by one boolean, not by ids. After start(A), start(B), end(B), the
     * modules get one onEnd, and a second end call is skipped with a warning until another start
     * arrives.
     */
    @Override
    public final void dispatchPageEndForException(String pageId, String linkId) {
        if (!mOptions.useExceptionDiagnosis) {
            return;
        }
        if (pageId == null || linkId == null) {
            return;
        }
        if (mExceptionDiagnosisList.isEmpty()) {
            return;
        }
        if (!isExceptionDiagnosisCallStartLastTime) {
            mLog.w(TAG, "dispatchPageEndForException, skip record, without start, pageId: "
                        + pageId + ", linkId: " + linkId);
            return;
        }
        isExceptionDiagnosisCallStartLastTime = false;

        final long startTime = SystemClock.uptimeMillis();
        try {
            FLDiagnosisInfo info = new FLDiagnosisInfo(pageId, linkId, null);
            for (AbsFLExceptionDiagnosisModule module : mExceptionDiagnosisList) {
                module.onEnd(info);
            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchPageEndForException, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchPageEndForException, time cost: " + cost);
            }
        }
    }

    /**
     * An empty or null appId is ignored, as are calls when disabled or when no performance modules
     * loaded.
     */
    @Override
    public final void dispatchStartAppEvent(String clusterId, String appId, long realTime) {
        if (!mOptions.usePerformanceDiagnosis) {
            return;
        }
        if (clusterId == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (mPerformanceDiagnosisList.isEmpty()) {
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        try {
            for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                module.onAppStart(clusterId, appId, realTime);
            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchStartAppEvent, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchStartAppEvent, time cost: " + cost);
            }
        }
    }

    /**
     * Maps type codes to module callbacks: 1 framework finished, 2 page start, 3–5 page end with a
     * third argument of 1, 2 or 3, 6 stub, 7 cost, 8 cost start, 9 cost end, 10 cancel with 1. key
     * is only passed for types 6–9. Queued DiagnosisTasks are replayed through here with their
     * taskType, clusterId, key and value.
     */
    @Override
    public final void dispatchPerformanceEvent(int type, String clusterId, String key, long realTime) {
        if (!mOptions.usePerformanceDiagnosis) {
            return;
        }
        if (clusterId == null) {
            return;
        }
        if (mPerformanceDiagnosisList.isEmpty()) {
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        try {
            switch (type) {
                case 1:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onFrameworkFinished(clusterId, realTime);
                    }
                    break;
                case 2:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onPageStart(clusterId, realTime);
                    }
                    break;
                case 3:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onPageEnd(clusterId, realTime, 1);
                    }
                    break;
                case 4:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onPageEnd(clusterId, realTime, 2);
                    }
                    break;
                case 5:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onPageEnd(clusterId, realTime, 3);
                    }
                    break;
                case 6:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onStub(clusterId, key, realTime);
                    }
                    break;
                case 7:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onCost(clusterId, key, realTime);
                    }
                    break;
                case 8:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onCostStart(clusterId, key, realTime);
                    }
                    break;
                case 9:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onCostEnd(clusterId, key, realTime);
                    }
                    break;
                case 10:
                    for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                        module.onCancel(clusterId, 1);
                    }
                    break;
                default:
                    mLog.w(TAG, "dispatchPerformanceEvent, unsupported type, type: " + type
                                + ", clusterId: " + clusterId + ", key: " + key + ", timestamp: "
                                + realTime);
                    // Unknown types return before the debug log, so the log line below only
                    // appears for handled types.
                    return;
            }
            mLog.d(TAG, "dispatchPerformanceEvent, type: " + type + ", clusterId: " + clusterId
                        + ", key: " + key + ", timestamp: " + realTime);
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchPerformanceEvent, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchPerformanceEvent, time cost: " + cost);
            }
        }
    }

    /**
     * Returns null when exception diagnosis is off, when no modules loaded, or on any error. If
     * every module returns a null result or id, the map is empty, not null. When two modules share
     * an id, the one later in the list wins.
     */
    @Override
    public final Map<String, Map<String, String>> getDiagnosisManagerResultForException() {
        if (!mOptions.useExceptionDiagnosis) {
            return null;
        }
        try {
            List<AbsFLExceptionDiagnosisModule> list = mExceptionDiagnosisList;
            if (list == null || list.isEmpty()) {
                return null;
            }
            Map<String, Map<String, String>> result = new ArrayMap<String, Map<String, String>>(
                list.size());
            for (AbsFLExceptionDiagnosisModule module : list) {
                Map<String, String> r = module.getResult();
                // skip modules without result data or diagnosis id
                if (r != null && module.getDiagnosisId() != null) {
                    result.put(module.getDiagnosisId(), r);
                }
            }
            return result;
        } catch (Throwable t) {
            mLog.e(TAG, "getDiagnosisManagerResultForException, unhandled error.", t);
            return null;
        }
    }

    /**
     * Asks each module for its report on clusterId. A null report is left out, so the map can be
     * empty. Like the exception getter, it returns null when disabled, when no modules loaded, or
     * on error.
     */
    @Override
    public final Map<String, String> getDiagnosisManagerResultForPerformance(String clusterId) {
        if (!mOptions.usePerformanceDiagnosis) {
            return null;
        }
        try {
            List<AbsFLPerformanceDiagnosisModule> list = mPerformanceDiagnosisList;
            if (list == null || list.isEmpty()) {
                return null;
            }
            mLog.d(TAG, "getDiagnosisManagerResultForPerformance, report, clusterId: " + clusterId);
            Map<String, String> result = new ArrayMap<String, String>(list.size());
            for (AbsFLPerformanceDiagnosisModule module : list) {
                String val = module.onReport(clusterId);
                if (val != null) {
                    result.put(module.getDiagnosisId(), val);
                }
            }
            return result;
        } catch (Throwable t) {
            mLog.e(TAG, "getDiagnosisManagerResultForPerformance, unhandled error.", t);
            return null;
        }
    }

    @Override
    public final boolean isPerformanceDiagnosisLoaded() {
        return isPerformanceDiagnosisLoaded;
    }

    /**
     * Tasks are only queued until performance modules load. After that they are logged and
     * dropped, so callers that see isPerformanceDiagnosisLoaded true must dispatch directly.
     */
    @Override
    public final void addTaskAfterConfigLoaded(DiagnosisTask task) {
        if (isPerformanceDiagnosisLoaded) {
            mLog.w(TAG, "addTaskAfterConfigLoaded, config loaded and throw it, task: [" + task.taskType
                        + ", " + task.key + ", " + task.value + "].");
            return;
        }
        // 没加载完成的暂时放到队列中
        mConfigLoadedTasks.add(task);
    }

    @Override
    public final void dispatchSetPageInfo(String clusterId, FLPage page) {
        if (!mOptions.usePerformanceDiagnosis) {
            return;
        }
        if (clusterId == null) {
            return;
        }
        if (page == null) {
            return;
        }
        if (mPerformanceDiagnosisList.isEmpty()) {
            return;
        }

        final long startTime = SystemClock.uptimeMillis();
        try {
            for (AbsFLPerformanceDiagnosisModule module : mPerformanceDiagnosisList) {
                module.onSetPageInfo(clusterId, page);
            }
        } catch (Throwable t) {
            mLog.e(TAG, "dispatchSetPageInfo, unhandled error.", t);
        } finally {
            long cost = SystemClock.uptimeMillis() - startTime;
            if (cost > 200) {
                mLog.w(TAG, "dispatchSetPageInfo, time cost: " + cost);
            }
        }
    }

    /**
     * Returns the first item in list order, which is the order of the triggers in the config,
     * whose start page and start stub both match.
     */
    private MatchItem findStartMatchItem(String key, String pageId, List<MatchItem> items) {
        for (MatchItem item : items) {
            if (item.startPageId.equals(pageId) && item.startStub.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Takes the lowest free index and returns false when all MAX_PENDING_SIZE slots hold units.
     */
    private boolean putInPendingSpace(PendingWorkUnit unit) {
        for (int i = 0; i < mPendingWorkUnit.length; i++) {
            if (mPendingWorkUnit[i] == null) {
                mPendingWorkUnit[i] = unit;
                return true;
            }
        }
        return false;
    }

    private boolean hasFreePendingSpace() {
        PendingWorkUnit[] units = mPendingWorkUnit;
        for (PendingWorkUnit unit : units) {
            if (unit == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * One template per link env, built by transformData and shared by every PendingWorkUnit copied
     * from it; its fields are never reassigned.
     */
    private static class WorkUnit {
        final String linkCode;
        final String diagnosisKey;
        final UnsafeLazy<Class> classObj;
        final List<MatchItem> matchItems;
        final FLConfig.Page[] pages;

        WorkUnit(String linkCode, String diagnosisKey, UnsafeLazy<Class> classObj,
                 List<MatchItem> matchItems, FLConfig.Page[] pages) {
            this.linkCode = linkCode;
            this.diagnosisKey = diagnosisKey;
            this.classObj = classObj;
            this.matchItems = matchItems;
            this.pages = pages;
        }
    }

    /**
     * Start and end page ids are already resolved from page indices in transformData, so matching
     * here is by string equality on page id and stub.
     */
    private static class MatchItem {
        private final String startPageId, startStub, endPageId, endStub;
        private final int grayPercent;

        MatchItem(String startPageId, String startStub, String endPageId, String endStub, int percent) {
            this.startPageId = startPageId;
            this.startStub = startStub;
            this.endPageId = endPageId;
            this.endStub = endStub;
            this.grayPercent = percent;
        }
    }

    /**
     * Per-visit state of one link env as the user moves through its pages; pagePtr indexes both
     * pages and linkIdRecord.
     */
    static class PendingWorkUnit extends WorkUnit {
        // 仍是最开始的界面，则值==0,往下累加
        volatile int pagePtr = 0;
        // 参照pages，路径对应的id记录，跟pages中的项目一一对应
        final String[] linkIdRecord;
        // 在起点匹配成功后，将匹配成功的项目记录到这里
        volatile MatchItem matchItem;
        volatile AbsFLDiagnosisModule worker;

        PendingWorkUnit(String linkCode, String key, UnsafeLazy<Class> classObj,
                        List<MatchItem> matchItems, FLConfig.Page[] pages) {
            super(linkCode, key, classObj, matchItems, pages);
            // One entry per page, so linkIdRecord is exactly as long as pages and any valid
            // pagePtr is a valid index into both.
            this.linkIdRecord = new String[pages.length];
        }
    }

    /**
     * Keeps the worker that existed when the timeout was posted. If the unit has since ended, been
     * dropped or been cancelled, that worker is closed and the run does nothing, even if a newer
     * worker runs in the same unit.
     */
    private class TimeoutRunnable implements Runnable {

        private PendingWorkUnit mUnit;
        private int mIdx = 0;
        private final AbsFLDiagnosisModule mWorker;

        TimeoutRunnable(PendingWorkUnit unit, int i) {
            this.mUnit = unit;
            this.mIdx = i;
            this.mWorker = unit.worker;
        }

        @Override
        public void run() {
            try {
                // A worker is closed by an end key, a page switch, a rollback or an emptied
                // config; any of these has already handled it.
                if (mWorker.isClosed())
                    return;

                /**
                 * 这里主要是做数组越界保护
                 */
                if (mIdx < mPendingWorkUnit.length && mIdx >= 0 && mPendingWorkUnit[mIdx] == mUnit) {
                    mPendingWorkUnit[mIdx] = null;
                }
                // onError(1) still reaches an unclosed worker even when its unit no longer holds
                // the slot; the worker is not marked closed here.
                mWorker.onError(1);

            } catch (Throwable t) {
                mLog.e(TAG, "TimeoutRunnable.run, unhandled error.", t);
            }
        }
    }

}
