// Stand-in for the media cache SDK's automatic-clean parameters (none are read by this part's callers).
package com.alipay.xmedia.cache.api.clean.bean;

public class APMAutoCleanParam {
}
