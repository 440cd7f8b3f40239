/*
 * Decides whether a page URL of the single-page cube app should open in cube, working only from
 * the magic options parsed out of that URL. With an enableCube option it checks the config switch
 * and the optional required runtime version, then rewrites the URL so the page path points at the
 * cube path and the cube-only keys are removed from the magic parameter. With only a cubepid
 * option it checks a project blocklist from config, the required version and the degrade list
 * stored in the installed runtime package's app info. No options, neither key, an unparsable URL
 * or any exception gives a disabled result with code "6".
 */
package com.alipay.mobile.nebulax.resource.api.cube;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.cube.setup.CubeSetup;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

@Keep
public class CubeSpaRuntimeChecker extends CubeRuntimeChecker {

    private static final String TAG = "CubeSpaRuntimeChecker";

    /**
     * Query parameter that carries the magic options; it is dropped from the copied query and
     * rebuilt from the remaining options.
     */
    private static final String MAGIC_PARAM = "__webview_options__";

    public CubeSpaRuntimeChecker() {
        super("68687209");
    }

    public RuntimeCheckResult checkCubeSpaRuntimeVersion(String appId, String url) {
        Map<String, String> magicParams = ParamUtils.parseMagicOptions(url, true);
        if (null == magicParams || magicParams.isEmpty()) {
            return new RuntimeCheckResult(false, true, "6");
        }
        try {
            // Nebula cube 降级 ab 实验参数
            String cubePid = magicParams.get("cubepid");
            // cubeRuntimeRequired url传入，支持降级(可选，参数存在时去判断支持，不存在时，当做支持处理)
            String runtimeVersion = magicParams.get("cubeRuntimeRequired");
            // The enableCube key wins over cubepid when both are present; its value, when
            // non-empty, becomes the new page path.
            if (magicParams.containsKey("enableCube")) {
                String cubePath = magicParams.get("enableCube");
                if (!isNebulaxCubeSpaEnable(appId)) {
                    // nebula cube 降级
                    RVLogger.d(TAG, appId + " degrade by config");
                    return new RuntimeCheckResult(false, true, "0");
                }
                //check cube runtime required version
                RuntimeCheckResult result = checkRuntimeRequired(runtimeVersion);
                if (!result.isEnabled()) {
                    RVLogger.d(TAG, appId + " degrade by minskd failed");
                    return result;
                }
                // Scheme, authority and fragment are kept from the original URL, and the path is
                // replaced only when enableCube has a value.
                Uri.Builder builder = new Uri.Builder();
                Uri uri = UrlUtils.parseUrl(url);
                if (uri != null) {
                    builder.scheme(uri.getScheme())
                            .encodedAuthority(uri.getEncodedAuthority())
                            .path(TextUtils.isEmpty(cubePath) ? uri.getPath() : cubePath)
                            .fragment(uri.getFragment());
                    // Parameter names are unique, and getQueryParameter returns the first value,
                    // so a key repeated in the query keeps only its first value.
                    for (String paramName : uri.getQueryParameterNames()) {
                        if (!paramName.equalsIgnoreCase(MAGIC_PARAM)) {
                            builder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
                        }
                    }
                    Iterator<String> iterator = magicParams.keySet().iterator();
                    StringBuilder param = new StringBuilder();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Empty keys are skipped, and an empty value still gives "key=". For
                        // {enableCube=/p, cubepid=9, a=b c} only "a=b+c" is built, and
                        // appendQueryParameter encodes it a second time.
                        if (!TextUtils.isEmpty(key)) {
                            String value = magicParams.get(key);
                            if (!"enableCube".equalsIgnoreCase(key) && !"cubeRuntimeRequired".equalsIgnoreCase(key) && !"cubepid".equalsIgnoreCase(key)) {
                                param.append(URLEncoder.encode(key, "UTF-8")).append("=");
                                if (!TextUtils.isEmpty(value)) {
                                    param.append(URLEncoder.encode(value, "UTF-8"));
                                }
                                param.append('&');
                            }
                        }
                    }
                    // The trailing '&' is removed; when every option was cube-only, no magic
                    // parameter is added at all.
                    if (param.length() > 0) {
                        param.deleteCharAt(param.length() - 1);
                        builder.appendQueryParameter(MAGIC_PARAM, param.toString());
                    }
                    String modifyUrl = builder.toString();
                    // Enabled, carrying the rewritten URL for the caller to load.
                    return new RuntimeCheckResult(true, false, null, modifyUrl);
                } else {
                    RVLogger.w(TAG, "invalid magic parameter!");
                    return new RuntimeCheckResult(false, true, "6");
                }
            } else if (!TextUtils.isEmpty(cubePid)) {
                RVLogger.d(TAG, "cubepid is\t " + cubePid);
                // Nebula cube 降级 ab 实验参数判断 Start
                if (isNebulaxCubepidConfigEnable(cubePid)) {
                    //check cube runtime required version
                    RuntimeCheckResult result = checkRuntimeRequired(runtimeVersion);
                    if (!result.isEnabled()) {
                        RVLogger.d(TAG, "cubepid\t " + cubePid + " degrade by minisdk fail");
                        return result;
                    }
                    return checkCubeSpaDegrade(cubePid);
                } else {
                    // nebula cube 降级
                    RVLogger.d(TAG, "cubepid\t " + cubePid + " degrade by config");
                    return new RuntimeCheckResult(false, true, "0");
                }
            }
        } catch (Exception e) {
            // An encoding failure or any other exception falls through to the same disabled result
            // as a URL without usable options.
            RVLogger.e(TAG, "failed to decode magic option.", e);
        }
        return new RuntimeCheckResult(false, true, "6");
    }

    /**
     * An empty requirement is treated as supported; otherwise the installed version must exist,
     * and it is then matched by the inherited checkRuntimeMatched against the required value.
     */
    private RuntimeCheckResult checkRuntimeRequired(String runtimeRequired) {
        if (!TextUtils.isEmpty(runtimeRequired)) {
            String runtimeVersion = getRuntimeVersion();
            if (TextUtils.isEmpty(runtimeVersion)) {
                return new RuntimeCheckResult(false, true, "1");
            }
            return checkRuntimeMatched(getRuntimeAppId(), getRuntimeVersion(), runtimeRequired);
        }
        return new RuntimeCheckResult(true, false, null);
    }

    /**
     * Only the app id that CubeUtils.isCubeSpaAppId also matches can enable cube here; every other
     * id, or a missing config provider, returns false.
     */
    private boolean isNebulaxCubeSpaEnable(String appId) {
        if ("20000067".equals(appId)) {
            H5ConfigProvider h5Config = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
            if (h5Config == null) {
                return false;
            }
            boolean enable;
            //1. 调试模式下支持修改配置
            if (H5Utils.isDebug()) {
                // A false debug setting does not disable cube; it only falls through to the
                // dynamic config below.
                enable = H5DevConfig.getBooleanConfig("nebulax_cube_spa_setting", false);
                if (enable) {
                    return true;
                }
            }
            //2. 动态配置(打开cube)
            String enableNebulaxCubeSpa = h5Config.getConfig("ariver_cube_spa_enable");
            if ("yes".equalsIgnoreCase(enableNebulaxCubeSpa)) {
                RVLogger.d(TAG, "use cube as nebulax_cube_spa_enable is true");
                return true;
            }
            //3. 动态配置(尝试是否使用cube，cube未setup且uc已ready的时候用web)
            String enableNebulaxCubeSpaTry = h5Config.getConfig("nebulax_cube_spa_try");
            if ("yes".equalsIgnoreCase(enableNebulaxCubeSpaTry)) {
                // Under the try flag cube is used when it is already set up or UC is not ready
                // yet; only UC ready with cube not set up chooses web.
                if (CubeSetup.isSetuped() || !H5Flag.ucReady) {
                    RVLogger.d(TAG, "force use cube, ucReady=" + H5Flag.ucReady + ",cubeSetup=" + CubeSetup.isSetuped());
                    return true;
                } else {
                    RVLogger.d(TAG, "uc ready, but cube not setup, force use web");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to enabled: a missing config service, or a pid not on the disable list, both return
     * true.
     */
    private boolean isNebulaxCubepidConfigEnable(String cubePid) {
        RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
        if (rvConfigService == null) {
            return true;
        }
        //1. 调试模式下支持修改配置
        if (H5Utils.isDebug() && H5DevConfig.getBooleanConfig("nebulax_cube_spa_setting", false)) {
            return true;
        }
        //2. 动态配置(project id 降级)
        JSONArray cubeSpaDegradeProjectIds = rvConfigService.getConfigJSONArray("nebulax_cube_spa_project_disable");
        // JSONArray.contains compares with equals, so a pid listed as a number does not match the
        // same digits passed in as a string.
        if (cubeSpaDegradeProjectIds != null && cubeSpaDegradeProjectIds.contains(cubePid)) {
            RVLogger.d(TAG, "cubespa has degrade by nebulax_cube_spa_project_disable " + cubePid);
            return false;
        }
        return true;
    }

    /**
     * Looks up the app info of the runtime app at exactly the installed version and disables cube
     * when that info's cubeDegradeVersion list names this pid.
     */
    private RuntimeCheckResult checkCubeSpaDegrade(String cubePid) {
        //3. 根据env里java层是否有cube，如果有cube，检查env里的cube版本是否可以使用
        String runtimeVersion = getRuntimeVersion();
        if (TextUtils.isEmpty(runtimeVersion)) {
            return new RuntimeCheckResult(false, true, "1");
        }
        RVLogger.d(TAG, "cubespa 68687200 version is\t " + runtimeVersion);
        //4. 检查env的cube对应客户端离线包的的兜底配置(cubeDegradeVersion)有无包含了cubepid，如果有则走web出
        AppInfoQuery query = AppInfoQuery.make("68687209").version(runtimeVersion);
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(query);
        if (appModel == null) {
            //拿不到cube的AppModel，只能降级到web处理
            RVLogger.d(TAG, "cubepid\t " + cubePid + " degrade by resource");
            // Without that app info the degrade list cannot be read, so cube is disabled with code
            // "1".
            return new RuntimeCheckResult(false, true, "1");
        }
        String cubeDegradeVersion = JSONUtils.getString(appModel.getExtendInfos(), "cubeDegradeVersion", "");
        if (!TextUtils.isEmpty(cubeDegradeVersion)) {
            // Entries are not trimmed before the case-insensitive compare, so in "a, b" the entry
            // " b" does not match pid "b".
            String[] degradeVersions = cubeDegradeVersion.split(",");
            for (String degradeVersion : degradeVersions) {
                if (degradeVersion.equalsIgnoreCase(cubePid)) {
                    //降级，走WEB出
                    RVLogger.d(TAG, "cube spa has degrade by exception\t " + cubePid);
                    return new RuntimeCheckResult(false, true, "3");
                }
            }
        }
        return new RuntimeCheckResult(true, false, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
