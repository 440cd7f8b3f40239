/*
 * Asks the PPS library for CPU, IO and GPU resources, each built with level 0 and timeout 5000,
 * and tracks the returned ids so cancel can release them. On each call submit loads the native
 * "pps-jni" library if it is not yet loaded, initializes PPS with the app context and stores the
 * three ids in acquiredResources. cancel releases and removes each stored id, then recycles PPS.
 * works() returns false, so the agent picks this class only through its MTK branch, after a vendor
 * candidate is missing or fails its works() check.
 */
package com.taobao.android.hresource.interactors;

import com.mediatek.pps.CpuResource;
import com.mediatek.pps.GpuResource;
import com.mediatek.pps.IoResource;
import com.mediatek.pps.PPS;
import com.taobao.android.hresource.HResourceEnv;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTKResourceInteractor implements ResourceInteractor {
    public static final String TAG = "MTK-PPS";

    /**
     * Per-instance list. Each successful submit adds three ids, so two submits without a cancel
     * leave six ids, and one cancel releases all of them.
     */
    public ArrayList<String> acquiredResources = new ArrayList<>();

    /**
     * Shared across the process. A failed load leaves it false, so the next submit tries loading
     * again.
     */
    public static AtomicBoolean libraryLoaded = new AtomicBoolean(false);

    @Override
    public boolean works() {
        return false;
    }

    @Override
    public String getName() {
        return "MTKResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "mtk";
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
        return null;
    }

    @Override
    public ErrorCodeMsg submit(int sceneId, String stageName, String businessId, String method, Object... mData) {
        try {
            if (!libraryLoaded.get()) {
                TLog.logd(TAG, "", "submit, so not loaded ");
                try {
                    System.loadLibrary("pps-jni");
                    libraryLoaded.set(true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            if (!libraryLoaded.get()) {
                TLog.logd(TAG, "", "submit, after reload so, so still not loaded, return ");
                return new ErrorCodeMsg(-31);
            }
            // A negative result is returned as code -32 with the raw value as the message, before
            // any resource is requested.
            int ppsEnable = PPS.init(HResourceEnv.context, true);
            if (ppsEnable < 0) {
                TLog.logd(TAG, "", "init failed, return = " + ppsEnable);
                return new ErrorCodeMsg(-32, String.valueOf(ppsEnable));
            }
            CpuResource cpuR = new CpuResource.CpuResourceBuilder()
                    .setCpuLevel(0)
                    .setTimeout(5000)
                    .create();
            // If a later requireResource throws, the ids already added stay in the list and the
            // catch returns -2; a later cancel still releases them.
            String idC = PPS.requireResource(cpuR);
            acquiredResources.add(idC);
            IoResource ioR = new IoResource.IoResourceBuilder()
                    .setIoLevel(0)
                    .setTimeout(5000)
                    .create();
            String idIO = PPS.requireResource(ioR);
            acquiredResources.add(idIO);
            GpuResource gpuR = new GpuResource.GpuResourceBuilder()
                    .setGpuLevel(0)
                    .setTimeout(5000)
                    .create();
            String idGPU = PPS.requireResource(gpuR);
            acquiredResources.add(idGPU);
            return new ErrorCodeMsg(1);
        } catch (Throwable t) {
            t.printStackTrace();
            return new ErrorCodeMsg(-2);
        }
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... mData) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("cancel ").append(sceneId);
            // An empty list returns -3 without calling PPS, so a cancel with no earlier successful
            // submit does not recycle.
            if (acquiredResources != null && acquiredResources.size() > 0) {
                Iterator<String> it = acquiredResources.iterator();
                while (it.hasNext()) {
                    String id = it.next();
                    PPS.releaseResource(id);
                    // Each id is removed only after its release succeeds. If releaseResource
                    // throws, that id and the rest stay for a later cancel.
                    it.remove();
                }
                PPS.recycle();
                return new ErrorCodeMsg(1);
            } else {
                return new ErrorCodeMsg(-3);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only after the catch block.
        return new ErrorCodeMsg(-2);
    }
}
