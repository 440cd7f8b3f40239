// Stand-in for the face-liveness SDK's display and camera rotation helper. No camera is fitted here, so there is no
// capture rotation or display orientation (0), and the screen rate is the display's height over
// its width.
package com.alibaba.security.biometrics.face.auth.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {
    public static int captureRotation;

    public static int getCaptureRotation(Context context, int cameraId) {
        return 0;
    }

    public static int getDisplayOrientation(Context context, boolean displayOrientation, int cameraId) {
        return 0;
    }

    public static boolean isRotationMode() {
        return false;
    }

    public static int getRotationAngle() {
        return captureRotation;
    }

    public static float getScreenRate(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels == 0 ? 0f : (float) metrics.heightPixels / metrics.widthPixels;
    }

    /** The back camera's config a check's params name (kept; no back camera is fitted here). */
    public static String backCameraConfig;

    public static void setBackCameraConfig(String config) {
        backCameraConfig = config;
    }
}
