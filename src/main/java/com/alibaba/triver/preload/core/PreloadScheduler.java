/*
 * Runs preload jobs registered for each PointType on a background pool, through a single
 * process-wide instance, and keeps their results for later pickup. registerPreLoadJob records job
 * classes per point. Unless configuration turns it off, preLoad submits one task that creates an
 * instance of each class in turn and caches any non-null result, keyed by the result's class.
 * Consumers fetch results by class with getReadyResult or getAndRemoveReadyResult. They pass a
 * start id, under which the names of the jobs whose results they used are recorded for
 * getSucceedPreloadName.
 */
package com.alibaba.triver.preload.core;

import android.util.LruCache;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现预加载的调用
 * <p>
 * 在PreloadScheduler里面集中管理按时机(PointType)注册的预加载任务,
 * 在后台线程执行并缓存预加载结果
 */

public class PreloadScheduler {

    private static final String LOG_TAG = "PreloadScheduler";

    /**
     * Holds at most 5 results, keyed by class. Storing a sixth class evicts the least recently
     * used entry, and a new result of an existing class replaces the old one.
     */
    private LruCache<Class, PreloadResult> readyResults;

    private Map<PointType, List<Class<? extends IPreloadJob>>> preLoadJobs;

    private ThreadPoolExecutor executor;

    /**
     * Holds at most 64 waiting tasks. Once the pool has reached two threads and the queue is full,
     * execute rejects further tasks.
     */
    private static final BlockingQueue<Runnable> jobQueue = new LinkedBlockingQueue<>(64);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "TriverPreloadScheduler #" + threadCounter.getAndIncrement());
        }
    };

    private static PreloadScheduler instance;

    /**
     * Maps a start id to the names of jobs whose results were handed out for it; entries are added
     * here but never removed.
     */
    private Map<Long, List<String>> succeedPreloadNames;

    private PreloadScheduler() {
        readyResults = new LruCache<>(5);
        preLoadJobs = new HashMap<>();
        // Runs one core thread; a second thread starts only when the queue is full, and ends after
        // 15 idle seconds.
        executor = new ThreadPoolExecutor(1, 2, 15, TimeUnit.SECONDS, jobQueue, threadFactory);

        succeedPreloadNames = new HashMap<>();
    }

    public static synchronized PreloadScheduler getInstance() {
        if (instance == null) {
            instance = new PreloadScheduler();
        }
        return instance;
    }

    /**
     * A job already registered for the point is not added again. The per-point list is
     * copy-on-write, so a running preload task can iterate it while new jobs are registered.
     */
    public void registerPreLoadJob(PointType type, Class<? extends IPreloadJob> preLoadJob) {

        List<Class<? extends IPreloadJob>> jobs = preLoadJobs.get(type);
        if (jobs != null) {

            if (!jobs.contains(preLoadJob)){
                jobs.add(preLoadJob);
            }

        } else {
            jobs = new CopyOnWriteArrayList<>();
            jobs.add(preLoadJob);
            preLoadJobs.put(type, jobs);
        }
    }

    /**
     * Returns at once. The scheduler-wide switch is checked before the per-point switch, and a
     * point with no registered jobs submits nothing.
     */
    public void preLoad(final PointType pointType, final Map<String, Object> params) {
        if(CommonUtils.closePreloadScheduler()){
            RVLogger.d(LOG_TAG, "PreloadScheduler close");
            return;
        }

        if (CommonUtils.closePreloadSchedulerPoints(pointType)) {
            RVLogger.d(LOG_TAG, "PreloadScheduler "+pointType+" point preload close");
            return;
        }

        final List<Class<? extends IPreloadJob>> jobs = preLoadJobs.get(pointType);
        if (jobs != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Jobs run one after another on a single pool thread, in registration order;
                    // an exception from one job is logged and the loop moves on to the next.
                    for (Class<? extends IPreloadJob> job : jobs) {
                        if (job != null) {
                            RVLogger.d(LOG_TAG, job.getSimpleName() + " preload start");
                            try {
                                // Each run builds a fresh instance through the no-argument
                                // constructor, so instance fields don't carry over between runs.
                                IPreloadJob preLoadJob = job.newInstance();
                                if (preLoadJob != null) {

                                    // 按配置跳过被关闭的预加载job
                                    if(CommonUtils.closePreloadSchedulerJob(preLoadJob.getJobName())){
                                        RVLogger.d(LOG_TAG, "PreloadScheduler "+preLoadJob.getJobName()+" job close");
                                        continue;
                                    }

                                    Object preloadResult = preLoadJob.preLoad(params, pointType);
                                    if (preloadResult != null) {
                                        PreloadResult preloadResultWrapper = new PreloadResult(preLoadJob.getJobName(), preloadResult);
                                        // Keyed by the result's runtime class, not by the job, so
                                        // two jobs returning the same type overwrite each other.
                                        readyResults.put(preloadResult.getClass(), preloadResultWrapper);
                                        RVLogger.d(LOG_TAG, preLoadJob.getJobName() + " preload success");
                                    }
                                }
                            } catch (Exception e) {
                                RVLogger.e(LOG_TAG, job.getSimpleName() + " invoke error", e);
                            }

                            RVLogger.d(LOG_TAG, job.getSimpleName() + " preload end");
                        }
                    }
                }
            });
        }
    }

    /**
     * 存入一个预加载的预备结果
     */
    public <T> void putReadyResult(Class<T> type, IPreloadJob job, T result) {
        // Stores a result under a type the caller names, such as an interface, rather than under
        // the runtime class that preLoad uses.
        PreloadResult preloadResultWrapper = new PreloadResult(job.getJobName(), result);
        readyResults.put(type, preloadResultWrapper);
    }

    /**
     * Leaves the result cached, so several callers can read it. Each successful read appends the
     * job name under startId, so reading twice records the name twice.
     */
    public <T> T getReadyResult(long startId, Class<T> type) {
        PreloadResult resultWrapper = readyResults.get(type);
        T finalResult = null;
        try {
            if (resultWrapper != null && resultWrapper.result != null) {
                finalResult = (T) resultWrapper.result;
                if (this.succeedPreloadNames != null) {
                    List<String> preloadNames = this.succeedPreloadNames.get(startId);
                    if (preloadNames == null) {
                        List<String> names = new ArrayList<>();
                        names.add(resultWrapper.jobName);
                        this.succeedPreloadNames.put(startId, names);
                    } else {
                        preloadNames.add(resultWrapper.jobName);
                    }
                }
            }
        } catch (Throwable t) {
            RVLogger.e(LOG_TAG, resultWrapper.jobName + " class cast error", t);
        }

        return finalResult;
    }

    /**
     * Works like getReadyResult but takes the result out of the cache. Only the first caller for a
     * type gets it; later calls return null until the type is preloaded again.
     */
    public <T> T getAndRemoveReadyResult(long startId, Class<T> type) {
        PreloadResult resultWrapper = readyResults.remove(type);
        T finalResult = null;
        try {
            if (resultWrapper != null && resultWrapper.result != null) {
                finalResult = (T) resultWrapper.result;

                if (this.succeedPreloadNames != null) {
                    List<String> preloadNames = this.succeedPreloadNames.get(startId);
                    if (preloadNames == null) {
                        List<String> names = new ArrayList<>();
                        names.add(resultWrapper.jobName);
                        this.succeedPreloadNames.put(startId, names);
                    } else {
                        preloadNames.add(resultWrapper.jobName);
                    }
                }

            }
        } catch (Throwable t) {
            RVLogger.e(LOG_TAG, resultWrapper.jobName + " class cast error", t);
        }

        return finalResult;
    }


    /**
     * Returns null when nothing was recorded for startId.
     */
    public List<String> getSucceedPreloadName(long startId) {
        if (this.succeedPreloadNames != null) {
            return this.succeedPreloadNames.get(startId);
        }

        return null;
    }

    /**
     * Moments at which preloading can be triggered; each one has its own job list.
     */
    public enum PointType {
        PROCESS_CREATE,     // 进程创建
        CREATE_APP,         // 小程序创建
        CLOSE_APP,          // 关闭小程序
        AFTER_OPEN_PAGE,    // 打开小程序页面后
        AFTER_APP_INFO,     // 小程序信息获取后
        PROCESS_DIED        // 进程销毁
    }

    /**
     * Pairs a result with the name of the job that produced it, so the name can be recorded when
     * the result is used.
     */
    private class PreloadResult {
        public String jobName;
        public Object result;

        public PreloadResult(String jobName, Object result) {
            this.jobName = jobName;
            this.result = result;
        }
    }
}
