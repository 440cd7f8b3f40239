package com.alibaba.aliyun.biz.search.log;

import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils;

/** The search log builders and sender of SLSLogUtils under the name the older search screens use. */
public class SearchLogger extends SLSLogUtils {
}
