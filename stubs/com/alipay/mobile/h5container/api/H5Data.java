// Stand-in for the H5 container's page data store (no member is called).
package com.alipay.mobile.h5container.api;

public interface H5Data {
}
