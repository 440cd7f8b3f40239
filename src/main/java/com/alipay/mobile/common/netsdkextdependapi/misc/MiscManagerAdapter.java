package com.alipay.mobile.common.netsdkextdependapi.misc;

/** The network SDK's misc manager when its extension layer has none. */
public class MiscManagerAdapter implements MiscManager {
}
