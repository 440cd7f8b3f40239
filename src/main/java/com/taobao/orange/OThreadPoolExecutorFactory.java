/*
 * Lazily builds two process-wide scheduled pools, a two-thread one and a single-thread one, and
 * runs submitted tasks on them. Each getter uses double-checked locking on the class monitor over
 * a volatile field, so concurrent first calls still create only one pool per field. Both pools
 * name their threads from one shared counter, so thread names are unique across the two pools.
 */
package com.taobao.orange;

import com.taobao.orange.util.OLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池工厂类
 */
public class OThreadPoolExecutorFactory {
    private volatile static ScheduledThreadPoolExecutor scheduleThreadPoolExecutor;
    private volatile static ScheduledThreadPoolExecutor singleThreadPoolExecutor;
    /**
     * Shared by every TBThreadFactory instance: the first thread created by either pool is named
     * "Orange:0", the next "Orange:1", and so on.
     */
    private static final AtomicInteger integer = new AtomicInteger();

    public static ScheduledThreadPoolExecutor getScheduledExecutor() {
        if (scheduleThreadPoolExecutor == null) {
            synchronized (OThreadPoolExecutorFactory.class) {
                if (scheduleThreadPoolExecutor == null){
                    scheduleThreadPoolExecutor = new ScheduledThreadPoolExecutor(2, new TBThreadFactory());
                }
            }
        }
        return scheduleThreadPoolExecutor;
    }

    public static ScheduledThreadPoolExecutor getSingleExecutor(){
        if(singleThreadPoolExecutor == null){
            synchronized (OThreadPoolExecutorFactory.class) {
                if (singleThreadPoolExecutor == null){
                    singleThreadPoolExecutor = new ScheduledThreadPoolExecutor(1,new TBThreadFactory());
                }
            }
        }
        return singleThreadPoolExecutor;
    }

    /**
     * Any Throwable from creating the pool or submitting the task, such as a rejection after
     * shutdown, is logged and swallowed. Callers never see a failure, and in that case the task
     * simply does not run.
     */
    public static void execute(Runnable command){
        try {
            getScheduledExecutor().execute(command);
        }catch (Throwable t){
            OLog.e("OThreadPoolExecutorFactory", "execute", t);
        }
    }

    /**
     * Same as execute, but the task goes to the one-thread pool, so tasks sent here never run at
     * the same time as each other.
     */
    public static void executeInSingle(Runnable command){
        try {
            getSingleExecutor().execute(command);
        }catch (Throwable t){
            OLog.e("OThreadPoolExecutorFactory", "executeInSingle", t);
        }
    }

    static final class TBThreadFactory implements ThreadFactory {
        @Override
        public final Thread newThread(Runnable r) {
            int  counter = integer.getAndIncrement();
            Thread thread = new Thread(r, "Orange:" + counter);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
