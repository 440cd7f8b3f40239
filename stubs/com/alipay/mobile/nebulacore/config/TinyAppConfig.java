// Stand-in for TinyAppConfig of the mobile container SDK (not served); only the members the code calls.
package com.alipay.mobile.nebulacore.config;

public class TinyAppConfig {
}
