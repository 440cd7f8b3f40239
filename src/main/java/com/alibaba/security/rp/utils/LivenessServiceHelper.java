/*
 * Binds to the liveness service inside the host app's own package and exposes its AIDL interface
 * once connected. connectService stores the caller's callback and starts binding. The
 * ServiceConnection then fills or clears authAidlService and notifies that callback, so
 * getAuthAidlService returns null until onServiceConnected has run. disConnectService unbinds the
 * same connection object.
 */
package com.alibaba.security.rp.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.security.biometrics.aidl.IAuthAidlService;
import com.alibaba.security.rp.RPSDK;

/**
 * 锁定活体Service建立链接提供接口
 */
public final class LivenessServiceHelper {

    private IAuthAidlService authAidlService;

    private ILivenessServiceConnCallback livenessConnCallback;

    public static final String LIVNESS_SERVICE_NAME = "com.alibaba.intent.action.AIDLBioAuthService";

    public final IAuthAidlService getAuthAidlService() {
        return authAidlService;
    }

    /**
     * 绑定活体服务
     */
    public final boolean connectService(ILivenessServiceConnCallback cbLivenessConn) {
        // Stored before binding because both connection callbacks call it without a null check.
        livenessConnCallback = cbLivenessConn;
        boolean bRet = false;
        Bundle args = new Bundle();
        Intent intent = new Intent(LIVNESS_SERVICE_NAME);
        // Restricting the intent to this app's package keeps the action from resolving to a
        // service in another app.
        intent.setPackage(RPSDK.getContext().getPackageName());
        intent.putExtras(args);
        // True only means binding has started; the interface arrives later through
        // onServiceConnected.
        bRet = RPSDK.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return bRet;
    }

    public final void disConnectService() {
        try {
            // unbindService throws if this connection is not currently bound, for example on a
            // second call, so errors here are ignored.
            RPSDK.getContext().unbindService(serviceConnection);
        } catch (Exception ex) {
            // ignore
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            authAidlService = IAuthAidlService.Stub.asInterface(service);
            livenessConnCallback.onConnection();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            authAidlService = null;
            livenessConnCallback.onDisConnection();
        }
    };
}
