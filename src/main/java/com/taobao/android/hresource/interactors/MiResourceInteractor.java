/*
 * Requests a temporary CPU high-frequency boost through MiuiBooster and cancels it again. The
 * permission check result is cached in a static field that works(), submit and cancel share.
 * Whichever of them runs while the value is still negative performs the check, and later calls
 * reuse a non-negative result. With permission, submit and cancel return code 1 carrying the raw
 * booster result as the message; without it they return -23 carrying the permission status.
 * TIME_OUT_TS is replaced by AgentResourceInteractor when a positive mi_timeout_ts arrives from
 * its config map.
 */
package com.taobao.android.hresource.interactors;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.miui.miuibooster.MiuiBooster;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MiResourceInteractor implements ResourceInteractor {

    public static final String TAG = "MiResource";

    /**
     * -1 means not yet checked. Any negative value is re-checked, so a denied result is queried
     * again on every call, while a non-negative result is cached for the life of the process.
     */
    public static final AtomicInteger permissionStatus = new AtomicInteger(-1);

    /**
     * Passed as the timeout argument of each boost request; the default is 10000.
     */
    public static int TIME_OUT_TS = 10000;

    @Override
    public boolean works() {
        try {
            int permissionStatus_ = permissionStatus.get();
            if (permissionStatus_ < 0) {
                permissionStatus_ = MiuiBooster.checkPermission(Process.myPid(), Process.myUid(), Process.myTid(), SystemClock.elapsedRealtimeNanos());
                permissionStatus.set(permissionStatus_);
            }
            // A non-negative status counts as usable, which keeps the agent from switching to MTK
            // on MTK hardware.
            return permissionStatus_ >= 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public String getName() {
        return "MiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "mi";
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        //do nothing
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        //do nothing
    }

    @Override
    public String getVersion() {
        return "";
    }


    @Override
    public ErrorCodeMsg submit(int sceneId, String stageName, String businessId, String method, Object... mData) {
        try {
            TLog.logd(TAG, "", "submit sceneId :" + sceneId);
            int permissionStatus_ = permissionStatus.get();
            if (permissionStatus_ < 0) {
                permissionStatus_ = MiuiBooster.checkPermission(Process.myPid(),
                        Process.myUid(),
                        Process.myTid(), SystemClock.elapsedRealtimeNanos());
                permissionStatus.set(permissionStatus_);
                Log.e(TAG,"checkPermission = "+permissionStatus_);
            }
            TLog.logd(TAG, "", "submit permission = " + permissionStatus.get());
            if (permissionStatus.get() >= 0) {
                // The raw return value is not interpreted: any value comes back as code 1 with
                // that value as the message.
                int res = MiuiBooster.requestCpuHighFreq(sceneId, sceneId, 1, TIME_OUT_TS, Process.myPid(), SystemClock.elapsedRealtimeNanos());
                Log.e(TAG,"requestCpuHighFreq = "+res);
                return new ErrorCodeMsg(1, String.valueOf(res));
            } else {
                return new ErrorCodeMsg(-23, String.valueOf(permissionStatus.get()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return new ErrorCodeMsg(-2);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... mData) {
        StringBuilder sb = new StringBuilder();
        sb.append("cancel ").append(sceneId);
        try {
            int permissionStatus_ = permissionStatus.get();
            if (permissionStatus_ < 0) {
                permissionStatus_ = MiuiBooster.checkPermission(Process.myPid(),
                        Process.myUid(),
                        Process.myTid(), SystemClock.elapsedRealtimeNanos());
                permissionStatus.set(permissionStatus_);
                Log.e(TAG,"checkPermission = "+permissionStatus_);
            }
            if (permissionStatus.get() >= 0) {
                // Identifies the caller by the current thread id. In the agent's async mode this
                // is the executor's single worker thread, the same thread that ran submit.
                int res = MiuiBooster.cancelCpuHighFreq(Process.myTid(), SystemClock.elapsedRealtimeNanos());
                return new ErrorCodeMsg(1, String.valueOf(res));
            } else {
                return new ErrorCodeMsg(-23, String.valueOf(permissionStatus.get()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only after the catch block; a non-negative permission path always returns
        // earlier.
        return new ErrorCodeMsg(-2);
    }
}
