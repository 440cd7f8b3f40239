/*
 * Times and annotates the app prepare pipeline as a StepInterceptor. init must run first, because
 * it stores the context and a fresh AppPerformance that later calls dereference. before, after and
 * onError all return false and only record data or adjust context fields. before on SETUP records
 * the start time. after on SETUP reads cached app info strategies, may force a synchronous update,
 * marks non-online scenes for cleanup and can record a footprint. after on UPDATE records the end
 * time and stores the timings in scene params, and after on START records when the package is
 * ready.
 */
package com.alibaba.triver.resource;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.triver.center.AppInfoStrategy;
import com.alibaba.triver.center.CenterDataManager;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.request.footprint.FootPrintClient;

import java.util.Map;

public class AppPrepareChecker implements StepInterceptor {

    private static final String TAG = "AriverTriver:appInfoCenter";

    /**
     * Set by init; before and after read it without a null check.
     */
    private PrepareContext context;

    /**
     * One timing record per prepare run, replaced on every init.
     */
    private AppPerformance performance;

    @Override
    public void init(PrepareContext prepareContext, PrepareCallback callback) {
        this.context = prepareContext;
        performance = new AppPerformance();
    }

    @Override
    public boolean onError(PrepareException e, PrepareController controller) {
        return false;
    }

    @Override
    public boolean before(PrepareStep step, PrepareController controller) {
        if (step.getType() == StepType.SETUP) {
            performance.mainInfoStartTime = SystemClock.elapsedRealtime();
            RVLogger.printPerformanceLog("AppPrepare", "Start prepare");
        }

        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController controller) {
        if (step.getType() == StepType.SETUP) {
            // Looks up the strategy for this app id and the requested version. The second lookup
            // uses a fixed id with the wildcard version "*" and is recorded as appxStrategy.
            AppInfoStrategy appInfoStrategy = CenterDataManager.checkAppInfo(context.getAppId(),
                    context.getAppInfoQuery().getVersion());
            AppInfoStrategy appxInfoStrategy = CenterDataManager.checkAppInfo("66666692", "*");

            if (appInfoStrategy != null) {
                performance.mainInfoStrategy = appInfoStrategy.getName();
                RVLogger.d(TAG, "appInfoStrategy:" + appInfoStrategy.getName());
            }
            if (appxInfoStrategy != null) {
                performance.appxStrategy = appxInfoStrategy.getName();
                RVLogger.d(TAG, "appxInfoStrategy:" + appxInfoStrategy.getName());
            }

            // Only SYNC_LOAD switches to SYNC_FORCE. Any other strategy, including a null result,
            // keeps the current update mode and logs the info as served from cache.
            if (appInfoStrategy == AppInfoStrategy.SYNC_LOAD) {
                context.updateMode = UpdateMode.SYNC_FORCE;
            } else {
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", "get appInfo from cache. request appId:" + context.getAppId()
                        + " version:" + context.getAppInfoQuery().getVersion(), "AppInfo", context.getAppId(), null, null);
            }

            AppInfoQuery query = context.getAppInfoQuery();
            // Every scene other than ONLINE has its files deleted on exit. Scenes that are neither
            // ONLINE nor TRIAL also have keep-alive forcibly closed. For example, TRIAL gets only
            // the first flag.
            if (query != null && query.getScene() != AppInfoScene.ONLINE) {
                context.getSceneParams().putBoolean("deleteFileWhenExit", true);
                if (query.getScene()!= AppInfoScene.TRIAL) {
                    context.getSceneParams().putBoolean("forceCloseKeepAliveWhenExit", true);
                }
            }
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> configs = configProxy.getConfigsByGroup("group_windmill_common");
            if (configs !=null && !configs.isEmpty()) {
                // TextUtils.equals is null-safe, so a missing key counts as disabled. Only the
                // exact string "true" enables the footprint.
                boolean footPrintEnable = TextUtils.equals(configs.get("footprint_enable"), "true");
                if (footPrintEnable) {
                    FootPrintClient.addFootPrint(context.getAppId());
                }
            }
        } else if (step.getType() == StepType.UPDATE) {
            // elapsedRealtime is monotonic, so the cost is unaffected by clock changes. For
            // example, a start of 1000 and an end of 1350 log appInfoCost:350.
            performance.mainInfoEndTime = SystemClock.elapsedRealtime();
            RVLogger.printPerformanceLog("AppPrepare", "End appInfo");
            context.getSceneParams().putParcelable("appInfoPerformance", performance);
            RVLogger.d(TAG, "appInfoCost:" + (performance.mainInfoEndTime - performance.mainInfoStartTime));
            ExtensionPoint.as(OnPreloadPoint.class).create().appInfoPointPreload(context.getAppModel());
        } else if (step.getType() == StepType.START) {
            performance.packageReadyTime = SystemClock.elapsedRealtime();
            RVLogger.printPerformanceLog("AppPrepare", "End prepare");
        }

        return false;
    }

    /**
     * Parcelable holder of prepare timings and strategy names, passed on through scene params
     * under "appInfoPerformance".
     */
    public static class AppPerformance implements Parcelable {
        public long mainInfoStartTime;
        public long mainInfoEndTime;
        public long packageReadyTime;
        public String mainInfoStrategy;
        public String appxStrategy;

        public AppPerformance() {

        }

        /**
         * Fields are read in exactly the order writeToParcel writes them. Adding a field means
         * changing both places in the same position.
         */
        protected AppPerformance(Parcel in) {
            mainInfoStartTime = in.readLong();
            mainInfoEndTime = in.readLong();
            packageReadyTime = in.readLong();
            mainInfoStrategy = in.readString();
            appxStrategy = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int i) {
            out.writeLong(mainInfoStartTime);
            out.writeLong(mainInfoEndTime);
            out.writeLong(packageReadyTime);
            out.writeString(mainInfoStrategy);
            out.writeString(appxStrategy);
        }

        /**
         * Android requires this static CREATOR to rebuild the object from a Parcel.
         */
        public static final Creator<AppPerformance> CREATOR = new Creator<AppPerformance>() {
            @Override
            public AppPerformance createFromParcel(Parcel in) {
                return new AppPerformance(in);
            }

            @Override
            public AppPerformance[] newArray(int size) {
                return new AppPerformance[size];
            }
        };
    }
}
