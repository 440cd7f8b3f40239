/*
 * Pairs a version string with its list of red points; both fields start null.
 */
package com.alibaba.aliyun.biz.raindrop;

import java.util.List;

public final class RedPointConfig {
    public String version;
    public List<RedPoint> redPoints;
}
