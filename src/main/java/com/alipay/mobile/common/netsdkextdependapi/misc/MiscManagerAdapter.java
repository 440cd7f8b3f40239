package com.alipay.mobile.common.netsdkextdependapi.misc;

/** The network SDK's misc manager when its extension layer has none (absent from the first commit). */
public class MiscManagerAdapter implements MiscManager {
}
