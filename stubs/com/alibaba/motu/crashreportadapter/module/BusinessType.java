// Stand-in for the crash-report adapter's business types: only the one the code names.
package com.alibaba.motu.crashreportadapter.module;

public enum BusinessType {
    WEEX_ERROR
}
