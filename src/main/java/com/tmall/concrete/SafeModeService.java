/*
 * Runs as a started Android service that reads group, app version and TTID extras from its start
 * intent, initializes HotPatchManager with them and asks it for a new hot patch of that group. It
 * then registers a download listener on the manager; both of that listener's callbacks stop the
 * service and then end the whole app process.
 */
package com.tmall.concrete;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.updatecenter.hotpatch.DownloadResultListener;
import com.taobao.updatecenter.hotpatch.HotPatchManager;

public class SafeModeService extends Service {

    private DownloadResultListener downloadResultListener = new DownloadResultListener() {
        // Called by the library when the patch download succeeded
        @Override
        public void b() {
            Log.e("SAFEMODE", "download patch successful.");
            stopSelf();
            exitApp();
        }

        // Called by the library when the patch download failed
        @Override
        public void a() {
            Log.e("SAFEMODE", "download patch failed!");
            stopSelf();
            exitApp();
        }
    };

    private void exitApp() {
        // Kills the current process by its own pid; System.exit follows as a second way to end the
        // JVM.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("SAFEMODE", "service load remote");
        String group = intent.getStringExtra("GROUP_NAME");
        String appVersion = intent.getStringExtra("APP_VERSION");
        String ttid = intent.getStringExtra("TTID");
        HotPatchManager.getInstance().appendInit(getApplication(), appVersion, ttid, null);
        HotPatchManager.getInstance().queryNewHotPatch(group);
        HotPatchManager.getInstance().setDownloadResultListener(downloadResultListener);
        Log.i("SAFEMODE", "service load remote finished.");
        // Not sticky, so if the system kills this service it is not recreated until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("SafeModeDev", "onDestroy");
    }

}
