// Stand-in for the mobile framework's service registry and app launcher. Services are found by
// interface name among those registered (task scheduler, config, RPC, scheme, secure cache, public-account and app manager services are there from the start); there are no
// micro apps here, so starting one only tells the app manager's START_APP listeners and there is no top app; an app the
// container creates itself (its H5 app) is kept as running and found by id.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.framework.service.common.SecurityCacheService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final LauncherApplicationAgent agent;
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, Object> engines = new ConcurrentHashMap<>();
    private final List<Object> descriptions = new ArrayList<>();

    MicroApplicationContext(LauncherApplicationAgent agent) {
        this.agent = agent;
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
        services.put(ConfigService.class.getName(), new ConfigService());
        services.put(RpcService.class.getName(), new RpcService());
        services.put(SecurityCacheService.class.getName(), new SecurityCacheService());
        services.put(SchemeService.class.getName(), new SchemeService());
        services.put(PublicPlatformService.class.getName(), new PublicPlatformService());
        services.put(com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService.class.getName(),
                new com.alipay.mobile.framework.service.ext.openplatform.service.AppManageServiceImpl());
    }

    public android.app.Application getApplicationContext() {
        return agent.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return (T) services.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String name) {
        return (T) services.get(name);
    }

    public <T> boolean registerService(String name, T service) {
        if (name == null || service == null) {
            return false;
        }
        services.put(name, service);
        return true;
    }

    public void registerApplicationEngine(String type, Object engine) {
        engines.put(type, engine);
    }

    public synchronized void addDescription(Object description) {
        descriptions.add(description);
    }

    /** No micro apps run here; the app manager's START_APP listeners are told of the start. */
    public void startApp(String sourceAppId, String targetAppId, Bundle params) {
        Object appManager = services.get(com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService.class.getName());
        if (appManager instanceof com.alipay.mobile.framework.service.ext.openplatform.service.AppManageServiceImpl) {
            ((com.alipay.mobile.framework.service.ext.openplatform.service.AppManageServiceImpl) appManager).notifyAppStart(targetAppId, params);
        }
    }

    public MicroApplication findTopRunningApp() {
        return null;
    }

    public MicroApplication getTopApplication() {
        return null;
    }

    /** The top activity is not tracked here: the reference is empty. */
    public WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(null);
    }

    public void startActivity(MicroApplication app, Intent intent) {
        Context context = getApplicationContext();
        if (context != null && intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dismissProgressDialog() {
    }

    private final Map<String, MicroApplication> apps = new ConcurrentHashMap<>();
    private Context startActivityContext;

    /** The running app of that id (apps run once created, see MicroApplication.create), or null. */
    public MicroApplication findAppById(String appId) {
        return appId == null ? null : apps.get(appId);
    }

    /** Keeps a created app as running, under its id. */
    public void onAppCreate(MicroApplication app) {
        if (app != null && app.getAppId() != null) {
            apps.put(app.getAppId(), app);
        }
    }

    /** The context later screens are started from when no screen is on top. */
    public void setStartActivityContext(Context context) {
        this.startActivityContext = context;
    }
}
