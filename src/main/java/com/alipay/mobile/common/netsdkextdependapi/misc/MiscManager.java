package com.alipay.mobile.common.netsdkextdependapi.misc;

/** The network SDK's misc manager (absent from the first commit). No code in the tree calls a member of it. */
public interface MiscManager {
}
