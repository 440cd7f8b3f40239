/*
 * Shared DNS constants: request parameter keys, the free version code, two resolver hostnames and
 * a renewal URL prefix. It also keeps a process-wide static cache of record lines keyed by
 * lineCode. Callers fill the cache with initDnsRecordLineMap and check isInitDnsRecordLineMap
 * before looking entries up with getDnsRecordLine.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RecordLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsConsts {
	// version code 参数
	public final static String PARAM_VERSIONCODE = "vcode_";

	public final static String PARAM_DOMAIN = "domain_";

	public final static String PARAM_INSTANCEID = "instanceid_";

	public final static String PARAM_REF = "ref_";

	
	public final static String VERSION_CODE_FREE = "mianfei";

	public final static String VIP1_DNS = "vip1.alidns.com";
	public final static String VIP2_DNS = "vip2.alidns.com";

	/**
	 * An instance id is appended directly after the trailing "instanceId=".
	 */
	public final static String NEWVERION_COMMONBUY_URL = "https://common-buy.aliyun.com/mobileV3?commodityCode=alidns_pre&orderType=RENEW&instanceId=";
	
	public static Map<String,RecordLine> recordLineMap = new HashMap<String,RecordLine>();	

	/**
	 * A null list leaves the current cache untouched; otherwise the cache is replaced. Duplicate
	 * lineCodes keep the last entry in the list.
	 */
	public static void initDnsRecordLineMap(List<RecordLine> list){
		if(list == null)
			return;
		
		recordLineMap.clear();
		
		for(RecordLine recordLine : list){
			recordLineMap.put(recordLine.lineCode, recordLine);
		}
	}
	
	/**
	 * Looks up by lineCode; an empty key or an unknown code returns null.
	 */
	public static RecordLine getDnsRecordLine(String lang){
		if(recordLineMap != null && !TextUtils.isEmpty(lang)){
			return recordLineMap.get(lang);
		}
		return null;
	}
	
	public static boolean isInitDnsRecordLineMap(){
		return (recordLineMap != null && recordLineMap.size()>0);
	}
	
	/**
	 * Case-insensitive substring test, so "VIP1.ALIDNS.COM" and "dns9.hichina.com" both return
	 * true, while null or empty returns false.
	 */
	public static boolean isWanWangDns(String content){
		if(TextUtils.isEmpty(content)){
			return false;
		}
		return content.toLowerCase().contains("hichina.com") || content.toLowerCase().contains("alidns.com");
	}
}
