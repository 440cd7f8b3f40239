/*
 * Region details: version code, instance id, expiry time and a list of rules, each with a status,
 * a code and a value. getVersion turns a version code into a display label without needing an
 * instance.
 */
package com.alibaba.aliyun.component.datasource.entity.products.waf;

import android.text.TextUtils;

import java.util.List;

public class WafRegionInfoEntity {
	public String Version;
	public String InstanceId;
	public long ExpireTime;
	public RegionRules Rules;
	
	public static class RegionRules {
		public List<Info> Rule;
	}
	
	public static class Info {
		public int status;
		public int code;
		public String value;
	}
	
	/**
	 * Static lookup from a version code to a display label. Several codes share a label:
	 * "version_pro" and "version_pro_china" both give "Pro", and "version_basic",
	 * "version_qudao_1" and "version_basic_free" all give the same Chinese label.
	 */
	public static String getVersion(String Version) {
		String result = "";
		// Guards the switch: switching on a null String would throw, so null and empty skip
		// straight to the empty result.
		if (!TextUtils.isEmpty(Version)) {
			// Matching uses String equals, so it is case-sensitive and "Version_1" falls through
			// with no match.
			switch (Version) {
			case "version_1":
				result = "专业版";
				break;
			case "version_2":
				result = "增强版";
				break;
			case "version_3":
				result = "高级版";
				break;
			case "version_4":
				result = "企业版";
				break;
			case "version_5":
				result = "旗舰版";
				break;
			case "version_6":
				result = "云解析定制版";
				break;
			case "version_basic":
				result = "基础版";
				break;
			case "version_qudao_1":
				result = "基础版";
				break;
			case "version_qudao_2":
				result = "高级版";
				break;
			case "version_qudao_3":
				result = "企业版";
				break;
			case "version_mayiyun_1":
				result = "蚂蚁云高级版";
				break;
			case "version_mayiyun_2":
				result = "蚂蚁云企业版";
				break;
			case "version_business":
				result = "Business";
				break;
			case "version_enterprise":
				result = "Enterprise";
				break;
			case "version_pro":
				result = "Pro";
				break;
			case "version_pro_china":
				result = "Pro";
				break;
			case "version_business_china":
				result = "Business";
				break;
			case "version_enterprise_china":
				result = "Enterprise";
				break;
			case "version_pro_asia":
				result = "高级版";
				break;
			case "version_business_asia":
				result = "企业版";
				break;
			case "version_enterprise_asia":
				result = "旗舰版";
				break;
			case "version_share_vm":
				result = "共享虚拟主机定制版";
				break;
			case "version_zhengwu":
				result = "政务版";
				break;
			case "version_mayiyun_3":
				result = "蚂蚁增强版";
				break;
			case "version_basic_free":
				result = "基础版";
				break;
			case "version_proprietary_business":
				result = "专有云旗舰版";
				break;
			}
		}
		// Any code not listed returns an empty string rather than null, so callers can display the
		// result directly.
		return result;
	}
}
