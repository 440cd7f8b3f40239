// Stand-in for the crash reporter SDK's saved report (only named in signatures here; no member is called).
package com.alibaba.motu.crashreporter.global;

public class CrashReportDataForSave {
}
