/*
 * Offers the uploader SDK as an ARouter service and sets up the shared IUploaderManager lazily.
 * getUploadManager initializes the manager only when it reports that it is not initialized yet. It
 * supplies an environment that reads the app key, the MTOP environment and the user id from
 * AppService and DataSourceLauncher each time the SDK asks. uploadAsync and cancelAsync both go
 * through getUploadManager, and init is empty, so setup happens on the first upload or cancel.
 */
package com.alibaba.aliyun.launcher;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.upload.UploadService;
import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl;

@Route(name = "App基础服务", path = "/app/upload")
public class UploadServiceImpl implements UploadService {

    @Override
    public void init(Context context) {

    }

    @Override
    public IUploaderManager getUploadManager() {
        IUploaderManager manager = UploaderCreator.get();
        // Configuration runs only on the first use; later calls return the already-initialized
        // manager unchanged.
        if (!manager.isInitialized()) {
            final Context context = AppContext.getInstance();
            // The anonymous subclass overrides only four values; everything else comes from
            // UploaderEnvironmentImpl.
            UploaderEnvironmentImpl env = new UploaderEnvironmentImpl(context) {

                @Override
                public String getAppKey() {
                    AppService appService = ARouter.getInstance().navigation(AppService.class);
                    // When AppService cannot be resolved, this falls back to the same default key
                    // that InitServiceImpl uses.
                    return appService != null ? appService.getMtopAppKey() : "23252149";
                }

                @Override
                public String getAppVersion() {
                    return AppTools.getVersionName(context);
                }

                // 0 - 线上, 1 - 预发, 2 - 日常
                @Override
                public int getEnvironment() {
                    // Maps the MTOP environment to the uploader's code: PREPARE gives 1, TEST and
                    // TEST_SANDBOX give 2, and any other value or a missing AppService gives 0.
                    AppService appService = ARouter.getInstance().navigation(AppService.class);
                    if (appService != null) {
                        switch (appService.getMtopEnv()) {
                            case PREPARE:
                                return 1;
                            case TEST:
                            case TEST_SANDBOX:
                                return 2;
                            default:
                                return 0;
                        }
                    }
                    return 0;
                }

                @Override
                public String getUserId() {
                    // Reads the provider that DataSourceLauncher.init stored during app startup,
                    // so the user id reflects whoever is signed in when the SDK asks.
                    return DataSourceLauncher.mProvider.getUserId();
                }
            };
            manager.initialize(context, new UploaderDependencyImpl(context, env));
        }
        return manager;
    }

    @Override
    public boolean uploadAsync(@NonNull IUploaderTask task, @NonNull ITaskListener listener, Handler handler) {
        // Each call goes through getUploadManager, so the first upload also performs the one-time
        // setup.
        return getUploadManager().uploadAsync(task, listener, handler);
    }

    @Override
    public boolean cancelAsync(@NonNull IUploaderTask task) {
        return getUploadManager().cancelAsync(task);
    }
}
