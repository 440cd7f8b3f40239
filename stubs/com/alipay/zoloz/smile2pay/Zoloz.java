// Stand-in for the face-pay SDK's engine (its camera service is a separate device app). No such service is on
// this device: a camera registration is answered with an error at once; registrations are kept until unregistered.
package com.alipay.zoloz.smile2pay;

import android.content.Context;

import com.alipay.zoloz.smile2pay.camera.CameraPreviewCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Zoloz {
    public static final int ERROR_NO_CAMERA_SERVICE = -1;
    private static volatile Zoloz instance;
    private final Set<CameraPreviewCallback> callbacks = new CopyOnWriteArraySet<>();

    private Zoloz() {
    }

    public static Zoloz getInstance(Context context) {
        if (instance == null) {
            synchronized (Zoloz.class) {
                if (instance == null) {
                    instance = new Zoloz();
                }
            }
        }
        return instance;
    }

    public void register(int mode, Map<String, Object> params, CameraPreviewCallback callback) {
        callbacks.add(callback);
        callback.onError(ERROR_NO_CAMERA_SERVICE, "no face camera service", new HashMap<>());
    }

    public void unregister(CameraPreviewCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isRegistered(CameraPreviewCallback callback) {
        return callbacks.contains(callback);
    }
}
