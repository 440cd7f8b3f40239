/*
 * Declares a handler that is initialised with context, configuration and reporter context, then
 * supplies the ICrashReportBuilder for its crashes.
 */
package com.alibaba.motu.crashreporter.handler;

import android.content.Context;

import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.crashreporter.builder.ICrashReportBuilder;
import com.alibaba.motu.crashreporter.CrashReporterContext;
import com.taobao.verify.Verifier;

public interface ICrashReportManager {
    /**
     * The condition is always true, so this always holds String.class.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * 初始化CrashReportHandler
     */
    boolean initHandler(Context context, ReporterConfigure configure, CrashReporterContext handlerContext);


    /**
     * 获得本崩溃生成的Builder
     * @return ICrashReportBuilder instance
     */
    ICrashReportBuilder getCrashReportBuilderInstance();

}
