// Stand-in for the mini-app runtime's LauncherContext: the state one app launch passes between its launcher jobs.
package com.taobao.windmill.bundle.container.launcher;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.log.TimingLogger;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLAppService;

/**
 * Holds one launch's state as bare fields; runJobs fills appCode and both loggers before the first
 * job, and every other field starts null or false.
 */
public class LauncherContext {
    public AppCodeModel appCode;
    public AppInfoModel appInfo;
    public AppConfigModel appConfig;
    public WMLAppManifest manifest;
    public AppFileLoader fileLoader;
    public IWMLAppService appAdapter;
    public AppInstance runtimeInstance;
    public JsPerformanceLogger performanceLogger;
    public TimingLogger timingLogger;
    public String storageType;
    public String cacheKey;
    public boolean useLauncherLoading;
    public boolean isWeexOptimize;
    public String appName;
    public String appLogo;
}
