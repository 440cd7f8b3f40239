/*
 * Checks AromePreloadUtils.preloadArome against stubbed container proxies, recording each step in
 * happened. The registered updater rule hands out whatever the static updater holds. It is asked
 * with the version NXResourceBizProxy reports, the force flag and REQUEST_ONLY_PKGCORE=YES. The
 * model with the requested appId is downloaded, installed once the download callback finishes, and
 * reported as success. A rejection with code 2 falls back to the locally stored model when
 * RVAppInfoManager has one; otherwise errors reach the caller, as do an empty result and an empty
 * appId.
 */
package com.alipay.mobile.nebulax.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;
import com.alipay.mobile.nebulax.resource.api.util.AromePreloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A mini app is preloaded: its info is asked of the app updater and its package downloaded and installed when missing. */
@RunWith(RobolectricTestRunner.class)
public class AromePreloadTest {

    /**
     * Static and read by the rule at each call, so a test can swap it between preloads.
     */
    private static IAppUpdater updater;
    private final List<String> happened = new ArrayList<>();
    /**
     * The download callback captured from downloadApp; the test finishes it by hand to simulate
     * completion.
     */
    private PackageDownloadCallback download;
    /**
     * What getAppModel answers; null means no local info is stored.
     */
    private AppModel local;

    private static AppModel app(String appId) {
        AppModel model = new AppModel();
        model.setAppId(appId);
        return model;
    }

    private final UpdateAppCallback caller = new UpdateAppCallback() {
        public void onSuccess(List<AppModel> appModels) { happened.add("success " + appModels.get(0).getAppId()); }
        public void onError(UpdateAppException e) { happened.add("error " + e.getCode() + " " + e.getMessage()); }
    };

    @Before
    public void container() {
        AppUpdaterFactory.registerRule((appId, params) -> updater);
        RVProxy.set(NXResourceBizProxy.class, appId -> "1.0.0.0");
        // downloadApp keeps its callback, its third argument, and installApp logs the app it was
        // given.
        RVProxy.set(RVResourceManager.class, (RVResourceManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVResourceManager.class}, (p, m, a) -> {
                    if (m.getName().equals("downloadApp")) {
                        download = (PackageDownloadCallback) a[2];
                    } else if (m.getName().equals("installApp")) {
                        happened.add("install " + ((AppModel) a[0]).getAppId());
                    }
                    // Methods returning primitive boolean must get a Boolean, since a null there
                    // would throw; all of them answer false.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        RVProxy.set(RVAppInfoManager.class, (RVAppInfoManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RVAppInfoManager.class}, (p, m, a) -> m.getName().equals("getAppModel") ? local : null));
    }

    @Test
    public void missingPackageIsDownloadedAndInstalled() {
        updater = (param, callback) -> {
            happened.add("asked " + param.getAppId() + " " + param.getVersion() + " " + param.isForce() + " "
                    + param.getExtras().getString("REQUEST_ONLY_PKGCORE"));
            // The wanted app comes second in the list; the success names 2021001, so it is picked
            // by id, not by position.
            callback.onSuccess(Arrays.asList(app("2021002"), app("2021001")));
        };
        AromePreloadUtils.preloadArome("2021001", true, caller);
        // Finishing the download triggers the install, then the caller's success, in that order.
        download.onFinish("/data/2021001.amr");
        assertEquals("[asked 2021001 1.0.0.0 true YES, install 2021001, success 2021001]", happened.toString());
    }

    @Test
    public void throttledRequestFallsBackToTheLocalInfo() {
        // Every ask is rejected as too frequent.
        updater = (param, callback) -> callback.onError(new UpdateAppException("2", "Too Frequent Request"));
        // First call: the local model turns the rejection into success 2021001.
        local = app("2021001");
        AromePreloadUtils.preloadArome("2021001", false, caller);
        // Second call: no local model, so the rejection reaches the caller unchanged.
        local = null;
        AromePreloadUtils.preloadArome("2021001", false, caller);
        // An empty result list gives error 1.
        updater = (param, callback) -> callback.onSuccess(new ArrayList<>());
        AromePreloadUtils.preloadArome("2021001", false, caller);
        // An empty appId gives error 0.
        AromePreloadUtils.preloadArome("", false, caller);
        assertEquals("[success 2021001, error 2 Too Frequent Request, error 1 preloadArome but not found appInfo!,"
                + " error 0 prealodArome but no appId!]", happened.toString());
        // None of these paths started a download.
        assertTrue(download == null);
    }
}
