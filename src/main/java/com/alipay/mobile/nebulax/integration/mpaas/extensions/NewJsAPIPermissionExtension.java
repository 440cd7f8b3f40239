/*
 * Decides per page navigation whether a URL may load, must redirect, or must wait for a
 * server-side container check RPC. shouldLoad first runs a chain of cheap checks that each pass
 * the load straight through: inside build, missing page or app, inner or blacklisted tiny app,
 * non-http URL, vhost host for non-tiny apps, switch off, scan entry, or an unexpired cached
 * permission. Otherwise it builds a LoadResultFuture and acts by case. Whitelisted domains load at
 * once while the RPC runs in the background. Override loads get pending or intercept, and other
 * loads block in future.get(). For intercepted loads the RPC callback and a main-thread timer race
 * to reload the page, and loadUrlOnce with a shared AtomicBoolean lets only the first one load.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.scheduler.Interruptable;
import com.alibaba.ariver.kernel.api.scheduler.Interruptor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.callback.H5SimpleRpcListener;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5NewJSApiPermissionProvider;
import com.alipay.mobile.nebula.provider.H5SimpleRpcProvider;
import com.alipay.mobile.nebula.util.H5DomainUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.util.InsideUtils;
import com.alipay.mobile.nebulax.engine.api.extensions.url.ShouldLoadUrlPoint;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class NewJsAPIPermissionExtension implements NodeAware<Page>, Interruptable, ShouldLoadUrlPoint {
    /**
     * Weak so the extension does not keep the page alive; set by setNode, and while it is unset or
     * cleared shouldLoad passes every URL.
     */
    private WeakReference<Page> pageRef;
    /**
     * Set by the framework through setInterruptor; it must be present before shouldLoad reaches a
     * redirect, pending, intercept or blocking branch, since interrupt() is called before each of
     * these.
     */
    private Interruptor interruptor;

    /**
     * Providers are looked up lazily and cached here; configProvider is also filled eagerly in
     * onInitialized.
     */
    private H5ConfigProvider configProvider;
    private H5SimpleRpcProvider rpcProvider;
    private H5NewJSApiPermissionProvider permissionProvider;


    @Override
    public ShouldLoadUrlPoint.LoadResult shouldLoad(JSONObject params, String newUrl, ShouldLoadUrlPoint.LoadType type) {
        if (InsideUtils.isInside()) {
            RVLogger.d(TAG, "inside not need rpc check permission");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        Page page = null == pageRef ? null : pageRef.get();
        if (null == page) {
            RVLogger.w(TAG, "FATAL ERROR page == null");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        App app = page.getApp();
        if (null == app) {
            RVLogger.w(TAG, "FATAL ERROR app == null");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        // For tiny apps, "ta_page_pre_control" can exempt app ids listed in black_list or turn
        // checking off with is_on (default true). A missing or empty config leaves checking on.
        if (app.isTinyApp()) {
            TinyAppInnerProxy tinyAppInner = RVProxy.get(TinyAppInnerProxy.class);
            if (tinyAppInner.isInner(app)) {
                RVLogger.d(TAG, "isInner skip intercept");
                return ShouldLoadUrlPoint.LoadResult.pass();
            }

            if (null == configProvider) {
                configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
            }

            String contentConfig = configProvider.getConfigWithProcessCache("ta_page_pre_control");
            if (!TextUtils.isEmpty(contentConfig)) {
                JSONObject contentConfigObj = H5Utils.parseObject(contentConfig);
                if (null != contentConfigObj && !contentConfigObj.isEmpty()) {
                    JSONArray inBlackList = JSONUtils.getJSONArray(contentConfigObj, "black_list", null);
                    if (null != inBlackList && !inBlackList.isEmpty()) {
                        if (inBlackList.contains(app.getAppId())) {
                            RVLogger.d(TAG, "isTiny black list skip intercept");
                            return ShouldLoadUrlPoint.LoadResult.pass();
                        }
                    }

                    boolean isOn = JSONUtils.getBoolean(contentConfigObj, "is_on", true);
                    if (!isOn) {
                        RVLogger.d(TAG, "isTiny is_on skip intercept");
                        return ShouldLoadUrlPoint.LoadResult.pass();
                    }
                }
            }
        }

        Uri uri = UrlUtils.parseUrl(newUrl);
        if (null == uri || null == uri.getScheme() ||
                !uri.getScheme().startsWith("http") || null == uri.getHost()) {
            RVLogger.d(TAG, "not intercept for illegal uri: " + uri);
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        AppModel appModel = app.getData(AppModel.class);
        String host = uri.getHost();
        if (null != appModel) {
            String vhost = appModel.getAppInfoModel().getVhost();
            String pkgName = "";

            if (!TextUtils.isEmpty(vhost)) {
                pkgName = UrlUtils.getHost(vhost);
            }

            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(pkgName) && host.equalsIgnoreCase(pkgName)) {
                if (!app.isTinyApp()) {
                    //小程序rpc对host为vhost的url不omit
                    RVLogger.d(TAG, "hasPackage skip intercept page host: " + host + "vhost: " + pkgName);
                    return ShouldLoadUrlPoint.LoadResult.pass();
                }
            }
        }

        // canRpc is the master switch, so missing config means nothing is checked. syncrpctimeout
        // is in milliseconds and defaults to 0.
        JSONObject configObj = H5Utils.parseObject(configProvider.getConfigWithProcessCache("h5_newJsapiPermissionConfig"));
        boolean canRpc = false;
        boolean canOmitScanApp = false;
        int syncrpctimeout = 0;

        if (null != configObj && !configObj.isEmpty()) {
            canRpc = configObj.getBooleanValue("canRpc");
            canOmitScanApp = H5Utils.getBoolean(configObj, "canOmitScanApp", false);
            syncrpctimeout = configObj.getIntValue("syncrpctimeout");
        }

        if (!canRpc) {
            H5Log.d(TAG, "switch off skip intercept");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        // With canOmitScanApp on, the first main document of a scan-launched page is not checked.
        if (!TextUtils.isEmpty(page.getPageURI()) && canOmitScanApp && H5Utils.isFirstMainDocFromScan(page.getPageURI())) {
            H5Log.d(TAG, "canOmitScanApp skip intercept");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        boolean isWhiteListDomain = isWhiteListDomain(newUrl);
        final int finalSyncTimeout = syncrpctimeout;

        if (null == rpcProvider) {
            rpcProvider = (H5SimpleRpcProvider) H5Utils.getProvider(H5SimpleRpcProvider.class.getName());
        }

        if (null == permissionProvider) {
            permissionProvider = (H5NewJSApiPermissionProvider) H5Utils.getProvider(H5NewJSApiPermissionProvider.class.getName());
        }

        if (null == rpcProvider || null == permissionProvider) {
            RVLogger.w(TAG, "FATAL ERROR null == h5SimpleRpcProvider || null == h5NewJSApiPermissionProvider");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        // While the cached permission for this URL is unexpired, no RPC is sent: a cached dynamic
        // route redirects, otherwise the load passes.
        if (!permissionProvider.ifExpiredByUrl(newUrl)) {
            String dynamicRoute = permissionProvider.getDynamicRouteByUrl(newUrl);
            if (!TextUtils.isEmpty(dynamicRoute)) {
                interruptor.interrupt();
                return ShouldLoadUrlPoint.LoadResult.redirect(dynamicRoute);
            }

            RVLogger.d(TAG, "not expired");
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        // The RPC body is built from the URL and the page's start params.
        String requestData = permissionProvider.generateRequestData(newUrl, page.getStartParams());
        RVLogger.debug(TAG, "requestData " + requestData);
        RVLogger.d(TAG, "shouldLoad isWhiteListDomains: " + isWhiteListDomain + ", finalSyncTimeout: " + finalSyncTimeout);

        LoadResultFuture future = new LoadResultFuture(page, newUrl, finalSyncTimeout, requestData, isWhiteListDomain);
        // Whitelisted loads are never held; the background RPC result only matters if it returns a
        // redirect, which the callback then loads.
        if (isWhiteListDomain) {
            future.sendCheckRpc(false);
            return ShouldLoadUrlPoint.LoadResult.pass();
        }

        interruptor.interrupt();
        switch (type) {
            case SHOULD_OVERRIDE_URL_LOADING:
                RVConfigService configService = RVProxy.get(RVConfigService.class);
                // Each entry is either "all" or a pattern matched against the whole host; any
                // match disables the pending mode. The loop keeps going after a match, which does
                // not change the result.
                JSONArray pendingBlackList = configService.getConfigJSONArray("h5_newJsapiPendingCheckBlackList");
                boolean canUsePending = true;

                if (null != pendingBlackList) {
                    int len = pendingBlackList.size();
                    for (int i = 0; i < len; i++) {
                        String domain = pendingBlackList.getString(i);
                        if ("all".equalsIgnoreCase(domain)) {
                            RVLogger.d(TAG, "disablePending by " + domain);
                            canUsePending = false;
                        }

                        Pattern pattern = PatternUtils.compile(domain);
                        if (null != pattern && pattern.matcher(host).matches()) {
                            RVLogger.d(TAG, "disablePending by " + domain);
                            canUsePending = false;
                        }
                    }
                }

                RVLogger.d(TAG, "canUsePending " + canUsePending);

                // Pending hands the future to the caller, which waits on it. The RPC runs with
                // isSyncRpc false, so the callback sets the result but does not reload.
                if (canUsePending) {
                    future.sendCheckRpc(false);
                    return ShouldLoadUrlPoint.LoadResult.pending(future);
                }

                // Intercept stops the load now. isSyncRpc true makes the RPC callback or the timer
                // reload the page later.
                future.sendCheckRpc(true);
                return ShouldLoadUrlPoint.LoadResult.intercept();

            default:
                // Other load types block this thread for up to syncrpctimeout ms. With timeout 0,
                // get returns pass at once unless the callback has already run.
                return future.get();
        }
    }

    // 只允许调用一次loadUrl
    private synchronized void loadUrlOnce(Page page, final String url, AtomicBoolean loaded, String from) {
        if (!loaded.getAndSet(true)) {
            RVLogger.d(TAG, "do loadUrl from " + from);
            loadUrl(page, url);
        } else {
            RVLogger.d(TAG, "discard loadUrl from " + from);
        }
    }


    /**
     * Posted to the main thread with forceLoad set. It does nothing if the page has exited or lost
     * its render by the time it runs.
     */
    private void loadUrl(final Page page, final String url) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (page.isExited()) {
                    return;
                }

                if (null != page.getRender()) {      //可能回调的时候为销毁状态了
                    LoadParams param = new LoadParams();
                    param.forceLoad = true;
                    param.url = url;
                    page.getRender().load(param);
                }
            }
        });
    }

    @Override
    public void onInitialized() {
        configProvider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void setNode(WeakReference<Page> nodeWeakReference) {
        this.pageRef = nodeWeakReference;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    /**
     * Compares the URL's domain suffix against the configured "h5_newJsapiDomainWhiteList" through
     * H5DomainUtil; returns false if no config provider is available.
     */
    private boolean isWhiteListDomain(String newUrl) {
        if (null == configProvider) {
            return false;
        }

        String newDomainStr = H5DomainUtil.getNewDomainSuffix(newUrl);
        String whiteListDomainStr = configProvider.getConfigWithProcessCache("h5_newJsapiDomainWhiteList");
        return H5DomainUtil.isSomeDomainInternal(newDomainStr, whiteListDomainStr);
    }

    @Override
    public void setInterruptor(Interruptor interruptor) {
        this.interruptor = interruptor;
    }

    /**
     * Holds one RPC verdict. Its latch of count 1 is released by either RPC callback, and the
     * result starts as pass, so a timeout yields pass. Cancellation is not supported.
     */
    private class LoadResultFuture implements Future<ShouldLoadUrlPoint.LoadResult> {
        private String url;
        private final int syncTimeout;
        private final String requestData;
        private final boolean whiteListed;

        private CountDownLatch latch;
        private LoadResult result;
        private Page page;

        LoadResultFuture(Page page, String url, int syncTimeout, String requestData, boolean isWhiteListDomains) {
            this.page = page;
            this.url = url;
            this.syncTimeout = syncTimeout;
            this.requestData = requestData;
            this.whiteListed = isWhiteListDomains;
            this.latch = new CountDownLatch(1);
            this.result = ShouldLoadUrlPoint.LoadResult.pass();
        }

        @Override
        public boolean cancel(boolean b) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return latch.getCount() == 0L;
        }

        @Override
        public ShouldLoadUrlPoint.LoadResult get() {
            try {
                return get(syncTimeout, TimeUnit.MILLISECONDS);
            } catch (Throwable ex) {
                RVLogger.e(TAG, "LoadResultFuture exception!", ex);
                return ShouldLoadUrlPoint.LoadResult.pass();
            }

        }

        @Override
        public ShouldLoadUrlPoint.LoadResult get(long timeoutMS, TimeUnit timeUnit) throws InterruptedException {
            // Each call sends a fresh RPC before waiting. The boolean from await is ignored, so
            // whatever result is set at return time is given back.
            sendCheckRpc(false);
            latch.await(timeoutMS, timeUnit);
            return result;
        }

        final void sendCheckRpc(final boolean isSyncRpc) {
            // Shared by this RPC's callback and its timer so that only one of them reloads.
            final AtomicBoolean loadedFlag = new AtomicBoolean(false);
            // Pages embedded in another page use the non-tiny operation even inside a tiny app.
            boolean isTinyApp = page.getApp().isTinyApp() && !page.isUseForEmbed();
            String operationStr = isTinyApp ? "alipay.mobileaec.tinyAppContainerCheck" : "alipay.mappconfig.appContainerCheck";
            rpcProvider.sendSimpleRpc(operationStr, requestData, "", true, new JSONObject(), null,
                    false, null,
                    new H5SimpleRpcListener() {
                        @Override
                        public void onSuccess(final String response) {
                            RVLogger.d(TAG, "onSuccess response " + response);
                            // The response is mapped to a redirect URL, the "showThirdDisclaimer"
                            // marker, or an empty string.
                            final String loadUrl = permissionProvider.handleDynamicRouteByUrl(response);

                            if ("showThirdDisclaimer".equals(loadUrl)) {
                                RVLogger.d(TAG, "onSuccess showThirdDisclaimer " + loadUrl);
                                // The marker does not redirect; it flags the start params and lets
                                // the load pass.
                                page.getStartParams().putBoolean("showThirdDisclaimer", true);
                                result = ShouldLoadUrlPoint.LoadResult.pass();
                            } else if (!TextUtils.isEmpty(loadUrl)) {
                                RVLogger.d(TAG, "onSuccess redirect to " + loadUrl);
                                result = ShouldLoadUrlPoint.LoadResult.redirect(loadUrl);
                            } else {
                                RVLogger.d(TAG, "onSuccess pass!");
                                result = ShouldLoadUrlPoint.LoadResult.pass();
                            }

                            // The result is assigned before countDown so a thread woken in get
                            // sees it.
                            latch.countDown();
                            // This reloads when the original load was intercepted, or when a
                            // whitelisted load got a redirect. An empty loadUrl or the marker falls
                            // back to the original URL.
                            if (isSyncRpc || (whiteListed && !TextUtils.isEmpty(loadUrl) && !"showThirdDisclaimer".equals(loadUrl))) {
                                loadUrlOnce(page, TextUtils.isEmpty(loadUrl) || "showThirdDisclaimer".equals(loadUrl) ? url : loadUrl, loadedFlag, "rpcresult");
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            H5Log.d(TAG, "onFailed errorCode " + errorCode + ", errorMessage " + errorMessage);
                            H5LogUtil.logNebulaTech(H5LogData.seedId("H5_JsapiPermission_Rpc_Exception")
                                    .param3()
                                    .add("errorcode", String.valueOf(errorCode))
                                    .add("errormeessage", errorMessage)
                                    .add("type", "rpcerror"));

                            // Whitelisted failures leave the result untouched; others reset it to
                            // pass.
                            if (!whiteListed) {
                                RVLogger.d(TAG, "rpc not timeout loadUrl");
                                result = ShouldLoadUrlPoint.LoadResult.pass();
                            }

                            // An intercepted load reloads the original URL when the RPC fails.
                            if (isSyncRpc) {
                                loadUrlOnce(page, url, loadedFlag, "rpcresult");
                            }
                            latch.countDown();
                        }
                    });

            // After syncTimeout ms on the main thread, the original URL is reloaded unless the RPC
            // callback already did it; this is what frees an intercepted page when no reply
            // arrives.
            if (isSyncRpc) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG, "rpc synctimeout loadUrl " + url);
                        loadUrlOnce(page, url, loadedFlag, "timer");
                    }
                }, syncTimeout);
            }
        }
    }

    private static final String TAG = "NebulaX.AriverInt:NewJsAPIPermissionExtension";
}
