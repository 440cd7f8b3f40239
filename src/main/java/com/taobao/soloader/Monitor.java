/*
 * Reports so-loader events to monitoring. Successes and failures of config updates and library
 * loads go to AppMonitor alarms under the SO_LOADER module, and typed errors go to
 * BizErrorReporter. An error report needs the Application from the ConfigManager singleton and is
 * dropped before that is set.
 */
package com.taobao.soloader;

import android.app.Application;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class Monitor {

    public final static String MODULE = "SO_LOADER";
    public final static String monitorPoint_updateConfig  = "updateConfig";
    public final static String monitorPoint_loadSo   = "loadSo";

    /**
     * Both alarm helpers tag alarms with the SO_LOADER module and the given monitoring point.
     */
    public static void commitSuccess(String monitorPoint,String arg) {
        AppMonitor.Alarm.commitSuccess( MODULE,
                monitorPoint,
                arg);
    }

    public static void commitFail(String monitorPoint,String arg1,String arg2,String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE,
                monitorPoint,
                arg1,
                arg2,
                errorMsg);
    }

    /**
     * 记录创建SO_LOADER的失败的原因
     */
    public static void CommitError(SoLoaderConstants.SoLoaderError error, Throwable throwable) {

        // Without the Application stored by init there is nothing to send through, so the error is
        // skipped.
        Application app = ConfigManager.getInstance().app();
        if (app == null) {
            return;
        }

        BizErrorModule bizErrorModule = new BizErrorModule();
        bizErrorModule.businessType = MODULE;
        bizErrorModule.aggregationType = AggregationType.CONTENT;
        // The error's code, as a string, and its message are copied into the report; the throwable
        // is attached only when given.
        bizErrorModule.exceptionCode = String.valueOf(error.errorCode);
        bizErrorModule.exceptionDetail = error.msg;
        bizErrorModule.thread = Thread.currentThread();
        if (throwable != null) {
            bizErrorModule.throwable = throwable;
        }
        BizErrorReporter.getInstance().send(app,bizErrorModule);
    }

    public static void CommitUpdateSucceed(String settingVersion){
        commitSuccess(monitorPoint_updateConfig,settingVersion);
    }

    /**
     * A failure alarm carries two dimensions plus the error text: here the setting version and the
     * zip, and for load failures the library name and load type.
     */
    public static void CommitUpdateFailed(String settingVersion, String zip,String errorMsg){
        commitFail(monitorPoint_updateConfig,
                settingVersion,
                zip,
                errorMsg
        );
    }

    public static void CommitLoadSoSucceed(String so) {
        LogUtils.log_test(so + " success");
        commitSuccess(monitorPoint_loadSo,so);
    }

    public static void Count(String so) {
    }

    public static void CommitLoadSoFailed(String soName,String type,String errorMsg){
        LogUtils.log_test(soName + " failed " + errorMsg);
        commitFail(monitorPoint_loadSo,
                soName,
                type,
                errorMsg
        );
    }
};
