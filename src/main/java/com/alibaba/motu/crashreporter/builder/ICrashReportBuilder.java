/*
 * Declares how Java crashes, native crashes and stuck-thread stack traces become
 * CrashReportDataForSave records, with helpers for abort flags, internal and external data maps
 * and native stack traces. initBuilder receives the context, configuration, reporter context and
 * separate storages for Java and native reports, and returns a boolean result.
 */
package com.alibaba.motu.crashreporter.builder;

import android.content.Context;

import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.crashreporter.CrashReporterContext;
import com.alibaba.motu.crashreporter.global.BaseDataContent;
import com.alibaba.motu.crashreporter.global.CrashReportDataForSave;
import com.alibaba.motu.crashreporter.global.CrashReportField;
import com.alibaba.motu.crashreporter.store.ICrashReportStorage;
import com.taobao.verify.Verifier;

import java.util.Map;

public interface ICrashReportBuilder {
    /**
     * The condition is always true, so this constant always holds String.class and the Verifier
     * branch is never taken.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    CrashReportDataForSave buildJavaCrashReport(String exceptionTitle, String exceptionMsg, String exceptionStack,
            Map exteraInfo);

    CrashReportDataForSave buildNativeCrashReport();

    /**
     * Unlike the no-argument overload, this one takes the signal comment, fault address and
     * backtrace directly, plus an extra-info map.
     */
    CrashReportDataForSave buildNativeCrashReport(String signalComment, String faultAddress, String backTrace,
            Map exteraInfo);

    CrashReportDataForSave buildStuckReport(String stackTrace);

    /**
     * 初始化Builder
     *
     * @return boolean
     */
    boolean initBuilder(Context context, ReporterConfigure configure, CrashReporterContext handlerContext,
            ICrashReportStorage javaCrashReportStorage, ICrashReportStorage nativeCrashReportStorage);

    void buildAbortFlag(ReporterConfigure configure, BaseDataContent baseDataContent, int frequency);

    Map<CrashReportField, String> getInternalData(int capacity, int maxcapacity, int times, int ftimes);

    /**
     * Takes the path of a tombstone file and returns a stack trace as a string.
     */
    String getNativeStackTrace(String tombstoneFile);

    Map<String, String> getExternalData();

    void setNativeMassage(Map nativeDataBuild, String path, String signal_comment,
            String faultAddress);
}
