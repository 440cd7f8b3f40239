/*
 * Runs as an Android service in a worker process. On creation it initialises the runtime and
 * builds a binder channel whose incoming messages go to the client message receiver. It then binds
 * back to IpcMsgServerService, so the server's channel is registered with the channel manager once
 * the connection callback fires. A static flag keeps a single bind pending; onCreate and each
 * onStartCommand retry the bind while no server channel is registered. The numbered nested
 * subclasses share all of this behaviour.
 */
package com.alibaba.triver.ipc.client;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.util.Log;

import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcChannelManager;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.triver.impl.TriverLogPrinter;
import com.alibaba.triver.ipc.IpcAppNodeRegistry;
import com.alibaba.triver.ipc.server.IpcMsgServerService;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.utils.AsyncTaskExecutor;

import java.lang.ref.WeakReference;

public class IpcMsgClientService extends Service {
    private static final String TAG = "AriverInt:IpcMsgClientService1";
    /**
     * Set right after the first start command schedules the pre-launch task, so later commands
     * skip scheduling it.
     */
    private static volatile boolean sInit = false;
    private IIpcChannel mIpcChannel;
    /**
     * True while a bindService call waits for its connection callback; cleared on connect, on
     * disconnect or when binding throws, so checkConnection does not stack binds.
     */
    private static volatile boolean sIsBinding = false;
    /**
     * The connection last bound to the server service, kept so it can be unbound before a rebind
     * and again in onUnbind and onDestroy.
     */
    ServiceConnection mConn = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        RVInitializer.setPrinter(new TriverLogPrinter());
        RVInitializer.init(getApplication());
        // Binder returned to clients of this service; each message sent through it is passed to
        // the ClientMsgReceiver singleton.
        mIpcChannel = new IIpcChannel.Stub() {
            @Override
            public void sendMessage(IpcMessage ipcMessage) throws RemoteException {
                    ClientMsgReceiver.getInstance().handleMessage(ipcMessage);
            }

            @Override
            public boolean isFinishing() throws RemoteException {
                RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
                WeakReference<Activity> topActivityRef = environmentService.getTopActivity();
                // Reports finishing only when a top activity is still referenced and that activity
                // is finishing; a cleared reference gives false.
                return (topActivityRef.get() != null && topActivityRef.get().isFinishing());
            }
        };

        checkConnection();

        // Registers this instance with the app node registry, then lets preload extensions run now
        // that the process is set up.
        IpcAppNodeRegistry.addService(this);
        //process preload point
        OnPreloadPoint onPreloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
        onPreloadPoint.processCreatedPointPreload();

        RVLogger.printPerformanceLog("Process","process init finish");
    }

    /**
     * Binds only when no server channel is registered and no bind is pending. The channel is
     * registered by the connection callback, not here, so the server channel stays null until
     * onServiceConnected runs.
     */
    private synchronized void checkConnection() {
        if (IpcChannelManager.getInstance().getServerChannel() == null &&!sIsBinding) {
            try {
                sIsBinding = true;
                Intent intent = new Intent();
                Context context = this;
                intent.setClass(this, IpcMsgServerService.class);
                ServiceConnection conn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        Log.d("AriverInt:IpcMsgClientService1", "onServiceConnected " + componentName);
                        IIpcChannel serverChannel = IIpcChannel.Stub.asInterface(iBinder);
                        IpcChannelManager.getInstance().registerServerChannel(serverChannel);
                        // Clearing the flag after registering means a later check sees the channel
                        // and does not bind again.
                        sIsBinding = false;

                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        Log.d("AriverInt:IpcMsgClientService1", "onServiceDisconnected " + componentName);
                        IpcChannelManager.getInstance().unRegisterServerChannel();
                        // Once the channel is unregistered and the flag cleared, the next
                        // checkConnection call binds again.
                        sIsBinding = false;

                    }
                };
                // Any earlier connection is unbound first, with errors ignored, so only the new
                // connection is kept in mConn.
                if (mConn != null) {
                    try {
                        unbindService(mConn);
                    } catch (Exception e) {

                    }
                    mConn = null;
                }
                context.bindService(intent, conn, Service.BIND_AUTO_CREATE);
                mConn = conn;
                RVLogger.d(TAG,"Stub Service try bind finish");
            } catch (Exception e) {
                RVLogger.e(TAG, "checkConnection exception:", e);
                // A failed bind resets the flag so a later onStartCommand can retry.
                sIsBinding = false;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        try {
            unbindService(mConn);
        }catch (Exception e){

        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbindService(mConn);
        }catch (Exception e){

        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (!sInit) {
            synchronized (RVInitializer.class) {
                // The pre-launch work runs on a background executor; sInit is set as soon as the
                // task is scheduled, not when it finishes.
                AsyncTaskExecutor.startOnExecutor(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The preLaunch extra is cast from Object to boolean; a missing extra
                            // (null unboxing) or a non-boolean value throws inside the try and is
                            // only logged.
                            if (intent != null && intent.getExtras() != null && (boolean)intent.getExtras().get("preLaunch")){
                                Log.d(TAG, "Pre launch in");
                                WVCommonConfig.getInstance().init();
                                // Called only for its side effect; the returned flag is discarded.
                                WVUCWebView.isWebViewMultiProcessEnabled();
                                Log.d(TAG, "Pre init uc finish");
                            }

                        } catch (Exception e) {
                            TaoLog.e(TAG, "Pre init stub service exception:", e);
                        }
                    }
                });
                sInit = true;
            }
        }

        checkConnection();
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mIpcChannel.asBinder();
    }

    /**
     * The numbered subclasses inherit all behaviour unchanged; only IpcMsgClientService1 adds a
     * second performance log after creation.
     */
    public static class IpcMsgClientService1 extends IpcMsgClientService{

        @Override
        public void onCreate() {
            super.onCreate();
            RVLogger.printPerformanceLog("Process","first process init finish");
        }
    }

    public static class IpcMsgClientService2 extends IpcMsgClientService{

    }

    public static class IpcMsgClientService3 extends IpcMsgClientService{

    }

    public static class IpcMsgClientService4 extends IpcMsgClientService{

    }

    public static class IpcMsgClientService5 extends IpcMsgClientService{

    }
}
