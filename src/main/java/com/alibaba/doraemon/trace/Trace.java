package com.alibaba.doraemon.trace;

import android.os.Message;

import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 跟踪接口，记录 Trace 数据，并支持导出到 OutputStream。
 */
public interface Trace {

    /**
     * 普通级别
     */
    public static final int LEVEL_INFO = 0;
    /**
     * 错误级别
     */
    public static final int LEVEL_ERROR = 1;

    /**
     * 开始跟踪
     * <p>
     * @param name 这次跟踪的名字
     * @param items 补充信息
     */
    public void startTrace(String name, String tag, String... items);

    /**
     * 结束当前跟踪
     */
    public void endTrace();

    /**
     * 记录 {@link Trace#LEVEL_INFO} 级别的跟踪信息
     * <p>
     * @param items 补充信息
     */
    public void info(String... items);

    /**
     * 记录 {@link Trace#LEVEL_ERROR} 级别的跟踪信息
     * <p>
     * @param items 补充信息
     */
    public void error(String... items);

    /**
     * 获取 Trace 数据，并写入 OutputStream
     * 
     * @param type Trace type
     * @param level 期望的 trace 日志级别，{@link Trace#LEVEL_INFO} 或 {@link Trace#LEVEL_ERROR}
     */
    public void fill2OutputStream(OutputStream outputStream, String type, int level, Date from,
            Date to);

    /**
     * 获取所有 Trace 数据，并写入 OutputStream
     * 
     * @param type Trace type
     * @param level 期望的 trace 日志级别，{@link Trace#LEVEL_INFO} 或 {@link Trace#LEVEL_ERROR}
     */
    public void fillAll2OutputStream(String type, OutputStream outputStream, int level, Date from,
            Date to);

    /**
     * 将 Message 与当前 Trace 桥接
     * 
     * @param to Message Callback Class Name
     */
    public void bridgeTo(String to);

    /**
     * 将 Message 与当前 Trace 桥接
     * 
     * @param from Message origin what
     */
    public void bridgeFrom(String from);

    /**
     * 将 Message 与当前 Trace 桥接
     * 
     * @param from Message origin what
     * @param to Message Callback Class Name
     */
    public void bridge(String from, String to);

    /**
     * wrap Message
     * 
     */
    public Message obtainMessage(Runnable r);

    /**
     * wrap Runnable
     * 
     */
    public Runnable wrapRunnable(Runnable r);

    /**
     * wrap Callable
     * 
     */
    public Callable<?> wrapCallable(Callable<?> c);

    /**
     * artifact 名
     */
    public static String TRACE_ARTIFACT = "TRACE";

}
