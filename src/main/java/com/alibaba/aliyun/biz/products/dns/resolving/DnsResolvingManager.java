package com.alibaba.aliyun.biz.products.dns.resolving;

import android.text.TextUtils;

import com.alibaba.android.utils.text.DateUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * DNS解析相关的工具方法
 */
public class DnsResolvingManager {

	/**
	 * A null time gives an empty string. The format object is still built first.
	 */
	public static String format2DateStr(Long timeMilliis, long dateStyle, long timeStyle) {
		DateFormat format = DateUtil.getDefaultSdf(dateStyle, timeStyle);
		return timeMilliis == null ? "" : format.format(new Date(timeMilliis));
	}

	public static boolean isDomainVersionVip(String version) {
		// Null or empty is not VIP, and neither is "mianfei" in any letter case.
		return !TextUtils.isEmpty(version) && !version.equalsIgnoreCase("mianfei");
	}

	/**
	 * The parameters of the open API's DescribeDnsProductInstance: the one paid DNS instance asked for.
	 */
	public static HashMap<String, Object> getDescribeProductInstanceParam(String instanceId) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("InstanceId", instanceId);
		return param;
	}

	/**
	 * The site-monitor trend query of a monitor detail breakdown. Each answer carries its rows under the
	 * name the detail adapter reads: monitor points and provinces under NodeTrends, carriers under IspTrends.
	 */
	public static String getMonitorAction(DnsMonitorDetailAdapter.MonitorType type) {
		switch (type) {
			case ISP:
				return "DescribeSiteMonitorIspTrends";
			case PROVINCE:
				return "DescribeSiteMonitorProvinceTrends";
			default:
				return "DescribeSiteMonitorNodeTrends";
		}
	}

	/**
	 * The parameters of a monitor detail query: the monitor task and the time range (milliseconds, as the
	 * answers' timestamps are). The breakdown itself is the action (see getMonitorAction).
	 */
	public static HashMap<String, Object> getMonitorDetailParam(String taskId, DnsMonitorDetailAdapter.MonitorType type,
																long startTime, long stopTime) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("TaskId", taskId);
		param.put("StartTimestamp", startTime);
		param.put("EndTimestamp", stopTime);
		return param;
	}

	public enum Time {
		SIXHOUR, ONEDAY, SEVENDAY, SELFDEFINE
	}


}
