/*
 * Narrows ReportCollector to collectors keyed by CrashReportField, adding no members beyond one
 * constant.
 */
package com.alibaba.motu.crashreporter.builder.collectorService.collector;

import com.alibaba.motu.crashreporter.global.CrashReportField;
import com.taobao.verify.Verifier;

public interface InternalCollector extends ReportCollector<CrashReportField> {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
