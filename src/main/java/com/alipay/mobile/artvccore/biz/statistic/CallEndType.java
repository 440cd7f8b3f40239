/*
 * Lists the ways a call's lifecycle can end, each with the string code that getValue returns.
 * ARTVCCallStatics falls back to CALLING_ERROR or CALLEE_EXIT when no type was set.
 */
package com.alipay.mobile.artvccore.biz.statistic;

/**
 * 呼叫生命周期结束类型
 *
 */
public enum CallEndType {

	/**
	 * 主叫主动退出
	 */
	CALLER_EXIT("callerExit"),

	/**
	 * 被叫主动退出
	 */
	CALLEE_EXIT("calleeExit"),

	/**
	 * 呼叫过程出错
	 */
	CALLING_ERROR("callingError"),

	/**
	 * 呼叫接通前主叫超时结束
	 */
	CALLER_TIMEOUT("callerTimeout"),

	/**
	 * 呼叫接通前主叫主动取消
	 */
	CALLER_CANCEL("callerCancel"),

	/**
	 * 呼叫接通前被叫拒绝呼叫
	 */
	CALLEE_REJECT("calleeReject"),

	/**
	 * 呼叫接通前被叫端忙
	 */
	CALLEE_BUSY("calleeBusy"),

	/**
	 * 连接出错
	 */
	CON_ERROR("connectError");

	private String value;

	private CallEndType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
