// Stand-in for the crash reporter SDK's report collector contract (only named in signatures here; no member is called).
package com.alibaba.motu.crashreporter.builder.collectorService.collector;

public interface ReportCollector<T> {
}
