// Stand-in for RpcService of the mobile container SDK (not served); only the members the code calls.
package com.alipay.mobile.framework.service.common;

public class RpcService {
}
