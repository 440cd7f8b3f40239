/*
 * Public entry point of the framework. The static switches (cache, threads, debug, log, monitor
 * and retry modes, logger) forward to static methods of MercuryCore, while instance calls such as
 * annotation setup, component install, data fetching and task retry go to the MercuryCore
 * singleton. The deprecated key-value methods skip MercuryCore and talk to the ACache singleton
 * directly. The static switches are synchronized on the class, so two threads cannot apply them at
 * the same moment.
 */
package com.alibaba.android.mercury.launcher;

import android.content.Context;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ILogger;
import com.alibaba.android.mercury.core.MercuryCore;
import com.alibaba.android.mercury.facade.IParamSet;

import java.lang.reflect.Type;

/**
 * 框架启动类
 */
public final class Mercury {
	/**
	 * volatile so that a thread outside the synchronized block never sees a partly built instance
	 * in the double-checked getInstance.
	 */
	private static volatile Mercury instance = null;

	private Mercury() {
	}

	/**
	 * 单例
	 */
	public static Mercury getInstance() {
		// First check avoids locking once the singleton exists; the second check inside the lock
		// stops two racing threads from each creating one.
		if (instance == null) {
			synchronized (Mercury.class) {
				if (instance == null) {
					instance = new Mercury();
				}
			}
		}

		return instance;
	}

	/**
	 * 打开缓存
	 */
	public static synchronized void openCache(Features features) {
		MercuryCore.openCache(features);
	}

	/**
	 * 多线程模式
	 */
	public static synchronized void multiThreadMode(Features features, int threadCount) {
		MercuryCore.multiThreadMode(features, threadCount);
	}

	/**
	 * 打开调试模式
	 */
	public static synchronized void openDebug(Features features) {
		MercuryCore.openDebug(features);
	}

	/**
	 * 打开日志
	 */
	public static synchronized void openLog(Features features) {
		MercuryCore.openLog(features);
	}

	/**
	 * 打印异常堆栈
	 */
	public static synchronized void printStackTrace(Features features) {
		MercuryCore.printStackTrace(features);
	}

	/**
	 * 监控模式
	 */
	public static synchronized void monitorMode(Features features) {
		MercuryCore.monitorMode(features);
	}

	/**
	 * 是否允许进行监控。
	 */
	public static boolean isMonitorMode() {
		return MercuryCore.isMonitorMode();
	}

	/**
	 * 重试模式
	 */
	public static synchronized void retryMode(Features features) {
		MercuryCore.retryMode(features);
	}

	/**
	 * 是否是重试模式。
	 */
	public static boolean isRetryMode() {
		return MercuryCore.isRetryMode();
	}

	/**
	 * 设置输出接口
	 */
	public static void setLogger(ILogger logger) {
		MercuryCore.setLogger(logger);
	}

	/**
	 * 打开注解模式
	 * 
	 * @param cxt
	 *            上下文
	 * @param base
	 *            扫描的包名
	 */
	public Mercury enableAnnotationDriven(Context cxt, String base) {
		// Returns the static instance rather than this. Both are the same object, since the
		// private constructor means every instance comes from getInstance.
		MercuryCore.getInstance().enableAnnotationDriven(cxt, base);
		return instance;
	}

	/**
	 * 基于注解进行安装
	 */
	public Mercury install(@SuppressWarnings("rawtypes") Class obj) {
		MercuryCore.getInstance().install(obj);
		return instance;
	}

	/**
	 * 获取数据
	 */
	public <T> T fetchData(IParamSet paramSet, GenericsCallback<T> callback) {
		// Shorthand that fills in the condition bits built by Conditions.make(true, true, false)
		// and then takes the same path as the three-argument overload.
		return fetchData(paramSet, Conditions.make(true, true, false), callback);
	}

	public <T> T fetchData(IParamSet paramSet, int conditions, GenericsCallback<T> callback) {
		return MercuryCore.getInstance().fetchData(paramSet, conditions, callback);
	}

	/**
	 * These deprecated helpers hit the ACache singleton directly and return the Mercury singleton
	 * so calls can be chained.
	 */
	@Deprecated
	public Mercury delete(String key) {
		ACache.getInstance().remove(key);

		return instance;
	}

	@Deprecated
	public Mercury clear() {
		ACache.getInstance().clear();

		return instance;
	}

	@Deprecated
	public Mercury saveString(String key, String src, boolean secure) {
		ACache.getInstance().set(key, src, secure);

		return instance;
	}

	@Deprecated
	public Mercury saveObject(String key, Object o, boolean secure) {
		ACache.getInstance().set(key, o, secure);

		return instance;
	}

	@Deprecated
	public String fetchString(String key, String iv) {
		return ACache.getInstance().get(key, iv);
	}

	@Deprecated
	public <T> T fetchObject(String key, Type o) {
		return ACache.getInstance().get(key, o);
	}

	/**
	 * Retrying goes through MercuryCore, which decides whether the id is still retryable.
	 */
	public void retryTask(int taskId) {
		MercuryCore.getInstance().retryTask(taskId);
	}

	/**
	 * 删除重试任务
	 * 
	 * @param taskId
	 */
	public void removeTask(int taskId) {
		MercuryCore.getInstance().removeTask(taskId);
	}
}
