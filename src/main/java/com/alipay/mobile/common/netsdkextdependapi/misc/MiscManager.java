package com.alipay.mobile.common.netsdkextdependapi.misc;

/** The network SDK's misc manager. No code in the tree calls a member of it. */
public interface MiscManager {
}
