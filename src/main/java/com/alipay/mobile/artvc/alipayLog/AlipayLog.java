/*
 * Implements the ARTVC Logger by passing each call to the platform trace logger at the matching
 * level, for example d to debug and v to verbose.
 */
package com.alipay.mobile.artvc.alipayLog;

import com.alipay.mobile.artvc.log.Logger;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 日志记录实现
 */
public class AlipayLog implements Logger {
	@Override
	public int d(String tag, String msg) {
		LoggerFactory.getTraceLogger().debug(tag, msg);
		// The return value carries no result: every method here returns 0 whatever the logger
		// does.
		return 0;
	}

	@Override
	public int e(String tag, String msg) {
		LoggerFactory.getTraceLogger().error(tag, msg);
		return 0;
	}

	@Override
	public int e(String tag, String msg, Throwable th) {
		LoggerFactory.getTraceLogger().error(tag, msg, th);
		return 0;
	}

	@Override
	public int i(String tag, String msg) {
		LoggerFactory.getTraceLogger().info(tag, msg);
		return 0;
	}

	@Override
	public int v(String tag, String msg) {
		LoggerFactory.getTraceLogger().verbose(tag, msg);
		return 0;
	}

	@Override
	public int w(String tag, String msg) {
		LoggerFactory.getTraceLogger().warn(tag, msg);
		return 0;
	}
}
