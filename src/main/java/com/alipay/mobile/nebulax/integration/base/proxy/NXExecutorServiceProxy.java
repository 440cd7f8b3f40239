/*
 * Maps the kernel's executor types onto the host's thread pools and reports which kind of thread
 * the caller is on. SYNC runs tasks inline on the caller and UI hands them to the main thread.
 * IDLE uses the shared single-thread executor, while NETWORK and every remaining type use pools
 * from a lazily created H5ThreadPoolProviderImpl. Scheduled work prefers the framework's
 * TaskScheduleService and otherwise falls back to a default scheduled executor.
 */
package com.alipay.mobile.nebulax.integration.base.proxy;

import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.impl.TaskScheduleManager;
import com.alipay.mobile.nebula.wallet.H5ThreadPoolFactory;
import com.alipay.mobile.nebulacore.wallet.H5ThreadPoolProviderImpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class NXExecutorServiceProxy implements RVExecutorService {
    /**
     * Runs the task on the calling thread before execute returns, so any exception reaches the
     * submitter.
     */
    private static Executor syncExecutor = new Executor() {
        @Override
        public void execute(final @NonNull Runnable command) {
            command.run();
        }
    };

    /**
     * Delegates each task to ExecutorUtils.runOnMain.
     */
    private static Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(final @NonNull Runnable command) {
            ExecutorUtils.runOnMain(command);
        }
    };
    private H5ThreadPoolProviderImpl threadPoolProvider;

    @Override
    public Executor getExecutor(ExecutorType executorType) {
        switch (executorType) {
            case SYNC:
                return syncExecutor;
            case UI:
                return mainThreadExecutor;
            case IDLE:
                return H5ThreadPoolFactory.getSingleThreadExecutor();
            case NETWORK:
                //使用RPC线程池
                ensureThreadPoolProvider();
                // NETWORK is served by the pool named "RPC" rather than by a pool named after the
                // enum.
                return threadPoolProvider.getExecutor("RPC");
            default:
                ensureThreadPoolProvider();
                // Each remaining type asks for the pool whose name equals its enum constant name.
                return threadPoolProvider.getExecutor(executorType.name());
        }
    }

    /**
     * Creates the provider the first time a pool is needed and reuses it afterwards.
     */
    private void ensureThreadPoolProvider() {
        if (threadPoolProvider == null) {
            threadPoolProvider = new H5ThreadPoolProviderImpl();
        }
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        // The service is looked up on every call. When it is absent, H5ThreadPoolFactory's default
        // scheduled executor is returned.
        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().
            getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        if (taskScheduleService == null) {
            return H5ThreadPoolFactory.getDefaultScheduledExecutor();
        }
        return taskScheduleService.acquireScheduledExecutor();
    }

    @Override
    public String getCurrentScheduleType() {
        TaskScheduleService.ScheduleType scheduleType = TaskScheduleManager.getCurrentScheduleType();
        // The main-thread check comes first, so "UI" overrides any schedule type recorded for the
        // thread.
        if (ExecutorUtils.isMainThread()) {
            return "UI";
        } else if (scheduleType == TaskScheduleService.ScheduleType.IO) {
            return "IO";
        } else if (scheduleType == TaskScheduleService.ScheduleType.URGENT) {
            return "URGENT";
        } else if (scheduleType == TaskScheduleService.ScheduleType.URGENT_DISPLAY) {
            return "URGENT_DISPLAY";
        } else if (scheduleType == TaskScheduleService.ScheduleType.RPC) {
            // The RPC schedule type is reported as "NETWORK", matching getExecutor, which serves
            // NETWORK from the "RPC" pool.
            return "NETWORK";
        } else if (scheduleType == TaskScheduleService.ScheduleType.NORMAL) {
            return "NORMAL";
        } else if (scheduleType == TaskScheduleService.ScheduleType.BIZ_SPECIFIC) {
            return "BIZ_SPECIFIC";
        } else if (scheduleType == TaskScheduleService.ScheduleType.BIZ_SPECIFIC_SCHEDULED) {
            return "BIZ_SPECIFIC_SCHEDULED";
        }
        // When no schedule type matched, a thread whose name starts with
        // "H5_SingleThreadExecutor_for_log" counts as "IDLE", and any other thread yields
        // "UNKNOW".
        if (Thread.currentThread() != null && Thread.currentThread().getName() != null && Thread.currentThread().getName().startsWith("H5_SingleThreadExecutor_for_log")) {
            return "IDLE";
        }
        return "UNKNOW";
    }
}
