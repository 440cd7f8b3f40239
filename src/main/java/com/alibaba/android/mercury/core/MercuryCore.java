/*
 * Entry point for fetching data, plus a set of process-wide switches. fetchData wraps an
 * IParamSet, flags and callback into a RequestTask, and submitTask either hands it to a
 * TaskManager pool or runs it inline. Results come back through the callback and, in sync mode,
 * through the set's cache once a CountDownLatch is released. The static switches and the shared
 * logger are changed by the static setters and read by the task classes. Task ids, removal and
 * replay work only after multiThreadMode(ON); before that they return -1 or do nothing.
 */
package com.alibaba.android.mercury.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ILogger;
import com.alibaba.android.galaxy.utils.ClassUtils;
import com.alibaba.android.galaxy.utils.DefaultLogger;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.facade.annotations.Component;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.mercury.task.TaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MercuryCore {

    /**
     * Singleton pattern
     */
    public static volatile MercuryCore instance = null;

    // transient switch flag
    public static volatile boolean retryEnabled = true;             // 重试开关, 默认开启
    public static volatile boolean monitorEnabled = false;          // 监控开关
    /**
     * Gates only the async-mode ACache read in fetchData; ParseTask's ACache write depends on the
     * flags alone and does not consult this switch.
     */
    public static volatile boolean cacheEnabled = true;             // 缓存总开关
    /**
     * Also gates mock data: RequestTask delivers set.getMockData() only while this is true.
     */
    public static volatile boolean debuggable = false;              // 调试开关
    public static volatile boolean multiThreadEnabled = false;      // 多线程开关
    /**
     * Replaced by a fresh TaskManager on each multiThreadMode(ON) and nulled on OFF. It is not
     * volatile, so readers copy it into a local and use that one reference for both the check and
     * the call.
     */
    public static TaskManager taskManager;
    public static ILogger logger = new DefaultLogger("mercury");

    /**
     * @return MercuryCore
     */
    public static MercuryCore getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads that both saw
        // null from creating two.
        if (instance == null) {
            synchronized (MercuryCore.class) {
                if (instance == null) {
                    instance = new MercuryCore();
                }
            }
        }
        return instance;
    }

    /**
     * 是否调试模式
     *
     * @return debuggable
     */
    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * 当前是否是检验模式, 检验模式将添加更多的日志信息
     *
     * @return monitorMode on[true] or off[false].
     */
    public static boolean isMonitorMode() {
        return monitorEnabled;
    }

    /**
     * 重试状态
     *
     * @return retry status on[true] or off[false].
     */
    public static boolean isRetryMode() {
        return retryEnabled;
    }

    /**
     * [N]检验模式, 默认关闭. 如需要, 请在业务方的Application中的onCreate中开启, 关闭时使用 OFF。
     *
     * @param off enable or disable
     */
    public static synchronized void monitorMode(Features off) {
        monitorEnabled = off == Features.ON;
        if (logger instanceof DefaultLogger) { // 内置的Logger处理
            ((DefaultLogger) logger).showMonitor(monitorEnabled);
        }
        logger.info("mercury", "Mercury monitorMode switch : " + off);
    }

    /**
     * [N]多线程模式。默认关闭, 由业务方自己决定开启。
     *
     * @param off  Enable or disable multiThreadMode.
     * @param size Multi thread pool size.
     */
    public static synchronized void multiThreadMode(Features off, int size) {
        if (off == Features.ON) {
            multiThreadEnabled = true;
            // Each ON call builds and inits a new manager, so removeTask and retryTask afterwards
            // look ids up in the new manager only.
            taskManager = new TaskManager();
            taskManager.init(size);
        } else {
            multiThreadEnabled = false;
            taskManager = null;
        }
        logger.info("mercury", "Mercury multiThreadMode switch : " + off);
    }

    /**
     * [N]是否启用缓存, 默认开启, 可以在业务方的Application中的onCreate中设置为off
     *
     * @param off enable or disable
     */
    public static void openCache(Features off) {
        cacheEnabled = off == Features.ON;
        logger.info("mercury", "Mercury openCache switch : " + off);
    }

    /**
     * [N]是否启用Debug模式, 默认关闭, 可以供开发调试用
     *
     * @param off enable or disable
     */
    public static synchronized void openDebug(Features off) {
        debuggable = off == Features.ON;
        logger.info("mercury", "Mercury debuggable switch : " + off);
    }

    /**
     * [N]是否打印log信息。 可设置为off, 屏蔽掉所有log
     *
     * @param off enable or disable
     */
    public static synchronized void openLog(Features off) {
        logger.showLog(off == Features.ON);
        logger.info("mercury", "Mercury openLog : " + off);
    }

    /**
     * [N]是否打印log中的异常StrackTrace信息
     *
     * @param off open or close
     */
    public static synchronized void printStackTrace(Features off) {
        logger.showStackTrace(off == Features.ON);
        logger.info("mercury", "Mercury printStackTrace : " + off);
    }

    /**
     * [N]是否Hold住重试的实例, 默认开启, 切记会有可能会引起GC问题.
     *
     * @param off open or close
     */
    public static synchronized void retryMode(Features off) {
        if (off == Features.ON) {
            retryEnabled = true;
            logger.warning("mercury", "If the retryMode is ON, it will be hold your instance in memory, may cause GC problems.");
        } else {
            retryEnabled = false;
        }

        logger.info("mercury", "Mercury retryMode switch : " + off);

    }

    /**
     * 设置外部的日志实现
     *
     * @param out 外部日志实现
     */
    public static void setLogger(ILogger out) {
        if (out != null) logger = out;
    }

    /**
     * [N]开启注解驱动特性, 用来对需要注册的组件在应用启动时扫描注册.
     *
     * @param context     context
     * @param packageName 扫描的Package, 非必须.
     */
    public void enableAnnotationDriven(Context context, String packageName) {

        logger.info("mercury", "enableAnnotationDriven.");
        List components = ClassUtils.getClassesWithAnnotation(context, TextUtils.isEmpty(packageName) ? "" : packageName, Component.class);
        logger.info("mercury", "Scan over, found " + components.size() + " components.");

        // The scan returns a raw List, cast here to classes and installed in scan order; install
        // throws HandlerException for a class without @Component, which stops the loop.
        for (Class<?> componentClz : (List<Class<?>>) components) {

            this.install(componentClz);
        }
    }

    /**
     * 取数据
     *
     * @param set RequestSet
     * @param <T> 泛型业务实体Class
     * @return 缓存数据
     */
    public <T> T fetchData(IParamSet set, final int flags, GenericsCallback<T> callback) {

        // call manager
        Map<String, String> paramInfo = new HashMap<String, String>();

        // 调用栈不少于6层时, 取第4层的执行者为调用者(第3,4层为同一个方法时取第5层); 否则取栈的最后一层为执行者
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Records the calling class and method in paramInfo, which ParseTask later stores on the
        // set. With 6 or more frames, frame 4 is used; if frames 3 and 4 give the same
        // class.method string (method names carry no signature), frame 5 is used instead. For
        // example, frames 3 and 4 both X.load gives clazzName from frame 5.
        if (stackTraceElements.length >= 6) {
            String caller3 = stackTraceElements[3].getClassName() + "." + stackTraceElements[3].getMethodName();
            String caller4 = stackTraceElements[4].getClassName() + "." + stackTraceElements[4].getMethodName();
            if (caller3.equals(caller4)) {
                paramInfo.put("clazzName", stackTraceElements[5].getClassName());
                paramInfo.put("methodName", stackTraceElements[5].getMethodName());
            } else {
                paramInfo.put("clazzName", stackTraceElements[4].getClassName());
                paramInfo.put("methodName", stackTraceElements[4].getMethodName());
            }
        } else {
            // With fewer than 6 frames, the last frame is taken; for 3 frames that is index 2.
            int length = stackTraceElements.length == 0 ? 0 : stackTraceElements.length - 1;
            paramInfo.put("clazzName", stackTraceElements[length].getClassName());
            paramInfo.put("methodName", stackTraceElements[stackTraceElements.length == 0 ? 0 : stackTraceElements.length - 1].getMethodName());
        }

        // check id
        if (TextUtils.isEmpty(set.getId()))
            throw new HandlerException("Id is null!");
        else
            logger.debug("mercury", "FetchData::ID=" + set.getId());

        // async latch
        CountDownLatch latch = new CountDownLatch(1);
        // execute task
        final MercuryTask task = new MercuryTask();
        // The MercuryTask is passed into its own RequestTask so the requester and parser can read
        // task.getId(); the latch, flags and paramInfo travel with it down to ParseTask.
        task.setTask(new RequestTask(MercuryCore.this, set, callback, latch, task, paramInfo, flags));
        submitTask(task);
        // 同步等待, 等待请求响应后返回数据
        if (set.getSyncMode()) {
            // Blocks for up to 8 seconds. Only ParseTask and MockDataDelivery count the latch
            // down, each after setting the set's cache. After an error, a fail result, a null
            // parse result or a timeout, the wait runs out and whatever set.getCache() holds then
            // is returned. An interrupt becomes a HandlerException.
            try {
                // 最大超时8秒
                latch.await(8, TimeUnit.SECONDS);
                return (T) set.getCache();
            } catch (InterruptedException e) {
                // 中断异常直接throw, 非打印
                throw new HandlerException("Internal Exception. \n" + e);
            }
        } else {

            // 异步queue根据flag取缓存返回, 如果没有缓存返回null;
            Object cache = null;
            // Async mode returns at once: the ACache value for set.getId() when cacheEnabled and
            // flag condition 1 hold, otherwise null. The fresh result arrives only through the
            // callback, and any exception from the cache read is printed and yields null.
            try {
                // 缓存总开关不为开启不会走缓存流程
                if (cacheEnabled && Conditions.check(flags, 1)) {
                    cache = ACache.getInstance().get(set.getId(), callback.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return (T) cache;
        }
    }

    /**
     * 检查是否启用多线程任务队列
     *
     * @return 多线程队列中的Task Id
     */
    public int generateTaskId() {
        // -1 means no task id; removeTask and retryTask treat -1 as a no-op.
        TaskManager manager = taskManager;
        if (multiThreadEnabled && manager != null) {
            return manager.generateTaskId();
        } else {
            logger.info("mercury", "HighPerformanceMode OFF! Can't generate taskId!");
        }
        return -1;
    }

    /**
     * 根据注解处的配置, 安装组件.
     *
     * @param clz 设置的实现注解的Class.
     */
    public void install(Class<?> clz) {
        Component comp = clz.getAnnotation(Component.class);
        if (comp == null) {
            throw new HandlerException("组件安装失败！请检查组件" + clz + "是否包含对应的组件注解");
        }
        Container.install(comp, clz);
    }

    /**
     * 提交任务到线程池
     *
     * @param task 任务
     */
    public Future<?> submitTask(MercuryTask task) {
        // Read once so that a concurrent multiThreadMode(OFF) cannot null the manager between the
        // check and execute.
        TaskManager manager = taskManager;
        if (multiThreadEnabled && manager != null) {
            return manager.execute(task);
        } else {
            logger.info("mercury", "Enter MultiThreadMode failed, downgrade in sync mode!");
            // Inline fallback on the caller's thread, returning null instead of a Future. Only
            // Exception is caught and logged by task id, not rethrown, so fetchData continues and
            // in sync mode waits out its timeout.
            try {
                task.getTask().run();
            } catch (Exception t) {
                logger.info("mercury", "Running task appeared exception! Task id = " + task.getId());
            }
        }
        return null;
    }

    /**
     * 根据任务Id删除任务
     *
     * @param taskId 任务Id.
     */
    public void removeTask(int taskId) {
        TaskManager manager = taskManager;
        if (multiThreadEnabled && manager != null && taskId != -1) {
            manager.removeTask(taskId);
        }
    }

    /**
     * 根据任务Id重试指定任务
     *
     * @param taskId 任务Id.
     */
    public void retryTask(int taskId) {
        TaskManager manager = taskManager;
        if (multiThreadEnabled && manager != null && taskId != -1) {
            manager.replay(taskId);
        }
    }

}
