/*
 * Wraps a Runnable to time it: submit time is stamped when queued, and run measures lag as start
 * minus submit and cost as end minus start, then reports both to TaskPerfMonitor, the trace log
 * and the task listener. A nested AnalysedRunnable receives this wrapper's submit time and thread
 * name and does the reporting itself; AnalysedIgnore tasks run with only their thread id recorded.
 * When coloring is on, run is bracketed by TaskControlManager start and end. getInnerName digs
 * through FutureTask by reflection to find a readable task name.
 */
package com.alipay.mobile.framework.pipeline.analysis;

import android.os.Looper;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.aop.AopIgnore;
import com.alipay.mobile.framework.aop.RunningCapsule;
import com.alipay.mobile.framework.pipeline.ITaskListener;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.framework.pipeline.TaskDiagnosisManager;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingHolder;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 包装Runnable，记录任务的提交时间、排队时间与执行耗时等分析信息
 *
 */
public class AnalysedRunnable implements AopIgnore, Runnable {
    /**
     * Replaceable through setInner; run does nothing while it is null.
     */
    private Runnable inner;
    //FutureTask反射辅助变量
    private static Field callableField;
    //RunnableAdapter反射辅助变量
    private static Class<?> adapterClass;
    private static Field adapterTaskField;
    //方便分析的几个辅助变量
    private String originThreadName;
    private String taskName;
    /**
     * Supplied by the caller; recordTid adds the executing thread's id to it.
     */
    private Collection<Integer> tidCollection;
    private String bizType;
    private String threadPoolType;
    /**
     * Zero means not yet set; setSubmitTime only writes over zero and a reporting run resets it,
     * so a reused wrapper can be stamped again.
     */
    private volatile long submitTime;
    /**
     * Captured from TaskControlManager at wrap time, not at run time.
     */
    private boolean needColoring;
    private int taskWeight;
    private boolean delayed;
    /**
     * When false, lag is reported as zero and TaskPerfMonitor is skipped.
     */
    private boolean printLag = true;

    /**
     * Rejects a null target, so only setInner can later make inner null.
     */
    private AnalysedRunnable(Runnable target, boolean needColoring) {
        if (target == null) throw new IllegalArgumentException("inner is null");
        this.inner = target;
        this.needColoring = needColoring;
        init();
    }

    /**
     * AnalysedIgnore tasks are returned unwrapped and so are never timed by the pool.
     */
    public static Runnable obtainRunnable(Runnable target) {
        if (target instanceof AnalysedIgnore) {
            return target;
        } else {
            return obtain(target);
        }
    }

    /**
     * An existing wrapper is returned unchanged, keeping the coloring flag it had when first
     * created.
     */
    public static AnalysedRunnable obtain(Runnable target) {
        if (target instanceof AnalysedRunnable) {
            return (AnalysedRunnable) target;
        } else {
            return new AnalysedRunnable(target, TaskControlManager.needColoring());
        }
    }

    /**
     * Null gives ""; a wrapper is unwrapped through its whole chain before naming.
     */
    public static String getFinalInnerName(Runnable runnable) {
        if (runnable instanceof AnalysedRunnable) {
            return ((AnalysedRunnable) runnable).getFinalInnerName();
        } else {
            if (null == runnable) {
                return "";
            }
            return runnable.getClass().getName();
        }
    }

    /**
     * 封装任务，不开启染色
     * @param runnable 要封装的内部任务；避免重复封装请使用obtain
     */
    public AnalysedRunnable(Runnable runnable) {
        // Public wrapping always disables coloring, unlike obtain, which reads TaskControlManager.
        this(runnable, false);
    }

    public void setInner(Runnable inner) {
        this.inner = inner;
    }

    public void setOriginThreadName(String originThreadName) {
        this.originThreadName = originThreadName;
    }

    public String getOriginThreadName() {
        return originThreadName;
    }

    public void setSubmitTime(long submitTime) {
        if (this.submitTime == 0) {//避免重复设置，影响正确性
            this.submitTime = submitTime;
        }
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setTaskWeight(int taskWeight) {
        this.taskWeight = taskWeight;
    }

    public int getTaskWeight() {
        return taskWeight;
    }

    public void setThreadPoolType(String threadPoolType) {
        this.threadPoolType = threadPoolType;
    }

    public String getThreadPoolType() {
        return threadPoolType;
    }

    public void needColoring(boolean needColoring) {
        this.needColoring = needColoring;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void printLag(boolean printLag) {
        this.printLag = printLag;
    }

    public interface AnalysedIgnore {
    }


    @Override
    public void run() {
        if (inner == null) {
            return;
        }
        //嵌套的AnalysedRunnable与AnalysedIgnore任务不在此处上报
        boolean needReport = false;
        boolean mainThread = false;
        // Resolved before the task runs, so it does not depend on state the task changes.
        String innerName = getInnerName(inner);
        long lagTime;//排队时间
        long costTime;//执行耗时
        long startTime = SystemClock.uptimeMillis(); //记录开始执行时间
        try {
            if (needColoring) {
                TaskControlManager.getInstance().start();
            }
            if (inner instanceof AnalysedRunnable) {
                ((AnalysedRunnable) inner).setOriginThreadName(originThreadName);
                ((AnalysedRunnable) inner).setSubmitTime(submitTime);
                inner.run();
            } else if (inner instanceof AnalysedIgnore) {
                recordTid();
                inner.run();
            } else if (AnalysedRunnableManager.isWorking()) {
                // Compares loopers to tell whether this run is on the main thread, which picks the
                // diagnosis path.
                mainThread = Looper.getMainLooper() == Looper.myLooper();
                if (mainThread) {
                    TianyanLoggingDelegator.IMainTaskDiagnosis mainTaskDiagnosis = TianyanLoggingHolder.getInstance().getMainTaskDiagnosis();
                    if (mainTaskDiagnosis != null) {
                        mainTaskDiagnosis.startSubSection(innerName);
                    }
                } else {
                    AnalysedRunnableManager.startRecord(innerName);
                }
                needReport = true;
                try {
                    recordTid();
                    inner.run();
                } finally {
                    if (mainThread) {
                        TianyanLoggingDelegator.IMainTaskDiagnosis mainTaskDiagnosis = TianyanLoggingHolder.getInstance().getMainTaskDiagnosis();
                        if (mainTaskDiagnosis != null) {
                            mainTaskDiagnosis.endSubSection(innerName);
                        }
                    } else {
                        // Passes the same lag the finally block computes, start minus submit.
                        AnalysedRunnableManager.endRecord(innerName, startTime - submitTime);
                    }
                }
            } else {
                needReport = true;
                recordTid();
                inner.run();
            }
        } finally {
            if (needColoring) {
                TaskControlManager.getInstance().end();
            }
            if (needReport) {
                long endTime = SystemClock.uptimeMillis();
                // With submit 1000, start 1040 and end 1100, lag is 40 and cost 60; if submitTime
                // was never set, lag equals the raw uptime at start.
                lagTime = printLag ? (startTime - submitTime) : 0;
                costTime = endTime - startTime;
                String threadPoolType = getThreadPoolType();
                String originThreadName = getOriginThreadName();
                // Reporting to TaskPerfMonitor also depends on it being enabled for this pool
                // type.
                if (!isDelayed() && printLag && TaskPerfMonitor.getInstance().enable(threadPoolType)) {  // 延迟任务不上报
                    RunningCapsule runningCapsule = new RunningCapsule();
                    runningCapsule.delayTime = lagTime;
                    runningCapsule.costTime = costTime;
                    runningCapsule.threadPoolType = threadPoolType;
                    runningCapsule.taskName = innerName;
                    TaskPerfMonitor.getInstance().addTaskToReport(runningCapsule);
                }
                LoggerFactory.getTraceLogger().info("CaptainY", "lag = " + lagTime + ", cost = " + costTime + ", ori_thd = " + originThreadName + ", delayed = " + isDelayed() + " -- " + innerName);
                ITaskListener taskListener = TaskDiagnosisManager.getTaskListener();
                if (taskListener != null) {
                    taskListener.onTaskFinish(lagTime, costTime, innerName, Thread.currentThread().getName());
                }
                submitTime = 0;//复用时可重新设置提交时间
            }
        }
    }

    @Override
    public String toString() {
        // Delegating to inner lets OrderedExecutor$Task names from getInnerName stay readable
        // through a wrapper.
        return String.valueOf(inner);
    }

    public Runnable getInner() {
        return inner;
    }

    /**
     * Follows inner links until a non-wrapper is found; returns null if the last wrapper's inner
     * was set to null.
     */
    public Runnable getFinalInner() {
        Runnable runnable = inner;
        while (runnable instanceof AnalysedRunnable) {
            runnable = ((AnalysedRunnable) runnable).inner;
        }
        return runnable;
    }


    /**
     * FutureTask hides its Callable in a private field; when submit(Runnable) created it, the
     * Executors$RunnableAdapter is opened further to name the original task. A null callable or
     * task falls through to the FutureTask class name, and any reflection failure is logged and
     * yields "".
     */
    public static String getInnerName(Runnable inner) {
        if (inner == null) {
            return "";
        }
        try {
            if (inner instanceof FutureTask) {
                //暴力反射，从FutureTask的callable属性提取内部任务类名,如果callable是RunnableAdapter，则会返回RunnableAdapter的属性task类名
                if (callableField == null) {
                    callableField = FutureTask.class.getDeclaredField("callable");
                    callableField.setAccessible(true);
                }
                Callable callable = (Callable) callableField.get(inner);
                if (callable != null) {
                    if (!callable.getClass().getName().contains("Executors$RunnableAdapter")) {
                        return callable.getClass().getName();
                    } else {
                        if (adapterClass == null) {
                            adapterClass = Class.forName("java.util.concurrent.Executors$RunnableAdapter");
                        }
                        if (adapterTaskField == null) {
                            adapterTaskField = adapterClass.getDeclaredField("task");
                        }
                        // The Field is cached, but accessibility is set again on every call.
                        adapterTaskField.setAccessible(true);
                        Runnable ori = (Runnable) adapterTaskField.get(callable);
                        if (ori != null) {
                            return ori.getClass().getName();
                        }
                    }
                }
            }
            //OrderedExecutor$Task 使用其toString作为名称
            if(inner.getClass().getName().contains("OrderedExecutor$Task")){
                return inner.toString();
            }
            return inner.getClass().getName();
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("AnalysedRunnable", "this is not crash, just print", throwable);
            return "";
        }
    }

    public String getFinalInnerName() {
        Runnable finalInner = getFinalInner();
        // Null from getFinalInner maps to "", matching getInnerName's own null handling.
        return finalInner == null ? "" : getInnerName(finalInner);
    }

    /**
     * 设置用于记录执行线程tid的集合
     * @param tids 执行时会把当前线程tid加入其中
     */
    public void setTidCollection(Collection<Integer> tids) {
        tidCollection = tids;
    }

    /**
     * Process.myTid gives the calling thread's Linux thread id; any failure adding it is ignored
     * so the task still runs.
     */
    private void recordTid() {
        if (tidCollection == null) {
            return;
        }
        try {
            tidCollection.add(android.os.Process.myTid());
        } catch (Throwable throwable) {
            //do nothing
        }
    }


    private void init() {

    }

}
