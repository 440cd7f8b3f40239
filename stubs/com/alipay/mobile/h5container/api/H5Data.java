// Stand-in for H5Data of the mobile container SDK (not served); only the members the code calls.
package com.alipay.mobile.h5container.api;

public class H5Data {
}
