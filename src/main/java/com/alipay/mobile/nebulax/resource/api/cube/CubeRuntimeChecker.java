/*
 * Decides whether an app may run on the cube runtime by layering a debug override, a per-app
 * switch from NXCubeService and a per-version blocklist on top of the inherited runtime version
 * check. The installed runtime version is read from the package that GlobalPackagePool holds for
 * the runtime app id given to the constructor. A disable at any step returns at once, so later
 * checks run only when every earlier one passed. The three getter overrides at the end return the
 * cube-specific names that the base-class hooks expose.
 */
package com.alipay.mobile.nebulax.resource.api.cube;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.ariver.resource.runtime.RuntimeVersionChecker;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulax.engine.api.proxy.NXCubeService;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

@Keep
public class CubeRuntimeChecker extends RuntimeVersionChecker {

    private static final String TAG = "NebulaX.AriverRes:CubeRuntimeChecker";

    public CubeRuntimeChecker(String runtimeAppId) {
        super(runtimeAppId);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String getRuntimeVersion() {
        // A null package gives a null version, which callers treat as "runtime not available".
        ResourcePackage runtimePackage = GlobalPackagePool.getInstance().getPackage(getRuntimeAppId());
        return runtimePackage != null ? runtimePackage.version() : null;
    }

    @Override
    public RuntimeCheckResult checkRuntimeVersion(AppModel appModel, Bundle options) {
        //dev离线降级
        if (NXResourceUtils.isDebug()) {
            // Honoured only in debug builds: "1" enables and "2" disables without any further
            // check, and any other value, including the default "0", falls through to the normal
            // checks.
            String cubeDegrade = NXResourceSharedPref.getStringFromDefault("nebula_cube_dev_mode_setting", "0");
            switch (cubeDegrade) {
                case "1":
                    RVLogger.d(TAG, "checkCubeDegrade open cube all by devconfig");
                    return new RuntimeCheckResult(true);
                case "2":
                    RVLogger.d(TAG, "checkCubeDegrade disable cube all by devconfig");
                    return new RuntimeCheckResult(false , true , "0");
            }
        }
        //集团云端配置
        NXCubeService nxCubeService = RVProxy.get(NXCubeService.class);
        boolean isSupportApp = nxCubeService.isSupportApp(appModel.getAppId());
        if (!isSupportApp) {
            RVLogger.w(TAG, "checkCubeDegrade disable cube by config "+appModel.getAppId());
            return new RuntimeCheckResult(false, true , "0");
        }

        // On Inside builds this registers the id with the global pool before the base check runs;
        // the contains test keeps it from being added twice.
        if (InsideUtils.isInside() && !GlobalPackagePool.getInstance().contains("68687209")) {
            GlobalPackagePool.getInstance().add("68687209");
        }

        // A disabled base result is logged and returned unchanged at the end; an enabled one still
        // has to pass the installed version and blocklist checks below.
        RuntimeCheckResult result = super.checkRuntimeVersion(appModel, options);
        if (result.isEnabled()) {
            String runtimeVersion = getRuntimeVersion();
            // Even when the base check passes, a missing installed runtime disables cube with code
            // "1".
            if(TextUtils.isEmpty(runtimeVersion)){
                return new RuntimeCheckResult(false, true , "1");
            }else{
                RVLogger.d(TAG, "checkCubeDegrade cube version "+runtimeVersion +" and appVersion "+appModel.getAppVersion());
                //离线包编译后异常降级cubeDegradeVersion=1.1.2,1.1.3
                RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                String version = resourceManager.getInstalledAppVersion("68687209");
                if(version!=null){
                    // Spaces are stripped before matching, so "1.1.2, 1.1.3" is tested as
                    // ",1.1.2,1.1.3," and an installed "1.1.3" still matches.
                    String degradeVersionString = JSONUtils.getString(appModel.getExtendInfos(), "cubeDegradeVersion", "");
                    // Each comma separated entry is matched whole. An installed "1.1.2"
                    // matches "1.1.2,1.1.3", but it does not match "11.1.20".
                    if(("," + degradeVersionString.replace(" ", "") + ",").contains("," + version + ",")) {
                        RVLogger.w(TAG, "checkCubeDegrade disable cube by fatal. " + "68687209" + " version " + runtimeVersion + " and appVersion " + appModel.getAppVersion() );
                        return new RuntimeCheckResult(false, true , "2");
                    }
                }
            }
            // A fresh enabled result is returned here instead of the base result.
            return new RuntimeCheckResult(true);
        }else{
            RVLogger.w(TAG, "checkCubeDegrade disable cube by "+"68687209"+" min sdk failed");
        }
        return result;
    }

    @Override
    public String getRuntimeRequired() {
        return "cubeRuntimeRequired";
    }

    @Override
    public String getRuntimeSupportMax() {
        return "cubeRuntimeSupportMax";
    }

    @Override
    public String getRuntimeSupportMin() {
        return "cubeRuntimeSupportMin";
    }

}
