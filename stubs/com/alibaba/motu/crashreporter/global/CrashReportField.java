// Stand-in for the crash reporter SDK's report field names (only named in signatures here; no member is called).
package com.alibaba.motu.crashreporter.global;

public enum CrashReportField {
}
