/*
 * Turns mini-app lifecycle hooks into PreloadScheduler.preLoad calls, one PointType per hook,
 * passing the relevant App, Page or AppModel under fixed map keys. The user agent seen at the
 * latest page open is kept in a static field and handed to CLOSE_APP jobs.
 */
package com.alibaba.triver.preload.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.point.OnPreloadPoint;

import java.util.HashMap;
import java.util.Map;

public class TriverOnPreloadExtension implements OnPreloadPoint {

    /**
     * Shared by all instances. It stays empty until a page with a render opens, and afterwards
     * keeps the latest such page's value.
     */
    private static String userAgent = "";

    @Override
    public void processCreatedPointPreload() {
        // Jobs for this point and for PROCESS_DIED receive a null params map.
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.PROCESS_CREATE, null);
    }

    @Override
    public void createAppContext(App app){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.CREATE_APP, params);

    }

    @Override
    public void closeAppPointPreload(App app) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app", app);
        params.put("userAgent", userAgent);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.CLOSE_APP, params);
    }

    @Override
    public void appInfoPointPreload(AppModel appInfo){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appInfo", appInfo);
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_APP_INFO, params);

    }

    @Override
    public void openPagePointPreload(Page page){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);

        if(page != null && page.getRender() != null){

            // Captured before preloading so a later closeAppPointPreload can pass it on.
            userAgent = page.getRender().getUserAgent();

        }

        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_OPEN_PAGE, params);

    }

    @Override
    public void processDiedPreload(){
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.PROCESS_DIED, null);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
