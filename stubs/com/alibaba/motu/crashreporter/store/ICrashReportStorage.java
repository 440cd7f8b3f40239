// Stand-in for the crash reporter SDK's report storage (only named in signatures here; no member is called).
package com.alibaba.motu.crashreporter.store;

public interface ICrashReportStorage {
}
