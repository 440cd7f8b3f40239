// Stand-in for the H5 container's AvailablePageData type as a page hands it out (no member is called).
package com.alipay.mobile.h5container.api;

public class H5AvailablePageData {
}
