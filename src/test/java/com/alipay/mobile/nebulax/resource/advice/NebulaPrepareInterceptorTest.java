/*
 * Checks NebulaPrepareInterceptor with stubbed config, resource and app-info proxies. After the
 * SETUP step, an app listed in h5OfflineModeAppid has its update mode moved from SYNC_TRY to
 * ASYNC. On a prepare error with h5_downgradeConfig on, an H5 app whose client info says 2.0.0 is
 * switched to the installed 1.0.0 model. It is marked as degraded with strategy downgrade in its
 * scene params, the controller moves on, and then the 2.0.0 package is downloaded.
 */
package com.alipay.mobile.nebulax.resource.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.resource.api.NXResourceBizProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The container's prepare of an app: the update mode it picks after setup, and the installed package it falls back to. */
@RunWith(RobolectricTestRunner.class)
public class NebulaPrepareInterceptorTest {
    /**
     * Config values by key; keys missing here fall back to the caller's default.
     */
    private final Map<String, String> configs = new HashMap<>();
    /**
     * Controller moves and downloads, in the order they happen.
     */
    private final List<String> happened = new ArrayList<>();
    private final PrepareController controller = new PrepareController() {
        @Override
        public void moveToNext() {
            happened.add("next");
        }
    };

    /**
     * Wraps a dynamic proxy in the requested interface type.
     */
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /**
     * Fixed appId 2021001, with version and appType as given; appType goes inside extendInfos.
     */
    private static AppModel app(String version, String appType) {
        AppModel model = new AppModel();
        model.setAppId("2021001");
        model.setAppVersion(version);
        JSONObject extendInfos = new JSONObject();
        extendInfos.put("appType", appType);
        model.setExtendInfos(extendInfos);
        return model;
    }


    @Before
    public void container() {
        // The key is the first argument; an unknown key answers the second argument when there is
        // one, else null.
        RVProxy.set(RVConfigService.class, proxy(RVConfigService.class, (p, m, a) ->
                configs.containsKey((String) a[0]) ? configs.get((String) a[0]) : (a.length > 1 ? a[1] : null)));
        RVProxy.set(NXResourceBizProxy.class, appId -> null);
        RVProxy.set(RVResourceManager.class, proxy(RVResourceManager.class, (p, m, a) -> {
            // Reports 1.0.0 as installed for every app.
            if (m.getName().equals("getInstalledAppVersion")) {
                return "1.0.0";
            }
            if (m.getName().equals("downloadApp")) {
                happened.add("download " + ((AppModel) a[0]).getAppVersion());
            }
            // Boolean methods answer false, since a null for a primitive return would throw.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
        }));
        // Only a query for version 1.0.0 finds a model, an H5 one; other versions find none.
        RVProxy.set(RVAppInfoManager.class, proxy(RVAppInfoManager.class, (p, m, a) ->
                m.getName().equals("getAppModel") && "1.0.0".equals(((AppInfoQuery) a[0]).getVersion()) ? app("1.0.0", "WEB_H5") : null));
    }

    @Test
    public void afterSetupAnAppInOfflineModeIsNotWaitedForEvenWithoutInfo() {
        // A JSON array of appIds that contains this app.
        configs.put("h5OfflineModeAppid", "[\"2021001\"]");
        PrepareContext listed = new PrepareContext("2021001", AppInfoQuery.make("2021001"), new Bundle());
        listed.updateMode = UpdateMode.SYNC_TRY;
        NebulaPrepareInterceptor interceptor = new NebulaPrepareInterceptor();
        interceptor.init(listed, new PrepareCallback() {
        });
        // The step is a lambda whose type is SETUP.
        interceptor.after(() -> StepType.SETUP, controller);
        assertEquals(UpdateMode.ASYNC, listed.updateMode);
    }

    @Test
    public void failedUpdateFallsBackToTheInstalledPackageAndFetchesTheNewOne() {
        configs.put("h5_downgradeConfig", "{\"switch\":\"yes\",\"h5\":\"yes\"}");
        // Client info is newer than the installed 1.0.0.
        AppModel fromClient = app("2.0.0", "WEB_H5");
        PrepareContext context = new PrepareContext("2021001", AppInfoQuery.make("2021001"), new Bundle());
        context.setupAppInfo(fromClient);
        context.appType = "WEB_H5";
        NebulaPrepareInterceptor interceptor = new NebulaPrepareInterceptor();
        interceptor.init(context, new PrepareCallback() {
        });

        // onError returns true for this downgrade case.
        assertTrue(interceptor.onError(new PrepareException("3", "update failed"), controller));
        assertEquals("1.0.0", context.getAppModel().getAppVersion());
        assertTrue(context.hasDegradePkg);
        assertEquals("downgrade", context.getSceneParams().getString("strategy"));
        // The controller moves on before the download of the newer package starts.
        assertEquals("[next, download 2.0.0]", happened.toString());
    }
}
