// Stand-in for ConfigService of the mobile container SDK (not served); only the members the code calls.
package com.alipay.mobile.base.config;

public interface ConfigService {
}
