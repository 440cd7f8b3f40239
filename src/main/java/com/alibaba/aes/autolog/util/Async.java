/*
 * Routes work to three places: the main thread through a Handler on the main Looper, a background
 * pool and an IO pool, all created once when the class loads and shared process-wide.
 * runOnUiThread runs inline when already on the main thread and posts otherwise, while the delayed
 * and removal helpers always go through the same Handler. Both pools create their threads through
 * NamedThreadFactory.
 */
package com.alibaba.aes.autolog.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步封装类
 *
 */
public class Async {

    public static final String TAG = "Async";
    /**
     * keep-alive time
     */
    public static final int KEEP_ALIVE_SECONDS = 60;

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * With an unbounded LinkedBlockingQueue the queue always accepts, so the executor stays at its
     * single core thread and background tasks run one at a time in submission order; the core
     * thread is not timed out by the 60-second keep-alive.
     */
    public static final ExecutorService BG_EXECUTOR = new ThreadPoolExecutor(1, CPU_COUNT + 1, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("main"));

    /**
     * Fixed at twice the processor count, for example 8 threads on 4 cores.
     */
    public static final ExecutorService IO_EXECUTOR = Executors
            .newFixedThreadPool(CPU_COUNT * 2, new NamedThreadFactory("io"));

    private Async() {
    }

    /**
     * 在UI线程中运行，没有返回值
     *
     * @param runnable runnable
     */
    public static void runOnUiThread(@NonNull final Runnable runnable) {
        // Main-thread callers get the runnable executed synchronously before this returns; from
        // other threads it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * 延时在UI线程中运行
     *
     * @param runnable    runnable
     * @param delayMillis 延时时间
     * @return 是否成功加入队列
     */
    public static boolean runDelayedOnUiThread(@NonNull final Runnable runnable, long delayMillis) {
        // Returns false when the main looper's queue is exiting.
        return UI_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 移除加入队列中的任务
     *
     * @param runnable 任务
     */
    public static void removeUiRunnable(@NonNull final Runnable runnable) {
        // Removes only pending posts of this same Runnable instance; one already running is
        // unaffected.
        UI_HANDLER.removeCallbacks(runnable);
    }

    /**
     * 在IO线程中运行，没有返回值
     *
     * @param runnable runnable
     * @return future
     */
    public static Future<?> runOnIoThread(@NonNull Runnable runnable) {
        return IO_EXECUTOR.submit(runnable);
    }

    /**
     * 在IO线程中运行，有返回值
     *
     * @param callable callable
     * @param <T>      返回结果
     * @return future
     */
    public static <T> Future<T> runOnIoThread(@NonNull Callable<T> callable) {
        return IO_EXECUTOR.submit(callable);
    }

    /**
     * 在后台线程中运行，没有返回值
     *
     * @param runnable runnable
     * @return future
     */
    public static Future<?> runOnBgThread(@NonNull Runnable runnable) {
        return BG_EXECUTOR.submit(runnable);
    }

    /**
     * 在后台线程中运行，有返回值
     *
     * @param callable callable
     * @param <T>      返回结果
     * @return future
     */
    public static <T> Future<T> runOnBgThread(@NonNull Callable<T> callable) {
        return BG_EXECUTOR.submit(callable);
    }

    /**
     * Names threads "pool-mmaster-<factory name>-N" with N counting from 1 per factory, so the IO
     * pool's first thread is pool-mmaster-io-1.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String aFactoryName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            namePrefix = "pool-mmaster-" + aFactoryName + "-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to keep pool threads non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
