/*
 * Tracks page lifecycles and navigation context for behavior logging. A page start records a
 * PageInfo under the page object's key, decides whether the visit is a forward step or a return,
 * and passes it on to GlobalPageManager and BehaviorTracker. A page end turns the PageInfo into a
 * "pageMonitor" Behavor event, sent directly or on a single-thread queue. Trace params, "chinfo"
 * nodes and one-shot next-page values are handed from page to page through the current page, a
 * stack of visited pages and consumed flags. When an executor is set, most entry points hop onto
 * it, so shared fields are mostly changed on that thread.
 */
package com.alipay.mobile.monitor.track.spm;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.phone.wallet.spmtracker.GlobalPageManager;
import com.alipay.android.phone.wallet.spmtracker.GlobalPageParams;
import com.alipay.android.phone.wallet.spmtracker.SpmInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.tracker.ClickInfo;
import com.alipay.mobile.monitor.track.tracker.PageInfo.Type;
import com.alipay.mobile.monitor.track.tracker.TraceInfo;
import com.alipay.mobile.monitor.track.tracker.UserPage;
import com.alipay.mobile.monitor.track.tracker.trace.BehaviorTrace;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

import java.io.UnsupportedEncodingException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SpmTrackIntegrator {

    /**
     * Joins the parts of a page id; END_SEPARATOR_CHAR closes it. For example, spm "a.b" gives
     * "a.b__<deviceId>__<time64>_".
     */
    public static final String SEPARATOR_CHAR = "__";
    public static final String END_SEPARATOR_CHAR = "_";

    /**
     * Threshold on the number of weakly tracked page objects; below or at it,
     * cleanupDestroyedPages does not drain the reference queue.
     */
    public static final int PAGE_INFO_MAX_SIZE = 30;
    private static SpmTrackIntegrator instance;
    private static final String logTag = SpmTrackIntegrator.class.getSimpleName();
    private boolean enableGlobalFullGuide;
    private boolean writeGlobalFullGuideToExt4;
    private boolean enableReEnter;
    private boolean chinfoChainUsePool;
    /**
     * Page state keyed by SpmUtils.getViewKey of the page object. Entries are removed by a delayed
     * destroy, by a View detaching from its window, or by the reference-queue cleanup.
     */
    private Map<String, PageInfo> pageInfoMap = new ConcurrentHashMap<>();
    /**
     * View tag key under which tagViewSpm stores a view's spm; setTagId can replace it.
     */
    private int tagId = 621215851;

    /**
     * Receives the weak references created at page start once their page objects are collected;
     * cleanupDestroyedPages drains it.
     */
    private ReferenceQueue<WeakReference> recycledRefQueue = new ReferenceQueue<>();
    /**
     * Maps each weak reference to the page key it was made for, so a collected page can still be
     * destroyed by key.
     */
    private Map<WeakReference, String> viewKeyByRef = new ConcurrentHashMap<>();
    /**
     * One detach listener per page key; the containsKey check in doPageStart keeps a revisited
     * View from getting a second listener.
     */
    private Map<String, android.view.View.OnAttachStateChangeListener> attachListeners = new ConcurrentHashMap<>();

    private IAutoTrackIntegrator autoTrackIntegrator;
    private IAppParamsGetter appParamsGetter;
    /**
     * Page most recently started or installed by setCurrentPageInfo. New pages take their refer
     * and inherited trace params from it.
     */
    private PageInfo currentPageInfo;
    /**
     * Last clicked spm, used as the refer click of the next page that starts.
     */
    public String lastClickViewSpm = "";
    private PageInfo lastClosedPageInfo;
    /**
     * Reported as "fromHome" on the next page end and then reset to false, so it applies to one
     * page end only.
     */
    private boolean leaveHint;
    private SpmTrackerListener spmTrackerListener;
    /**
     * Bounds for a trace-param step, which is how many pages a param stays on. doSetPageParams
     * clamps any step into [3, 5].
     */
    static final int DEFAULT_TRACE_STEP = 3;
    static final int MAX_TRACE_STEP = 5;

    /**
     * One-shot values for the next page. They are set before navigation, consumed by the next
     * forward page start, and cleared by cleanTraceParams.
     */
    private String nextPageParams;
    private int nextPageParamsMaxStep;
    private String nextPageNewChinfo;
    private String nextPageScm;
    private final Map<String, String> nextPageExtParams = new ConcurrentHashMap<>();
    /**
     * At most one pending chinfo and one pending trace-param request; each holds a call that came
     * before its page had started. A later call replaces the earlier one, and the next page start
     * applies it only if the key matches.
     */
    private PageChinfo pendingChinfo;
    private PendingTraceParams pendingTraceParams;
    /**
     * Consumed flags are separate per reader. The tiny path and the chinfo pair getter each keep
     * their own flag, so one reader consuming a value does not hide it from the others.
     */
    private boolean nextPageParamsForTinyConsumed;
    private boolean nextPageParamsConsumed;
    private boolean nextPageChinfoConsumed;
    private boolean nextPageChinfoPairConsumed;
    private boolean nextPageExtParamsConsumed;
    /**
     * Set only by setCurrentPageInfo and cleared at the end of every doPageStart. While true, the
     * next start treats a multistep back as a fresh entry that inherits trace params.
     */
    private boolean currentPageSet;
    /**
     * Visit order of page keys with their chinfo, current page on top. Every access is
     * synchronized on the stack itself.
     */
    private Stack<PageChinfo> pageVisitStack = new Stack<>();
    private OnTagViewSpmListener onTagViewSpmListener;
    /**
     * Bound to the main looper, so doPageDestroy's delayed cleanup always runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor executor;
    /**
     * Whether the caller blocks on the executor future for page start and page end respectively.
     */
    private boolean startWaiting = true,endWaiting = true;
    /**
     * Milliseconds the main thread waits on an executor future before it gives up and returns.
     */
    private int executorTimeout = 100;
    private boolean chinfoChainUseCache = true;

    /**
     * One worker with a queue of 60 pending page-end events; idle threads time out after 30
     * seconds. When the queue is full, the rejection handler decides the event's fate.
     */
    private ThreadPoolExecutor behaviorExecutor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(60), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            LoggerFactory.getTraceLogger().error(logTag, "page pause num too mush");
            if (threadPoolExecutor.isShutdown()) {
                return;
            }
            //不在主线程时由调用线程直接执行，在主线程时丢弃该任务
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                runnable.run();
            }

        }
    });

    /**
     * Lazy singleton; synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized SpmTrackIntegrator getInstance() {
        if (instance == null) {
            instance = new SpmTrackIntegrator();
        }
        return instance;
    }

    void setEnableGlobalFullGuide(boolean enable) {
        enableGlobalFullGuide = enable;
    }

    void setWriteGlobalFullGuideToExt4(boolean writeToExt4) {
        writeGlobalFullGuideToExt4 = writeToExt4;
    }

    void setEnableReEnter(boolean enable) {
        enableReEnter = enable;
    }

    boolean isGetChinfoChainUsePool() {
        return chinfoChainUsePool;
    }

    public void setGetChinfoChainUsePool(boolean enable) {
        chinfoChainUsePool = enable;
    }

    boolean isGetChinfoChainUseCache() {
        return chinfoChainUseCache;
    }

    public void setGetChinfoChainUseCache(boolean enable) {
        chinfoChainUseCache = enable;
    }

    public void setExecutorTimeout(int timeout) {
        executorTimeout = timeout;

    }

    public void setEndWaiting(boolean wait) {
        endWaiting = wait;
    }

    public void setStartWaiting(boolean wait) {
        startWaiting = wait;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public void setAutoTrackIntegrator(IAutoTrackIntegrator autoTrackIntegrator) {
        this.autoTrackIntegrator = autoTrackIntegrator;
    }

    public void setAppParamsGetter(IAppParamsGetter appParamsGetter) {
        this.appParamsGetter = appParamsGetter;
    }

    /**
     * When no getter was set, runs the lite-process pipeline valve first, then returns the field,
     * which may still be null.
     */
    public IAppParamsGetter getAppParamsGetter() {
        if (appParamsGetter == null) {
            SpmUtils.runPiplineValveInLiteProcess();
        }
        return appParamsGetter;
    }

    public void setmIsLeaveHint(boolean mIsLeaveHint) {
        this.leaveHint = mIsLeaveHint;
    }

    public void setOnTagViewSpmListener(OnTagViewSpmListener onTagViewSpmListener) {
        this.onTagViewSpmListener = onTagViewSpmListener;
    }

    public void logPageStartWithSpmId(final String spm, final Object view) {

        // The type 5 is passed through to SpmUtils.convertPageType as the default page type.
        logPageStartWithSpmId(spm, view, 5);
    }

    public void logPageStartWithSpmId(final String spm, final Object view, final int pageType) {

        // With an executor the start runs there. The caller waits up to executorTimeout on the
        // main thread or without limit elsewhere, and only when startWaiting is true. All
        // exceptions are swallowed, so after a timeout the start still completes in the
        // background.
        if (executor != null) {

            final Future future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    doPageStart(spm, view, pageType);
                }
            });
            try {
                if (startWaiting) {
                    if (SpmUtils.isMainThread()) {
                        future.get(executorTimeout, TimeUnit.MILLISECONDS);
                    } else {
                        future.get();
                    }
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            } catch (TimeoutException e) {
            }

        } else {
            doPageStart(spm, view, pageType);
        }

    }

    /**
     * Creates a placeholder page for an RPC made before the page starts, so the page already has
     * an id. The "-" stands in for the spm in the id, and justRpc marks it. An existing entry is
     * left as is.
     */
    public void doPageStartForRpc(Object view) {
        if (view == null) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view is null or spm is null");
            return;
        }
        String key = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(key)) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view.toString() is null");
            return;
        }

        PageInfo pageInfo = pageInfoMap.get(key);

        if (pageInfo == null) {
            pageInfo = new PageInfo();
            pageInfo.pageStartTime10 = System.currentTimeMillis();
            pageInfo.pageStartTime64 = SpmUtils.c10to64(pageInfo.pageStartTime10);
            pageInfo.pageId = "-" + SEPARATOR_CHAR + LoggerFactory.getLogContext().getDeviceId() + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;
            pageInfo.miniPageId = "-" + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;
            pageInfo.justRpc = true;
            pageInfoMap.put(key, pageInfo);
        }

    }


    /**
     * Starts or resumes a page. A page not ended and not a placeholder only gets its spm updated.
     * A new page or RPC placeholder is set up as a forward entry. An ended page is classified as
     * repeat, back, multistep back, re-enter or tab switch. Afterwards ids, refers and times are
     * refreshed and the current page is replaced. Only forward visits consume next-page values,
     * and pending chinfo and params are applied last.
     */
    public void doPageStart(String spm, Object view, int pageType) {

        if (view == null || TextUtils.isEmpty(spm)) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view is null or spm is null");
            return;
        }

        String key = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(key)) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_view.toString() is null");
            return;
        }

        if (spmTrackerListener != null) {
            spmTrackerListener.startSpmPage(key, spm, null);
        }

        PageInfo pageInfo = pageInfoMap.get(key);

        // A second start without an end in between only re-labels the page with the new spm and
        // reports it again. Refers, ids and trace state stay untouched.
        if (pageInfo != null && !pageInfo.isEnd && !pageInfo.justRpc) {
            LoggerFactory.getTraceLogger().info(logTag, "Start_not call end,and start twice,update spm");
            pageInfo.spm = spm;
            GlobalPageManager.getInstance().updateBizSpm(key, spm);
            if (autoTrackIntegrator != null) {
                autoTrackIntegrator.updatePageInfo(key, pageInfo);
            }
            com.alipay.mobile.monitor.track.tracker.PageInfo pi = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(key).type(Type.MANUAL).pageId(pageInfo.pageId).spm(spm).pageType(SpmUtils.convertPageType(pageType)).build();
            BehaviorTracker.getInstance().pageStart(pi);
            return;
        }

        boolean clean = false;

        if (pageInfo == null || pageInfo.justRpc) {

            // Runs before the new page's weak reference is added; the cleanup only drains the
            // queue once more than 30 references are tracked.
            cleanupDestroyedPages();

            //track the view weakly, so the page destroy can be detected
            if (!(view instanceof String)) {
                WeakReference ref = new WeakReference(view, recycledRefQueue);
                viewKeyByRef.put(ref, key);
            }

            if (pageInfo == null) {
                pageInfo = new PageInfo();
            }

            pageInfo.pageKey = key;
            pageInfo.pageType = pageType;

            if (currentPageInfo != null) {
                // Stores a copy of the current page as the referrer, so later changes to the
                // current page do not alter this page's refer.
                pageInfo.referPageInfo = PageInfo.clonePageInfo(currentPageInfo);
            }

            inheritTraceParams(pageInfo);

            if (currentPageInfo != null) {
                pageInfo.refer2 = currentPageInfo.refer;
            }

            // Both branches below keep the rule that a page start always ends with this page on
            // top of pageVisitStack and set as currentPageInfo.
            TrackerHelper.instance.onPageCreate(view, pageInfo);
        } else {

            pageInfo.pageBack = false;
            pageInfo.multistepBack = false;
            pageInfo.pageRepeat = false;
            pageInfo.reEnter = false;
            pageInfo.tabSwitch = false;
            pageInfo.isFirst = false;
            // Checks in order: same object as the current page, then a one-step back, then a
            // multistep back. Anything else is taken as a tab switch. Only one flag ends up true.
            if (pageInfo == currentPageInfo) {
                pageInfo.pageRepeat = true;
            } else if (TrackerHelper.instance.checkIsPageBack(view)) {
                pageInfo.pageBack = true;
            } else if (TrackerHelper.instance.checkIsMultistepBack(view)) {
                // With re-enter disabled, a multistep back right after setCurrentPageInfo still
                // inherits trace params. With it enabled, that case becomes a re-enter: old params
                // and global params are wiped and the page inherits again, as if entered fresh.
                if (!enableReEnter) {
                    pageInfo.multistepBack = true;
                    if (currentPageSet) {
                        inheritTraceParams(pageInfo);
                    }
                } else {
                    if (currentPageSet) {
                        pageInfo.reEnter = true;
                        pageInfo.cleanTraceParams();
                        GlobalPageManager.getInstance().cleanGlobalPageParams(key);
                        inheritTraceParams(pageInfo);
                    } else {
                        pageInfo.multistepBack = true;
                    }
                }
            } else {
                pageInfo.tabSwitch = true;
            }

            // On a return visit the pending next-page values are cleared, because they were meant
            // for a new page. The only exception is a multistep back treated as a fresh entry: a
            // re-enter, or currentPageSet with re-enter disabled.
            clean = true;

            if (enableReEnter) {
                if (pageInfo.reEnter) {
                    clean = false;
                }
            } else {
                if (pageInfo.multistepBack && currentPageSet) {
                    clean = false;
                }
            }

            if (clean) {
                cleanTraceParams(true);
            }

            // Drops every stack entry above this page, and this page's own entry too; it is pushed
            // again right after.
            popPageChinfoUntil(key);

            TrackerHelper.instance.onPageResume(view);
        }

        pageInfo.isEnd = false;
        // Pushed with no chinfo; appendChinfoToCurrentPage or appendChinfoToReferPage fill it in
        // later.
        synchronized (pageVisitStack) {
            pageVisitStack.push(new PageChinfo(null, key));
        }

        TrackerHelper.instance.parseTraceParams();

        pageInfo.referPage = PageInfo.getRefer(pageInfo.referPageInfo);
        pageInfo.refer = PageInfo.getRefer(currentPageInfo);
        pageInfo.pageStartUpTime10 = SystemClock.uptimeMillis();
        pageInfo.pageStartTime10 = System.currentTimeMillis();
        pageInfo.pageStartTime64 = SpmUtils.c10to64(pageInfo.pageStartTime10);
        pageInfo.spm = spm;
        // A placeholder from doPageStartForRpc keeps its "-" page id, so ids already sent with
        // RPCs stay valid. Only the flag is cleared.
        if (!pageInfo.justRpc) {
            pageInfo.pageId = spm + SEPARATOR_CHAR + LoggerFactory.getLogContext().getDeviceId() + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;
            pageInfo.miniPageId = spm + SEPARATOR_CHAR + pageInfo.pageStartTime64 + END_SEPARATOR_CHAR;
        } else {
            pageInfo.justRpc = false;
        }
        pageInfo.referClickSpm = getLastClickViewSpm();
        pageInfoMap.put(key, pageInfo);
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.addPageInfo(key, pageInfo);
        }
        currentPageInfo = pageInfo;
        LoggerFactory.getLogContext().setCurrentPageId(pageInfo.pageId);


        // A visit counts as forward unless it is a repeat, back, tab switch or multistep back.
        // With re-enter disabled, a multistep back still counts as forward while currentPageSet is
        // true.
        boolean forward = true;

        if (enableReEnter) {
            if (pageInfo.pageRepeat || pageInfo.pageBack || pageInfo.multistepBack || pageInfo.tabSwitch) {
                forward = false;
            }
        } else {
            if (pageInfo.pageRepeat || pageInfo.pageBack || (pageInfo.multistepBack && !currentPageSet) || pageInfo.tabSwitch) {
                forward = false;
            }
        }

        SpmInfo spmInfo = new SpmInfo(pageInfo.pageId, pageInfo.spm, "", lastClickViewSpm, pageInfo.refer, null, pageInfo.pageKey, pageInfo.chinfoNode);
        spmInfo.setForward(forward ? 1 : 0);
        spmInfo.setCleanNextPageParams(clean ? 1 : 0);
        GlobalPageManager.getInstance().bizPageStart(spmInfo);

        com.alipay.mobile.monitor.track.tracker.PageInfo pi = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(key).type(Type.MANUAL).pageId(pageInfo.pageId).spm(spm).pageType(SpmUtils.convertPageType(pageType)).build();
        BehaviorTracker.getInstance().pageStart(pi);

        // Refers come from GlobalPageManager after bizPageStart has run above, so they describe
        // the last page and click seen before this one.
        pageInfo.biz_page_refer = SpmUtils.getRefer(GlobalPageManager.getInstance().getLastBizPage());
        pageInfo.frame_page_refer = SpmUtils.getRefer(GlobalPageManager.getInstance().getLastFramePage());

        pageInfo.biz_click_refer = SpmUtils.getLastClick(GlobalPageManager.getInstance().getLastBizPage());
        pageInfo.frame_click_refer = SpmUtils.getLastClick(GlobalPageManager.getInstance().getLastFramePage());

        // Same condition as for forward above, negated: one-shot next-page values, tracker params
        // and src fields are applied only on forward visits.
        if (!((enableReEnter ? (pageInfo.pageRepeat || pageInfo.pageBack || pageInfo.multistepBack || pageInfo.tabSwitch) : (pageInfo.pageRepeat || pageInfo.pageBack || (pageInfo.multistepBack && !currentPageSet) || pageInfo.tabSwitch)))) {

            TrackerHelper.TrackerParams trackerParams = TrackerHelper.instance.getTrackerParams(view);

            // Explicit next-page params win over params carried by the page object's tracker data,
            // and they are marked consumed so only one page receives them.
            if (nextPageParams != null && !nextPageParamsConsumed) {
                doSetPageParams(nextPageParams, view, nextPageParamsMaxStep, true);
                nextPageParamsConsumed = true;
            } else if (trackerParams != null && trackerParams.pageParams != null) {
                appendChinfoToReferPage(trackerParams.pageParams, view);
                doSetPageParams(trackerParams.pageParams, view, trackerParams.tracestep, false);
                setGlobalPageParams(trackerParams.pageParams, key, trackerParams.tracestep, false);
            }


            if (nextPageNewChinfo != null || nextPageScm != null) {
                if (!nextPageChinfoConsumed) {
                    setPageNewChinfo(view, nextPageNewChinfo, nextPageScm);
                    nextPageChinfoConsumed = true;
                }
            }
            if (!nextPageExtParams.isEmpty() && !nextPageExtParamsConsumed) {
                synchronized (nextPageExtParams) {
                    // Copies the map under its lock, so later setNextPageExtParam calls do not
                    // change what this page reports at its end.
                    pageInfo.nextPageExtParams = new HashMap<String, String>(nextPageExtParams);
                }
                nextPageExtParamsConsumed = true;
            }
            // The src fields are fixed only on forward visits; a return visit keeps the src values
            // of its first entry.
            pageInfo.biz_page_src = pageInfo.biz_page_refer;
            pageInfo.frame_page_src = pageInfo.frame_page_refer;
            pageInfo.biz_click_src = pageInfo.biz_click_refer;
            pageInfo.frame_click_src = pageInfo.frame_click_refer;
        }


        LoggerFactory.getTraceLogger().info(logTag, "page start " + key + " name = " + view.getClass().getName() + " spm = " + spm);

        try {
            // For a View page, detaching from the window removes its PageInfo and then its own
            // listener, so no listener outlives its page.
            if (view instanceof android.view.View) {
                final android.view.View finalView = (android.view.View) view;
                final String finalKey = key;
                if (!attachListeners.containsKey(finalKey)) {
                    android.view.View.OnAttachStateChangeListener listener = new android.view.View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(android.view.View v) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(android.view.View v) {
                            pageInfoMap.remove(finalKey);
                            if (autoTrackIntegrator != null) {
                                autoTrackIntegrator.removePageInfo(finalKey);
                            }
                            attachListeners.remove(finalKey);
                            v.removeOnAttachStateChangeListener(this);
                        }
                    };
                    attachListeners.put(finalKey, listener);
                    finalView.addOnAttachStateChangeListener(listener);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }

        SpmMonitor.INTANCE.setmTopPage(view);
        // Any setCurrentPageInfo before this start applies only to this start.
        currentPageSet = false;

        try {
            if (pendingChinfo != null) {
                // A pending request for a different page is logged and dropped, not kept for
                // later.
                if (pendingChinfo.getPageKey().equals(key)) {
                    appendChinfoToReferPage(pendingChinfo.getChinfo(), view);
                } else {
                    LoggerFactory.getTraceLogger().info(logTag, "pendingAppendChinfo not match, pending key: " + pendingChinfo.getPageKey() + ", current key: " + key);
                }
                pendingChinfo = null;
            }
            if (pendingTraceParams != null) {
                if (pendingTraceParams.key.equals(key)) {
                    doSetPageParams(pendingTraceParams.params, view, pendingTraceParams.step, pendingTraceParams.force);
                    setGlobalPageParams(pendingTraceParams.params, key, pendingTraceParams.step, pendingTraceParams.force);
                } else {
                    LoggerFactory.getTraceLogger().info(logTag, "pendingSetPageParams not match, pending key: " + pendingTraceParams.key + ", current key: " + key);
                }
                pendingTraceParams = null;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, "pendingAppendChinfo error", e);
        }
    }

    /**
     * If the key is on the stack, pops down to and including its entry. Keys of popped entries
     * that carry a chinfo are then deleted from ChinfoChainManager outside the lock. Example:
     * stack [A, B(chinfo), C] with key A pops C, B and A and deletes B's chinfo.
     */
    private void popPageChinfoUntil(String pageToken) {
        List<String> needRemoveChinfo = new ArrayList<String>();
        synchronized (pageVisitStack) {
            if (containsKey(pageToken)) {
                while (!pageVisitStack.empty()) {
                    PageChinfo pageChinfo = pageVisitStack.pop();
                    if (pageChinfo.getChinfo() != null) {
                        needRemoveChinfo.add(pageChinfo.getPageKey());
                        LoggerFactory.getTraceLogger().info(logTag, "deletePageChinfo , chinfoNode: " + pageChinfo.getChinfo());
                    }
                    if (pageChinfo.getPageKey().equals(pageToken)) {
                        break;
                    }
                }
            }
        }
        if (needRemoveChinfo.size() > 0) {
            ChinfoChainManager.getInstance().deleteChinfo(needRemoveChinfo.toArray(new String[needRemoveChinfo.size()]));
        }
    }

    /**
     * Not synchronized itself; popPageChinfoUntil calls it while holding the stack lock.
     */
    boolean containsKey(String key) {
        for (PageChinfo pageChinfo : pageVisitStack) {
            if (key.equals(pageChinfo.getPageKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts the current page's trace params one slot deeper, but only while a param's step
     * exceeds the new depth. Example: a param set with step 3 in slot 0 goes to slot 1 (1 < 3),
     * then to slot 2 (2 < 3), and at slot 2 it stops (3 < 3 fails). It so reaches three pages in
     * all.
     */
    private void inheritTraceParams(PageInfo pageInfo) {
          if (currentPageInfo != null) {
            for (int i = 0; i < currentPageInfo.traceParams.length; i++) {
                if (i + 1 < currentPageInfo.traceSteps[i]) {
                    pageInfo.traceParams[i + 1] = currentPageInfo.traceParams[i];
                    pageInfo.traceSteps[i + 1] = currentPageInfo.traceSteps[i];
                }
            }
        }
    }

    /**
     * Returns null when endWaiting is false, on a main-thread timeout, or if the task failed; the
     * end may still finish in the background.
     */
    public PageInfo logPageEndWithSpmId(final String spm, final Object view, final String bizCode, final HashMap<String, String> params) {

        if (executor != null) {
            Future<PageInfo> future = executor.submit(new Callable<PageInfo>() {
                @Override
                public PageInfo call() {
                    return doPageEnd(spm, view, bizCode, params);
                }
            });
            try {
                if (endWaiting) {
                    if (SpmUtils.isMainThread()) {
                        return future.get(executorTimeout, TimeUnit.MILLISECONDS);
                    } else {
                        return future.get();
                    }
                }
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            } catch (TimeoutException e) {
            }
            return null;
        } else {
            return doPageEnd(spm, view, bizCode, params);
        }
    }

    public PageInfo doPageEnd(final String spm, Object view, String bizCode, HashMap<String, String> params) {

        if (view == null || TextUtils.isEmpty(spm)) {
            LoggerFactory.getTraceLogger().info(logTag, "End_View is null or spm is null");
            return null;
        }

        String key = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(key)) {
            LoggerFactory.getTraceLogger().info(logTag, "End_view.toString() is null");
            return null;
        }

        PageInfo pageInfo = pageInfoMap.get(key);
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "End_pageInfo is null");
            return null;
        }

        if (spmTrackerListener != null) {
            spmTrackerListener.endSpmPage(view, spm, SpmUtils.copyMap(params));
        }

        // A repeated end returns the stored PageInfo without logging again. The end listener above
        // has already been called.
        if (pageInfo.isEnd) {
            LoggerFactory.getTraceLogger().info(logTag, "is already call pageEnd");
            return pageInfo;
        }

        // Clears only next-page values that were already consumed; unconsumed ones stay for the
        // page about to start.
        cleanTraceParams(false);

        LoggerFactory.getTraceLogger().info(logTag, "pageEnd, spm :" + spm + ", view key: " + key);

        pageInfo.isEnd = true;

        com.alipay.mobile.monitor.track.tracker.PageInfo pi = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(key).type(Type.MANUAL).pageId(pageInfo.pageId).spm(spm).pageType(SpmUtils.convertPageType(pageInfo.pageType)).build();
        BehaviorTracker.getInstance().pageEnd(pi);


        final Behavor behavor = new Behavor();

        // The first end of an spm in a day is logged with bizCode "DAU" and the original code as
        // render biz type. The spm is marked as uploaded only after the event has been handed off
        // below.
        boolean dau = false;
        if (LoggerFactory.getLogContext().getLogDAUTracker() != null) {
            dau = LoggerFactory.getLogContext().getLogDAUTracker().isUploadedToday(pageInfo.spm);
            if (!dau) {
                behavor.setRenderBizType(bizCode);
                behavor.addExtParam("kDAUTag", "Y");
                bizCode = "DAU";
            }
        }

        behavor.setParam1(pageInfo.refer);
        // Both wall-clock and uptime stay are stored on the PageInfo; config picks which one is
        // logged as param2.
        pageInfo.pageStayTime = System.currentTimeMillis() - pageInfo.pageStartTime10;
        pageInfo.pageStayUpTime = SystemClock.uptimeMillis() - pageInfo.pageStartUpTime10;
        behavor.setParam2(String.valueOf(BehaviorTracker.getInstance().getTrackConfig().newStayTimeEnable() && BehaviorTracker.getInstance().getTrackConfig().useNewSatyTime() ? pageInfo.pageStayUpTime : pageInfo.pageStayTime));
        behavor.setParam3(pageInfo.pageStartTime64);

        behavor.setPageId(pageInfo.pageId);
        behavor.setBehaviourPro(bizCode);
        behavor.setSeedID(pageInfo.spm);

        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    behavor.addExtParam(entry.getKey(), entry.getValue());
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(logTag, e);
            }
        }
        fillPageEndExtParams(behavor, pageInfo, view);

        // Events accepted by SpmUtils.checkAntEvent go out right away. All others go through the
        // behavior queue, where IPV pages also get the guide path attached.
        if (SpmUtils.checkAntEvent(behavor)) {
            SpmUtils.pageEvent(behavor);
        } else {
            final PageInfo finalPageInfo = pageInfo;
            behaviorExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (BehaviorTracker.getInstance().getTrackConfig().isIPVPage(spm)) {
                        String gPathSnapshot = TorchGPathManager.getInstance().getTorchGPathSnapshot(finalPageInfo.pageKey, spm);
                        boolean snapshot = (!TextUtils.isEmpty(gPathSnapshot));
                        behavor.addExtParam5("gpath_snapshot", snapshot ? "1" : "0");
                        if (!snapshot) {
                            gPathSnapshot = TorchGPathManager.getInstance().getTorchGPath();
                        }
                        if (!TextUtils.isEmpty(gPathSnapshot)) {
                            try {
                                // The limit is checked in UTF-8 bytes. An oversize path is
                                // reported in a separate event, with the full content up to 15360
                                // bytes and a marker above that. The page event then gets
                                // "max|actual" in place of the path.
                                int byteLength = gPathSnapshot.getBytes("UTF-8").length;
                                if (byteLength > BehaviorTracker.getInstance().getTrackConfig().getGPathMaxLength()) {// 超长了
                                    AntEvent.Builder antLog = new AntEvent.Builder();
                                    antLog.setEventID("102113");
                                    antLog.setBizType("antlog");
                                    antLog.setLoggerLevel(3);
                                    antLog.addExtParam("content_length", String.valueOf(byteLength));
                                    antLog.addExtParam("spm", spm);
                                    if (byteLength <= 15360) {
                                        antLog.addExtParam("content", gPathSnapshot);
                                    } else {
                                        antLog.addExtParam("content", "gPath>15K");
                                    }
                                    antLog.build().send();
                                    LoggerFactory.getTraceLogger().error(logTag, "torch g path toolong = " + gPathSnapshot);
                                    behavor.addExtParam5("torch_g_path_over_length", BehaviorTracker.getInstance().getTrackConfig().getGPathMaxLength() + "|" + byteLength);
                                } else {
                                    behavor.addExtParam5("torch_g_path", gPathSnapshot);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            LoggerFactory.getTraceLogger().error(logTag, "g path is null");
                        }
                    }
                    LoggerFactory.getBehavorLogger().event("pageMonitor", behavor);
                }
            });
        }

        if (LoggerFactory.getLogContext().getLogDAUTracker() != null) {
            if (!dau) {
                LoggerFactory.getLogContext().getLogDAUTracker().updateSpmUploadState(pageInfo.spm);
            }
        }
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.updatePageInfo(key, pageInfo);
        }

        TrackerHelper.instance.onPagePause(view);

        // Reset after each end, so a later page end reports fromHome only if setmIsLeaveHint is
        // called again.
        leaveHint = false;
        lastClosedPageInfo = pageInfo;

        return pageInfo;
    }

    void pageOnDestroy(final String key) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doPageDestroy(key);
                }
            });
        } else {
            doPageDestroy(key);
        }
    }

    /**
     * Checks for the entry now but removes it 1000 ms later on the main thread. During that
     * second, a page end or start can still find it.
     */
    void doPageDestroy(final String key) {
        if (key == null) {
            return;
        }
        PageInfo pageInfo = pageInfoMap.get(key);
        if (pageInfo == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageInfoMap.remove(key);
                GlobalPageManager.getInstance().cleanGlobalPageParams(key);
                if (autoTrackIntegrator != null) {
                    autoTrackIntegrator.removePageInfo(key);
                }
                com.alipay.mobile.monitor.track.tracker.PageInfo pi = new com.alipay.mobile.monitor.track.tracker.PageInfo.Builder(key).type(Type.MANUAL).build();
                BehaviorTracker.getInstance().pageDestroy(pi);
            }
        }, 1000);

    }


    /**
     * The view argument is not used; the click is attributed to the current page and counted as a
     * biz click.
     */
    public void setLastClickViewSpm(String spm, Object view) {
        setLastClickViewSpm(null, "", spm, true);
    }

    void setLastClickViewSpm(String pageToken, String viewKey, String spm, boolean bizClick) {
        lastClickViewSpm = spm;
        // An invalid spm still replaces lastClickViewSpm and the current page's lastClickSpm, but
        // is not reported as a click.
        if (!SpmUtils.invalidSpm(spm)) {
            if (bizClick) {
                BehaviorTracker.getInstance().bizClick(pageToken, new ClickInfo(viewKey, spm, null));
            }
            if (currentPageInfo != null && !currentPageInfo.isEnd) {
                GlobalPageManager.getInstance().setLastBizClick(pageToken == null ? currentPageInfo.pageKey : pageToken, spm);
            }
        }
        if (currentPageInfo != null) {
            currentPageInfo.lastClickSpm = spm;
        }
    }

    public String getLastClickViewSpm() {
        LoggerFactory.getTraceLogger().info(logTag, "getLastClickViewSpm = " + lastClickViewSpm);
        return lastClickViewSpm;
    }


    public void tagViewSpm(android.view.View view, String spm) {
        try {
            if (view == null) {
                LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..View is null");
                return;
            }
            if (spm == null) {
                LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..spm is null");
                return;
            }

            LoggerFactory.getTraceLogger().info(logTag, "tagViewSpm..spm = " + spm);

            view.setTag(tagId, spm);
            if (onTagViewSpmListener != null) {
                onTagViewSpmListener.onTagViewSpm(view, spm);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }
    }

    public void tagViewEntityContentId(android.view.View view, String entityId) {
        if (autoTrackIntegrator != null) {
            autoTrackIntegrator.tagViewEntityContentId(view, entityId);
        }
    }

    public PageInfo getPageInfoByView(Object view) {
        if (view == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView is null or spm is null");
            return null;
        }

        String key = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(key)) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView() is null");
            return null;
        }

        PageInfo pageInfo = pageInfoMap.get(key);

        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageInfoByView view is null");
            return null;
        }

        return pageInfo;
    }

    /**
     * Installs a page from outside the normal start path. Its chinfo goes on the stack, and
     * currentPageSet shapes how the next doPageStart treats a multistep back.
     */
    public void setCurrentPageInfo(PageInfo pageInfo) {
        pageInfoMap.put(pageInfo.pageKey, pageInfo);
        synchronized (pageVisitStack) {
            pageVisitStack.push(new PageChinfo(pageInfo.chinfoNode, pageInfo.pageKey));
        }
        currentPageInfo = pageInfo;
        currentPageSet = true;
    }

    public PageInfo getPageMonitorCurrentPageInfo() {
        return currentPageInfo;
    }

    public PageInfo getPageMonitorLastClosedPageInfo() {
        return lastClosedPageInfo;
    }


    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isWithAutoTracker() {
        return autoTrackIntegrator != null;
    }

    public void initConfig(String jsonStr) {
        ConfigManager.instance().init(jsonStr);
    }

    void appendChinfoWhenClick(final String chinfo) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    appendChinfoToCurrentPage(chinfo);
                }
            });
        } else {
            appendChinfoToCurrentPage(chinfo);
        }
    }

    /**
     * Sets the chinfo on the current page. The stack entry is updated only if the top entry is the
     * current page's key.
     */
    private void appendChinfoToCurrentPage(String chinfo) {
        LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenClick, chinfo: " + chinfo);
        if (currentPageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenClick, mCurrentPageInfo is null, chinfo: " + chinfo);
            return;
        }
        currentPageInfo.chinfoNode = chinfo;
        synchronized (pageVisitStack) {
            PageChinfo pageChinfo = pageVisitStack.peek();
            if (pageChinfo.getPageKey().equals(currentPageInfo.pageKey)) {
                pageChinfo.setChinfo(chinfo);
            }
        }
        ChinfoChainManager.getInstance().appendChinfo(chinfo, currentPageInfo.pageKey, true);
    }

    public void appendChinfoWhenOpenPage(final String chinfo, final Object page) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    appendChinfoToReferPage(chinfo, page);
                }
            });
        } else {
            appendChinfoToReferPage(chinfo, page);
        }
    }

    /**
     * Attaches chinfo to the page that opened the given page. The given page must be the current
     * one and have a refer, and the refer must sit just below it on the stack. If the page has not
     * started yet, the chinfo waits as pendingChinfo.
     */
    private void appendChinfoToReferPage(String chinfo, Object page) {
        if (page == null || chinfo == null) {
            LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, page is null or chinfo is null !");
            return;
        }
        String pageKey = SpmUtils.getViewKey(page);
        PageInfo pageInfo = pageInfoMap.get(pageKey);
        if (pageInfo == null) {
            pendingChinfo = new PageChinfo(chinfo, pageKey);
            LoggerFactory.getTraceLogger().info(logTag, "appendChinfoWhenOpenPage, page not started, pending!");
            return;
        }
        if (pageInfo != currentPageInfo || currentPageInfo.referPageInfo == null) {
            LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, pageInfo not match, pageInfo.spm : " + pageInfo.spm);
            return;
        }
        String referKey = currentPageInfo.referPageInfo.pageKey;
        PageInfo referPageInfo = pageInfoMap.get(referKey);
        if (referPageInfo != null) {
            referPageInfo.chinfoNode = chinfo;
        }
        synchronized (pageVisitStack) {
            // The current page is on top, so its referrer is expected at size - 2; with fewer than
            // two entries nothing is appended.
            if (pageVisitStack.size() >= 2) {
                PageChinfo referPageChinfo = pageVisitStack.get(pageVisitStack.size() - 2);
                if (referPageChinfo.getPageKey().equals(referKey)) {
                    ChinfoChainManager.getInstance().appendChinfo(chinfo, referKey, false);
                    referPageChinfo.setChinfo(chinfo);
                } else {
                    LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, stack and refer not match, stack key : " + referPageChinfo.getPageKey() + ", refer key: " + pageKey);
                }
            } else {
                LoggerFactory.getTraceLogger().error(logTag, "appendChinfoWhenOpenPage, pageVisitStack.size : " + pageVisitStack.size());
            }
        }
    }

    /**
     * 更新最后一个chinfo
     */
    public void updateChinfo(String chinfo) {
        ChinfoChainManager.getInstance().updateChinfo(chinfo);
    }

    /**
     * 返回时间戳格式的chinfo链
     *
     * @return chinfo链
     */
    public String getChinfoChain() {
        return ChinfoChainManager.getInstance().getChinfoChain(false, null, false);

    }

    /**
     * 返回过滤后的时间戳格式的chinfo链
     *
     * @return chinfo链
     */
    public String getFilteredChinfoChain() {
        return ChinfoChainManager.getInstance().getChinfoChain(false, null, true);
    }

    /**
     * 返回uuid格式的chinfo链
     *
     * @return chinfo链
     */
    public String getChinfoChainUUID(String before) {
        return ChinfoChainManager.getInstance().getChinfoChain(true, before, false);

    }

    /**
     * 返回过滤后的uuid格式的chinfo链
     *
     * @return chinfo链
     */
    public String getFilteredChinfoChainUUID(String before) {
        return ChinfoChainManager.getInstance().getChinfoChain(true, before, true);
    }


    public String getFirstChinfo() {
        return ChinfoChainManager.getInstance().getFirstChinfo();
    }

    public void setPageParams(final String params, final Object view) {
        setPageParams(params, view, DEFAULT_TRACE_STEP);
    }

    public void setPageParams(final String params, final Object view, final int step) {
        setPageParams(params, view, step, true);
    }

    /**
     * force true lets the params replace the page's existing root param; the shorter overloads
     * pass step 3 and force true.
     */
    public void setPageParams(final String params, final Object view, final int step, final boolean force) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    doSetPageParams(params, view, step, force);
                    setGlobalPageParams(params, SpmUtils.getViewKey(view), step, force);
                }
            });
        } else {
            doSetPageParams(params, view, step, force);
            setGlobalPageParams(params, SpmUtils.getViewKey(view), step, force);
        }

    }

    /**
     * Stores params as the page's root trace param, slot 0, after clamping the step. Example: step
     * 1 becomes 3 and step 9 becomes 5. The target must be the current page. Without force, an
     * existing root param stays.
     */
    public void doSetPageParams(String params, Object view, int step, boolean force) {
        LoggerFactory.getTraceLogger().info(logTag, "setPageParams, params: " + params + ", step: " + step);

        if (TextUtils.isEmpty(params)) {
            return;
        }

        if (view == null) {
            return;
        }

        if (step > MAX_TRACE_STEP) {
            LoggerFactory.getTraceLogger().info(logTag, "setPageParams, step too large, set to 5, step: " + step);
            step = MAX_TRACE_STEP;
        } else if (step < DEFAULT_TRACE_STEP) {
            LoggerFactory.getTraceLogger().info(logTag, "setPageParams, step too small, set to 3, step: " + step);
            step = DEFAULT_TRACE_STEP;
        }
        String key = SpmUtils.getViewKey(view);

        PageInfo pageInfo = pageInfoMap.get(key);
        // The page has not started yet; this request replaces any pending one and is applied when
        // that page's start runs.
        if (pageInfo == null) {
            pendingTraceParams = new PendingTraceParams(key, params, step, force);
            LoggerFactory.getTraceLogger().error(logTag, "setPageParams, pageInfo not exist, pending!");
            return;
        }
        if (pageInfo != currentPageInfo) {
            LoggerFactory.getTraceLogger().error(logTag, "setPageParams, pageInfo do not match current page !");
            return;
        }

        if (pageInfo.traceParams[0] != null && !force) {
            return;
        }

        // The result replaces slot 0; an empty result leaves the old param and step as they were.
        String refreshParams = SpmUtils.refreshParam(params, pageInfo.traceParams[0]);

        if (TextUtils.isEmpty(refreshParams)) {
            return;
        }

        pageInfo.traceParams[0] = refreshParams;
        pageInfo.traceSteps[0] = step;
    }


    /**
     * Resets both consumed flags, so the next forward start and the tiny path can each read these
     * params once.
     */
    public void setNextPageParams(String params, int step) {
        LoggerFactory.getTraceLogger().info(logTag, "setNextPageParams, params: " + params + ", step: " + step);
        nextPageParams = params;
        nextPageParamsMaxStep = step;
        nextPageParamsForTinyConsumed = false;
        nextPageParamsConsumed = false;
        if (enableGlobalFullGuide) {
            GlobalPageManager.getInstance().setNextPageParams(params, step);
        }
    }

    public void setNextPageExtParam(String key, String value) {
        doSetNextPageExtParam(key, value);
        BehaviorTrace.setNextPageExtParams(key, value);
    }

    void doSetNextPageExtParam(String key, String value) {
        LoggerFactory.getTraceLogger().info(logTag, "setNextPageExtParam, key: " + key + ", value: " + value);
        synchronized (nextPageExtParams) {
            nextPageExtParams.put(key, value);
        }
        nextPageExtParamsConsumed = false;
    }


    public Map<String, String> getPageParams(Object view) {
        if (view == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams view is null");
            return null;
        }
        String key = SpmUtils.getViewKey(view);
        if (TextUtils.isEmpty(key)) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams view.toString() is null");
            return null;
        }

        return getPageTraceParams(pageInfoMap.get(key));
    }


    public void setChinfoMaxLength(int maxLength) {
        ChinfoChainManager.getInstance().setChinfoMaxLength(maxLength);
    }

    public void setChinfoMaxLengthForRpc(int maxLength) {
        ChinfoChainManager.getInstance().setChinfoMaxLengthForRpc(maxLength);
    }

    void setGlobalPageParams(String params, String pageToken, int step, boolean force) {
        BehaviorTrace.setPageParams(pageToken, params, step, force);
        if (enableGlobalFullGuide) {
            GlobalPageManager.getInstance().setPageParams(params, pageToken, step, force);
        }
    }

    String getNextPageParams() {
        if (!nextPageParamsConsumed) {
            return nextPageParams;
        }
        return null;
    }

    /**
     * Consumes only the tiny-path flag; doPageStart can still apply the same params.
     */
    Pair<String, Integer> getNextPageParamsForTiny() {
        TrackerHelper.instance.parseTraceParams();
        if (nextPageParams != null && !nextPageParamsForTinyConsumed) {
            nextPageParamsForTinyConsumed = true;
            return new Pair<String, Integer>(nextPageParams, nextPageParamsMaxStep);
        }
        return null;
    }

    int getNextPageParamsMaxStep() {
        return nextPageParamsMaxStep;
    }

    String getNextPageNewChinfo() {
        if (!nextPageChinfoConsumed) {
            return nextPageNewChinfo;
        }
        return null;
    }

    String getNextPageScm() {
        if (!nextPageChinfoConsumed) {
            return nextPageScm;
        }
        return null;
    }

    Map<String, String> getNextPageExtParams() {
        synchronized (nextPageExtParams) {
            return new HashMap<String, String>(nextPageExtParams);
        }
    }

    /**
     * Has its own consumed flag, apart from the one used when doPageStart applies the chinfo.
     * Passing false reads the pair without consuming it.
     */
    public Pair<String, String> getNextPageNewChinfo(boolean consume) {
        if (nextPageNewChinfo == null && nextPageScm == null || nextPageChinfoPairConsumed) {
            return null;
        }
        if (consume) {
            nextPageChinfoPairConsumed = true;
        }
        return new Pair<String, String>(nextPageNewChinfo, nextPageScm);
    }

    /**
     * With true, all next-page values are dropped; with false, only those a page start has already
     * consumed. Consumed flags are not reset, so getters keep returning null until a setter runs.
     */
    void cleanTraceParams(boolean cleanPageParams) {
        if (nextPageParamsConsumed || cleanPageParams) {
            nextPageParams = null;
            nextPageParamsMaxStep = 0;
        }
        if (nextPageChinfoConsumed || cleanPageParams) {
            nextPageNewChinfo = null;
            nextPageScm = null;
        }
        if (nextPageExtParamsConsumed || cleanPageParams) {
            synchronized (nextPageExtParams) {
                nextPageExtParams.clear();
            }
        }
    }

    private static Map<String, String> getGlobalPageTraceParams(PageInfo pageInfo) {
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams pageInfo is null");
            return null;
        }
        GlobalPageParams globalPageParams = GlobalPageManager.getInstance().getPageParams(pageInfo.pageKey);
        if (globalPageParams == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getGlobalPageParams globalPageParams is null");
            return null;
        }
        return mapTraceParams(globalPageParams.traceParams);
    }

    /**
     * When the full-trace config is on, the params come from BehaviorTracker's UserPage, not from
     * the PageInfo arrays.
     */
    private static Map<String, String> getPageTraceParams(PageInfo pageInfo) {
        if (pageInfo == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams pageInfo is null");
            return null;
        }

        if (BehaviorTracker.getInstance().getTrackConfig().use87FullTrace()) {
            UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
            return userPage != null ? userPage.getTraceParams() : null;
        }

        if (pageInfo.traceParams == null) {
            LoggerFactory.getTraceLogger().info(logTag, "getPageParams traceParams is null");
            return null;
        }

        return mapTraceParams(pageInfo.traceParams);
    }

    /**
     * Slot 0 maps to "p-root", slot 1 to "p-pre" and slot i from 2 up to "p-pre" + i, e.g.
     * "p-pre2"; null slots are skipped.
     */
    private static Map<String, String> mapTraceParams(String[] traceParams) {

        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < traceParams.length; i++) {
            if (traceParams[i] != null) {
                if (i == 0) {
                    params.put("p-root", traceParams[i]);
                } else if (i == 1) {
                    params.put("p-pre", traceParams[i]);
                } else {
                    params.put("p-pre" + i, traceParams[i]);
                }
            }
        }
        return params;
    }

    /**
     * Adds navigation context to the page-end event: trace params, refer and src info, flags,
     * chinfo, ext params and timing. Keys already in ext params, such as caller params, are not
     * overwritten by chInfo or the next-page ext params.
     */
    private void fillPageEndExtParams(Behavor behavor, PageInfo pageInfo, Object view) {
        Map<String, String> params = getPageTraceParams(pageInfo);
        if (params != null) {
            // With the global guide on and writing to ext4, local params are left out and the
            // global ones go into ext. With it on but not writing to ext4, local params go into
            // ext and global ones into ext5.
            if (!enableGlobalFullGuide || !writeGlobalFullGuideToExt4) {
                behavor.getExtParams().putAll(params);
            }
        }

        Map<String, String> globalParams = null;
        if (enableGlobalFullGuide) {
            globalParams = getGlobalPageTraceParams(pageInfo);
            behavor.addExtParam5("writeToExt4", writeGlobalFullGuideToExt4 ? "1" : "0");
        }

        if (globalParams != null && enableGlobalFullGuide) {
            if (writeGlobalFullGuideToExt4) {
                behavor.getExtParams().putAll(globalParams);
            } else {
                behavor.getExtParams5().putAll(globalParams);
            }
        }

        if (!TextUtils.isEmpty(pageInfo.refer2)) {
            behavor.addExtParam("refer2", pageInfo.refer2);
        }

        if (pageInfo.pageRepeat) {
            behavor.addExtParam("pageRepeat", "1");
        }

        if (pageInfo.multistepBack) {
            behavor.addExtParam("multistepBack", "1");
        }

        behavor.addExtParam("spmtracker_refer_page", pageInfo.referPage);

        if (enableReEnter) {
            if (pageInfo.reEnter) {
                behavor.addExtParam5("reEnter", "1");
            }
        }
        if (BehaviorTracker.getInstance().getTrackConfig().enableVersion87()){
            UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
            if (userPage != null && userPage.getReferPage()!=null&& userPage.getReferPage().isFromOtherProcess()){
                behavor.addExtParam5("multi_process","1");
            }
            if (userPage != null){
                behavor.addExtParam5("page_forward",userPage.isForward()?"1":"0");
            }
        }
        behavor.addExtParam("pageBack", pageInfo.pageBack ? "1" : "0");
        behavor.addExtParam("fromHome", leaveHint ? "1" : "0");
        behavor.addExtParam("srcSpm", pageInfo.srcSpm == null ? "" : pageInfo.srcSpm);
        behavor.addExtParam("referSpm", pageInfo.referClickSpm == null ? "" : pageInfo.referClickSpm);

        TrackerHelper.TrackerParams trackerParams = TrackerHelper.instance.getTrackerParams(view);
        if (trackerParams != null) {
            if (!TextUtils.isEmpty(trackerParams.chInfo) && !behavor.getExtParams().containsKey("chInfo")) {
                behavor.addExtParam("chInfo", trackerParams.chInfo);
            }
            if (SpmUtils.isNative(view)) {
                if (!TextUtils.isEmpty(trackerParams.lanInfo)) {
                    behavor.addExtParam("laninfo", trackerParams.lanInfo);
                }
            }
        }
        if (BehaviorTracker.getInstance().getTrackConfig().use87DirectTrace()){
            UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
            if (userPage != null && userPage.getTraceInfo() != null){
                if(userPage.getTraceInfo().getSrcNewChinfo() != null){
                    behavor.addExtParam5("newChinfo", pageInfo.newChinfo);
                }
                if (userPage.getTraceInfo().getSrcScm() != null){
                    behavor.addExtParam5("scm", pageInfo.scm);
                }
            }
        }else{
            if (pageInfo.newChinfo != null) {
                behavor.addExtParam5("newChinfo", pageInfo.newChinfo);
            }
            if (pageInfo.scm != null) {
                behavor.addExtParam5("scm", pageInfo.scm);
            }
        }

        behavor.addExtParam5("spm_page_type", "" + pageInfo.pageType);

        if (BehaviorTracker.getInstance().getTrackConfig().use87Src()){
            UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
            if (userPage != null){
                behavor.addExtParam5("biz_page_src", userPage.getBizPageSrc());
                behavor.addExtParam5("biz_click_src", userPage.getBizClickSrc());
                behavor.addExtParam5("biz_clickId_src", userPage.getBizClickSrcId());
                behavor.addExtParam5("frame_page_src", userPage.getFramePageSrc());
                behavor.addExtParam5("frame_click_src", userPage.getFrameClickSrc());
                behavor.addExtParam5("frame_clickId_src", userPage.getFrameClickSrcId());
                behavor.addExtParam5("auto_page_src", userPage.getAutoPageSrc());
                behavor.addExtParam5("auto_click_src", userPage.getAutoClickSrc());
                behavor.addExtParam5("auto_clickId_src", userPage.getAutoClickSrcId());
                behavor.addExtParam5("biz_page_refer", userPage.getBizPageRefer());
                behavor.addExtParam5("frame_page_refer", userPage.getAutoPageRefer());
                behavor.addExtParam5("biz_click_refer", userPage.getBizClickRefer());
                behavor.addExtParam5("frame_click_refer", userPage.getAutoClickRefer());
                behavor.addExtParam5("biz_last_click", userPage.getBizLastClick());
            }
        }else{
            behavor.addExtParam5("biz_page_refer", pageInfo.biz_page_refer);
            behavor.addExtParam5("frame_page_refer", pageInfo.frame_page_refer);
            behavor.addExtParam5("biz_click_refer", pageInfo.biz_click_refer);
            behavor.addExtParam5("frame_click_refer", pageInfo.frame_click_refer);
            behavor.addExtParam5("biz_page_src", pageInfo.biz_page_src);
            behavor.addExtParam5("frame_page_src", pageInfo.frame_page_src);
            behavor.addExtParam5("biz_click_src", pageInfo.biz_click_src);
            behavor.addExtParam5("frame_click_src", pageInfo.frame_click_src);
        }

        try {
            if (spmTrackerListener != null && spmTrackerListener.isEnable()){

                behavor.addExtParam5("autotracker_v2_enable","YES");
            }

        }catch (Exception e){

        }

        try {
            Map<String, String> extParams = behavor.getExtParams();
            if (BehaviorTracker.getInstance().getTrackConfig().use87ExtParamsTrace()) {
                UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
                if (userPage != null) {
                    TraceInfo traceInfo = userPage.getTraceInfo();
                    if (traceInfo != null && traceInfo.getSrcExtParams() != null) {
                        for (String key : traceInfo.getSrcExtParams().keySet()) {
                            if (extParams.containsKey(key)) {
                                continue;
                            }
                            extParams.put(key, traceInfo.getSrcExtParams().get(key));
                        }
                    }
                }
            } else {
                if (pageInfo.nextPageExtParams != null) {
                    for (String key : pageInfo.nextPageExtParams.keySet()) {
                        if (extParams.containsKey(key)) {
                            continue;
                        }
                        extParams.put(key, pageInfo.nextPageExtParams.get(key));
                    }
                }
            }
        } catch (Exception e) {

        }

        UserPage userPage = BehaviorTracker.getInstance().getUserPage(pageInfo.pageKey);
        if (userPage != null) {
            if (userPage.getStartupId() != null) {
                behavor.addExtParam5("startup_id", userPage.getStartupId());
            }
        }

        if (BehaviorTracker.getInstance().getTrackConfig().newStayTimeEnable()) {
            behavor.addExtParam5("pageStayTime", String.valueOf(pageInfo.pageStayUpTime));
            behavor.addExtParam5("cpuTimeEnable", BehaviorTracker.getInstance().getTrackConfig().useNewSatyTime() ? "1" : "0");
        }
        behavor.addExtParam5("pageToken", pageInfo.pageKey);
        behavor.addExtParam5("isFirst", pageInfo.isFirst?"1":"0");
    }

    /**
     * Returns until more than 30 page objects are tracked. Then destroys every page whose object
     * has been collected, once per reference taken from the queue.
     */
    private void cleanupDestroyedPages() {
        if (viewKeyByRef.size() <= PAGE_INFO_MAX_SIZE) {
            return;
        }

        while (true) {
            WeakReference ref = (WeakReference) recycledRefQueue.poll();

            if (ref == null) {
                break;
            }

            String key = viewKeyByRef.get(ref);

            TrackerHelper.instance.onPageDestroy(key);
            doPageDestroy(key);

            viewKeyByRef.remove(ref);
            GlobalPageManager.getInstance().cleanGlobalPageParams(key);
        }
    }


    /**
     * A call with both values null is ignored and leaves earlier values pending.
     */
    void setNextPageNewChinfo(String newChinfo, String scm) {
        LoggerFactory.getTraceLogger().info(logTag, "setNextPageNewChinfo, newChinfo: " + newChinfo + ", scm: " + scm);
        if (newChinfo == null && scm == null) {
            return;
        }
        nextPageNewChinfo = newChinfo;
        nextPageScm = scm;
        nextPageChinfoPairConsumed = false;
        nextPageChinfoConsumed = false;
    }

    /**
     * Applies only to the current page; called from doPageStart with the pending next-page values.
     */
    void setPageNewChinfo(Object view, String newChinfo, String scm) {
        LoggerFactory.getTraceLogger().info(logTag, "setPageNewChinfo, newChinfo: " + newChinfo + ", scm: " + scm);
        if (newChinfo == null && scm == null) {
            return;
        }
        String key = SpmUtils.getViewKey(view);
        PageInfo pageInfo = pageInfoMap.get(key);
        if (pageInfo == null || pageInfo != currentPageInfo) {
            LoggerFactory.getTraceLogger().error(logTag, "setPageNewChinfo, pageInfo not exist or is not current page, pageInfo is null: " + (pageInfo == null));
            return;
        }
        pageInfo.newChinfo = newChinfo;
        pageInfo.scm = scm;
    }

    boolean hasNextPageNewChinfo() {
        return (nextPageNewChinfo != null || nextPageScm != null) && !nextPageChinfoConsumed;
    }

    boolean hasNextPageParams() {
        return nextPageParams != null && !nextPageParamsConsumed;
    }

    public SpmTrackerListener getSpmTrackerListener() {
        return spmTrackerListener;
    }

    public void setSpmTrackerListener(SpmTrackerListener spmTrackerListener) {
        this.spmTrackerListener = spmTrackerListener;
    }


    /**
     * Answers only for the current page; any other token is logged and gets "".
     */
    public String getSrcSpm(String pageToken) {
        if (currentPageInfo != null && currentPageInfo.pageKey != null && currentPageInfo.pageKey.equals(pageToken)) {
            return currentPageInfo.srcSpm;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("getSrcSpm error,pageToken:");
            sb.append(pageToken);
            sb.append(",");
            if (currentPageInfo == null) {
                sb.append("mCurrentPageInfo is null");
            } else {
                sb.append("mCurrentPageInfo.pageToken: ");
                sb.append(currentPageInfo.pageKey);
                sb.append(",");
                sb.append("mCurrentPageInfo.spm: ");
                sb.append(currentPageInfo.spm);
            }
            LoggerFactory.getTraceLogger().error(logTag, sb.toString());
        }
        return "";

    }

    public String getReferSpm(String pageToken) {
        if (currentPageInfo != null && currentPageInfo.pageKey != null && currentPageInfo.pageKey.equals(pageToken)) {
            return currentPageInfo.referSpmId;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("getReferSpm error,pageToken:");
            sb.append(pageToken);
            sb.append(",");
            if (currentPageInfo == null) {
                sb.append("mCurrentPageInfo is null");
            } else {
                sb.append("mCurrentPageInfo.pageToken: ");
                sb.append(currentPageInfo.pageKey);
                sb.append(",");
                sb.append("mCurrentPageInfo.spm: ");
                sb.append(currentPageInfo.spm);
            }
            LoggerFactory.getTraceLogger().error(logTag, sb.toString());
        }
        return "";

    }

    /**
     * Prefers the last click on the current page, then the page's own spm, then "" when there is
     * no current page.
     */
    public String getSpmUrl() {
        if (currentPageInfo != null) {
            if (currentPageInfo.lastClickSpm != null) {
                return currentPageInfo.lastClickSpm;
            } else {
                return currentPageInfo.spm;
            }
        }
        return "";
    }

    /**
     * Makes a random id, sends an event that links it to the current guide path and the biz name,
     * and returns the id.
     */
    public String getTorchGuidePathId(String bizName) {
        LoggerFactory.getTraceLogger().info(logTag, "getTorchGuidePathId, bizName = " + bizName);
        String gPathId = UUID.randomUUID().toString();
        String gPath = TorchGPathManager.getInstance().getTorchGPath();

        AntEvent.Builder antLog = new AntEvent.Builder();
        antLog.setEventID("102427");
        antLog.setBizType("torch");
        antLog.setLoggerLevel(2);


        antLog.addExtParam("torch_g_path", gPath);
        antLog.addExtParam("gpath_id", gPathId);
        antLog.addExtParam("biz_name", bizName);


        AntEvent antEvent = antLog.build();

        antEvent.send();


        return gPathId;
    }

    public String getTorchGuidePath() {
        String gPath = TorchGPathManager.getInstance().getTorchGPath();
        LoggerFactory.getTraceLogger().info(logTag, "getTorchGuidePathId, gPath = " + gPath);
        return gPath;

    }


    /**
     * Holds a doSetPageParams call made before its page started; doPageStart replays it when the
     * key matches.
     */
    private class PendingTraceParams {
        private String key;
        private String params;
        private int step;
        private boolean force;

        public PendingTraceParams(String key, String params, int step, boolean force) {
            this.key = key;
            this.params = params;
            this.step = step;
            this.force = force;
        }
    }

}
