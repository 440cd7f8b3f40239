/*
 * Ties the analyzer tools to the mini app lifecycle as an extension. When an app exits, it stops
 * log tracing if the tools are open. When the app's activity helper has finished creating, it may
 * attach the floating tools button to that activity's decor view, keyed by the app id. The
 * remaining lifecycle callbacks do nothing.
 */
package com.alibaba.triver.triver_tools.tools;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.activity.ActivityHelperOnCreateFinishedPoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.utils.CommonUtils;

@Remote
public class TriverToolsLifecycleExtension implements
        ActivityHelperOnCreateFinishedPoint,
        AppDestroyPoint,
        AppExitPoint,
        AppStartPoint {

    private static final String TAG = "TriverToolsLifecycleExt";
    @Override
    public void onAppDestroy(App app) {

    }

    @Override
    public void onAppStart(App app) {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Any failure from the tools proxy, including a missing implementation, is logged as a warning
     * and not rethrown, so app exit goes on.
     */
    @Remote
    @Override
    public void onAppExit(App app) {
        try {
            if(RVProxy.get(ITriverToolsProxy.class).isToolsOpen()){
                RVProxy.get(ITriverToolsProxy.class).stopAnalyzerTools();
            }
        }catch (Throwable t){
            Log.w(TAG,"onAppExit: ",t);
        }
    }

    @Override
    public void onActivityHelperOnCreateFinished(App app, FragmentActivity activity,
                                                 StartClientBundle startBundle) {

        // Debug builds always show the float button. Release builds show it only when
        // CommonUtils.isShowFlowViewForRelease returns true. Both branches pass the activity's
        // decor view as the parent.
        if(CommonUtils.isApkDebug()){
            //debug apk一直打开
            RVProxy.get(ITriverToolsProxy.class).showFloatView(activity, (ViewGroup) activity.getWindow().getDecorView(),app.getAppId());
        }else if(CommonUtils.isShowFlowViewForRelease()){
            RVProxy.get(ITriverToolsProxy.class).showFloatView(activity, (ViewGroup) activity.getWindow().getDecorView(),app.getAppId());
        }
    }
}
