/*
 * Prepares mini-program RPC calls and reads the gray offline-package response header.
 * addExtraRequestHeader fills app id, version and package nick headers from the page's app, and
 * adds x-nb-appid only when the whole-network switch from enablePkgWholeNetwork is on.
 * handleResponseHeader parses x-nb-app-resp to decide whether the RPC result should still be
 * handed back. setRpcConfig copies the non-null fields of an RVRpcConfig onto the RpcInvokeContext
 * and attaches a pipe-joined biz log built by buildBizLog. Turning the switch off stops only the
 * x-nb-appid header and the response-header parsing.
 */
package com.alipay.android.phone.wallet.aompnetwork.rpc;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.nebula.appcenter.util.H5AppUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;

/**
 *
 * 灰度离线包, 请求头处理
 */

public class NXRpcHelper {
    private static final String logTag = RVLogger.makeLogTag("NXRpcHelper");
    public static boolean hasAsyncUpdate = false;

    /**
     * 增加biz-log
     *
     * @param page
     * @return
     */
    private static String buildBizLog(Page page) {
        // Produces appId|version|type|pageUrl|startUrl, leaving the last field empty when the
        // clean page URL equals the clean start URL; e.g. app 2021, version 1.0.0, type nebula on
        // its start page pageA gives "2021|1.0.0|nebula|pageA|". With a null page every field
        // stays empty and the two URLs are equal, giving "||||".
        String appId = "";
        String appVersion = "";
        String appType = "";
        String pageUrl = "";
        String startUrl = "";

        if (page != null) {
            appId = page.getApp().getAppId();
            appVersion = page.getApp().getAppVersion();
            appType = page.getApp().getAppType();
            pageUrl = H5Utils.getCleanUrl(page.getPageURI());
            startUrl = H5Utils.getCleanUrl(page.getOriginalURI());
        }

        if (TextUtils.equals(pageUrl, startUrl)) {
            return appId + "|" + appVersion + "|" + appType
                    + "|" + pageUrl + "|";
        } else {
            return appId + "|" + appVersion + "|" + appType
                    + "|" + pageUrl + "|" + startUrl;
        }
    }

    /**
     * Both bounds are inclusive: only a result of exactly -1 against startVersion or exactly 1
     * against endVersion rejects, so a client version equal to either bound passes.
     */
    private static boolean isClientVersionInRange(String clientVersion, String startVersion, String endVersion) {
        int compareResult = H5AppUtil.compareVersion(clientVersion, startVersion);
        if (compareResult == -1) {
            return false;
        }

        int compareEndResult = H5AppUtil.compareVersion(clientVersion, endVersion);
        if (compareEndResult == 1) {
            return false;
        }

        return true;
    }

    /**
     * A null or zero-length array counts as having an empty part, as does any null or "" element.
     */
    private static boolean hasEmptyPart(String[] parts) {
        if (parts == null || parts.length == 0) {
            return true;
        }

        for (int i = 0; i < parts.length; i++) {
            if (TextUtils.isEmpty(parts[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求头增加 nbappid, nbversion header
     *
     * @param context
     * @param headers
     * @return
     */
    public static String addExtraRequestHeader(Page context, Map<String, String> headers) {
        String version;
        String appId;
        // The page and its app must be non-null here, since both are dereferenced before any
        // check.
        appId = context.getApp().getAppId();
        version = context.getApp().getAppVersion();
        // Headers already present win: each one is put only when its key is absent, so a
        // caller-supplied nbappid, nbversion or package_nick is kept.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(version)) {
            if (!TextUtils.isEmpty(appId) && !headers.containsKey("nbappid")) {
                headers.put("nbappid", appId);
            }
            if (!headers.containsKey("nbversion")) {
                headers.put("nbversion", version);
            }
            String pkgNick = H5Utils.getString(context.getStartParams(), "package_nick");
            if (!TextUtils.isEmpty(pkgNick) && !headers.containsKey("package_nick")) {
                headers.put("package_nick", pkgNick);
            }
            RVLogger.debug("H5AppRpcUpdate", "appId:" + appId + " version:" + version);
        }
        //配置禁用，不增加x-nb-appid
        if (!enablePkgWholeNetwork()) {
            return version;
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            RVLogger.d(logTag, "appId : " + appId + " " + "version : " + version + " == null");
            return version;
        }

        AppModel appModel = context.getApp().getData(AppModel.class);
        if (appModel == null) {
            return version;
        }

        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null || TextUtils.isEmpty(appInfoModel.getAppId())) {
            RVLogger.d(logTag, "appInfo == null");
            return version;
        }
        // x-nb-appid takes the app id from the AppInfoModel, not from the page's app, with
        // "_android" appended; e.g. 2021 becomes 2021_android.
        String nbAppId = appInfoModel.getAppId() + "_" + "android";
        if (headers != null && !headers.containsKey("x-nb-appid")) {
            headers.put("x-nb-appid", nbAppId);
        }
        // Every path returns the app version read at the start, whether or not any header was
        // added.
        return version;
    }

    /**
     * Null is passed as the default, so a missing config keeps the feature on; only an explicit
     * "no", in any case, turns it off.
     */
    public static boolean enablePkgWholeNetwork() {
        String enableStr = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_nbPkgWholeNetwork", null);
        return !"no".equalsIgnoreCase(enableStr);
    }

    /**
     * Returns whether the RPC result should be delivered. It is true in every case except one: a
     * matching config entry asks for an asynchronous update of an older package version, which
     * gives false.
     */
    public static boolean handleResponseHeader(Node node, Map<String, String> headers) {
        if (!enablePkgWholeNetwork()) {
            return true;
        }
        // A non-Page node is only logged here; the null page check below then returns true.
        if (node == null || !(node instanceof Page)) {
            RVLogger.w(logTag, "page is null");
        }

        Page page = node instanceof Page ? (Page) node : null;
        if (page == null || page.getPageContext() == null || page.getPageContext().getActivity() == null) {
            RVLogger.e(logTag, "getContext() == null");
            return true;
        }

        if (headers == null || !headers.containsKey("x-nb-app-resp")) {
            return true;
        }

        String xNbAppResp = headers.get("x-nb-app-resp");
        RVLogger.d(logTag, "x-nb-app-resp : " + xNbAppResp);
        String config;
        // The header must start with the "1@" format marker, and the rest is a "|"-separated list
        // of entries shaped "appId,npmVersion,minClientVersion,maxClientVersion,updateFlag". Any
        // other shape falls through to the error log and returns true.
        if (!TextUtils.isEmpty(xNbAppResp) && xNbAppResp.startsWith("1@")) {
            //1代表版本号，目前默认1
            config = xNbAppResp.replace("1@", "");
            final String[] configArr = config.split("\\|");
            if (configArr == null || configArr.length == 0) {
                return true;
            }

            //同步还是异步
            String updateType = null, syncUpdate = "1", asyncUpdate = "2";
            boolean returnNodeRpc = true;
            //遍历配置，找到灰度离线包的就行更新，不在继续遍历
            String currentId = page.getApp().getAppId();
            if (currentId == null) {
                return true;
            }
            // Walks the entries in order. An entry counts only if it has exactly five non-empty
            // comma fields, the current app id, a client version within range, and a current
            // package version that compareVersion ranks below npmVersion (-1).
            for (int i = 0; i < configArr.length; i++) {
                final String[] aConfig = configArr[i].split(",");
                if (aConfig.length != 5 || hasEmptyPart(aConfig)) {
                    //无效的请求不处理
                    continue;
                }
                String appId = aConfig[0];
                if (!currentId.equals(appId)) {
                    RVLogger.d(logTag, "configAppId: '" + appId + "' not equals current appId: " + currentId);
                    continue;
                }

                String npmVersion = aConfig[1];
                String startVersion = aConfig[2];
                String endVersion = aConfig[3];
                String updateFlag = aConfig[4];
                String clientVersion = H5Utils.getVersion();
                RVLogger.d(logTag, "appId : " + appId + " appVersion : " + npmVersion
                        + " minClientVersion : " + startVersion + " maxClientVersion : " + endVersion + " currentClientVersion : " + clientVersion);
                //判断客户端版本号
                if (!isClientVersionInRange(clientVersion, startVersion, endVersion)) {
                    RVLogger.d(logTag, "clientVersion not enable");
                    continue;
                }

                String currentVersion = page.getApp().getAppVersion();
                int compareVersion = H5AppUtil.compareVersion(currentVersion, npmVersion);
                RVLogger.d(logTag, "compareVersion: " + currentVersion + " " + npmVersion + " result: " + compareVersion);
                // Flag "1" (sync) records the type and keeps returning true but keeps scanning, so
                // a later flag "2" entry can still win. Flag "2" (async) stops the loop and makes
                // the method return false, and any other flag changes nothing. E.g.
                // "1@2021,1.2.0,10.1.0,10.3.0,2" for app 2021 at 1.1.0 on client 10.2.0 returns
                // false when 1.1.0 compares as -1 against 1.2.0.
                if (-1 == compareVersion) {
                    if (syncUpdate.equals(updateFlag)) {
                        updateType = syncUpdate;
                        returnNodeRpc = true;
                    } else if (asyncUpdate.equals(updateFlag)) {
                        updateType = asyncUpdate;
                        returnNodeRpc = false;
                        break;
                    }
                }
            }

            RVLogger.d(logTag, "already process config, updateType: " + updateType);

            if (syncUpdate.equals(updateType)) {
               //同步更新
            } else if (asyncUpdate.equals(updateType)) {
                //异步更新
            }
            return returnNodeRpc;
        }

        RVLogger.d(logTag, "x-nb-app-resp config error : " + xNbAppResp);
        return true;
    }

    public static void setRpcConfig(Page context, RpcInvokeContext rpcInvokeContext, RVRpcConfig config) {
        // handle config
        if (rpcInvokeContext == null || config == null) {
            return;
        }
        // A timeout of 0 counts as unset and leaves the context's timeout unchanged.
        if (config.getTimeout() != null && config.getTimeout() != 0) {
            rpcInvokeContext.setTimeout(config.getTimeout());
        }
        if (config.getAppId() != null) {
            rpcInvokeContext.setAppId(config.getAppId());
        }
        String gwUrl;
        // Without a gateway URL in the config, the one ReadSettingServerUrl reads for the
        // application context is used, so a gateway URL is set on every call.
        if (!TextUtils.isEmpty(config.getGwUrl())) {
            gwUrl = config.getGwUrl();
        } else {
            gwUrl = ReadSettingServerUrl.getInstance().getGWFURL(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        rpcInvokeContext.setGwUrl(gwUrl);
        if (config.getRequestHeader() != null) {
            rpcInvokeContext.setRequestHeaders(config.getRequestHeader());
        }
        if (config.isCompress() != null) {
            rpcInvokeContext.setCompress(config.isCompress());
        }
        if (config.getAppKey() != null) {
            rpcInvokeContext.setAppKey(config.getAppKey());
        }
        if (config.isResetCookie() != null) {
            rpcInvokeContext.setResetCookie(config.isResetCookie());
        }
        if (config.isBgRpc() != null) {
            rpcInvokeContext.setBgRpc(config.isBgRpc());
        }
        if (config.isAllowRetry() != null) {
            rpcInvokeContext.setAllowRetry(config.isAllowRetry());
        }
        if (config.isUrgent() != null) {
            rpcInvokeContext.setUrgent(config.isUrgent());
        }
        if (config.isRpcV2() != null) {
            rpcInvokeContext.setRpcV2(config.isRpcV2());
        }
        if (config.isAllowBgLogin() != null) {
            rpcInvokeContext.setAllowBgLogin(config.isAllowBgLogin());
        }
        if (config.isAllowNonNet() != null) {
            rpcInvokeContext.setAllowNonNet(config.isAllowNonNet());
        }
        if (config.isSwitchUserLoginRpc() != null) {
            rpcInvokeContext.setSwitchUserLoginRpc(config.isSwitchUserLoginRpc());
        }
        if (config.isGetMethod() != null) {
            rpcInvokeContext.setGetMethod(config.isGetMethod());
        }
        // Encryption is set in two steps: enableEncrypt first sets the inverse flag, then a
        // non-null disableEncrypt overrides it when both are given.
        if (config.isEnableEncrypt() != null) {
            rpcInvokeContext.setDisableEncrypt(!config.isEnableEncrypt());
        }
        if (config.isDisableEncrypt() != null) {
            rpcInvokeContext.setDisableEncrypt(config.isDisableEncrypt());
        }
        // The biz log is set on every call that gets past the null check, after all config fields.
        rpcInvokeContext.setBizLog(buildBizLog(context));
    }
}
