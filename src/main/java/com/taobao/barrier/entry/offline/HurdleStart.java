/*
 * Placeholder entry points for offline integration. Both start overloads do nothing with their
 * arguments, and showConfigActivity always reports true.
 */
package com.taobao.barrier.entry.offline;

import android.app.Application;
import android.content.Context;

/**
 * 离线接入barrier库时使用的占位接口
 */
public class HurdleStart {

	/**
	 * 离线接入时用到的Start，内联替换离线Jar包的方法
	 */
	public static void start(Application context, String[] disabledBarrierNames) {
	}

	/**
	 * 离线接入时用到的Start，内联替换离线Jar包的方法
	 */
	public static void start(Application context, String[] disabledBarrierNames,
			boolean dumping) {
	}

	/**
	 * 离线接入时用到的Start，内联替换离线Jar包的方法
	 */
	public static boolean showConfigActivity(Context context) {
		return true;
	}


}
