// Stand-in for a listener on an H5 session (no member is called here).
package com.alipay.mobile.h5container.api;

public interface H5Listener {
}
