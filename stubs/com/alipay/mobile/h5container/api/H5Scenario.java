// Stand-in for the scenario an H5 session runs in (no member is read here).
package com.alipay.mobile.h5container.api;

public class H5Scenario {
}
