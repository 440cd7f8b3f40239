/*
 * Shared constants: a log tag, thread pool sizing derived from the CPU count with a fixed upper
 * bound, a surplus thread lifetime, and index positions of cache and security switches.
 */
package com.alibaba.android.mercury.utils;

/**
 * 线程相关公共配置
 * 
 */
public class Consts {
	public static final String COMMON_TAG = "mercury";
	/** CPU数量 */
	public static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/** 初始化线程数（如果有cpu 4个，则会加一个线程 5） */
	public static final int INIT_THREAD_COUNT = CPU_COUNT + 1;

	/** 新增线程存活时间 */
	public static final long SURPLUS_THREAD_LIFE = 30L;

	public static final int MAX_THREAD_COUNT = 2000;

	/** 开关：是否需要加缓存 */
	public static final int SWITCH_NEED_CACHE_INDEX = 2;
	/** 开关：是否需要程序内加解密 */
	public static final int SWITCH_NEED_SECURITY_INDEX = 3;
	
	public static final int SWITCH_USE_CACHE_INDEX = 1;
}
