// Stand-in for H5Page of the mobile container SDK (not served); only the members the code calls.
package com.alipay.mobile.h5container.api;

public interface H5Page {
}
