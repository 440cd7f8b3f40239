// Stand-in for the crash reporter SDK's reporter context (only named in signatures here; no member is called).
package com.alibaba.motu.crashreporter;

public class CrashReporterContext {
}
