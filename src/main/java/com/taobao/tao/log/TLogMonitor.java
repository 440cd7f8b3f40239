/*
 * Static helpers that forward log-module events to the AppMonitor SDK. Success and failure
 * outcomes go to its Alarm channel, and command receipt and execution go to its Counter channel.
 */
package com.taobao.tao.log;

public final class TLogMonitor {

	public static void writeSuccessMonitor(String moudle, String pointer, String monitorPoint){
		com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitSuccess(moudle, pointer, monitorPoint);
	}
	
	public static void writeFailedMonitor(String moudle, String pointer, String errorCode, String errorMsg){
		com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail(moudle, pointer, errorCode, errorMsg);
	}
	
	public static void fileCreatSuccessMonitor(String moudle, String pointer, String monitorPoint){
		com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitSuccess(moudle, pointer, monitorPoint);
	}
	
	public static void fileCreateFailedMonitor(String moudle, String pointer, String monitorPoint, String errorMsg){
		// Unlike writeFailedMonitor, the caller's monitorPoint is passed as an extra argument, and
		// a fixed "1" takes the error-code position ahead of errorMsg.
		com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail(moudle, pointer, monitorPoint, "1", errorMsg);
	}
	
	public static void uploadSuccess(String moudle, String pointer, String monitorPoint){
		com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitSuccess(moudle, pointer, monitorPoint);
	}
	
	public static void uploadFailed(String moudle, String pointer, String monitorPoint, String errorCode, String errorMsg){
	}
	
	public static void commandReceiver(String moudle, String pointer, String monitorPoint){
		// Each call adds exactly 1.0 to the counter, so the counter's total is the number of
		// calls. commandExecute below counts the same way.
		com.alibaba.mtl.appmonitor.AppMonitor.Counter.commit(moudle, pointer, monitorPoint, 1.0d);
	}
	
	public static void commandExecute(String moudle, String pointer, String monitorPoint){
		com.alibaba.mtl.appmonitor.AppMonitor.Counter.commit(moudle, pointer, monitorPoint, 1.0d);
	}
}
