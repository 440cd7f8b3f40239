// Stand-in for the framework's region-change event: no field is read by its callers.
package com.alipay.mobile.framework.region;

public class RegionChangeParam {
}
