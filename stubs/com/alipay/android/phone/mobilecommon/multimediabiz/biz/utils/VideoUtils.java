// Stand-in for the multimedia SDK's video helpers the beauty encoder calls: the preview's texture coordinates cut
// to the 16:9 ratio of the video, and swapping them into the shared coordinates for one pass.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;

public final class VideoUtils {
    private VideoUtils() {
    }

    /** Whether a preview is 16:9 already (no cut needed). */
    public static boolean isNormalRatio(int width, int height) {
        return Math.max(width, height) * 9 == Math.min(width, height) * 16;
    }

    /** The coordinates cut evenly on the long side so that what is left is 16:9. */
    public static float[] getCameraCropCoord(float[] coord, Camera.Size previewSize) {
        float[] cut = coord.clone();
        float longSide = Math.max(previewSize.width, previewSize.height);
        float keep = Math.min(1f, Math.min(previewSize.width, previewSize.height) * 16f / 9f / longSide);
        float margin = (1f - keep) / 2f;
        for (int i = 0; i < cut.length; i += 2) {
            cut[i] = margin + cut[i] * keep;
        }
        return cut;
    }

    /** Exchanges the two coordinate sets in place, when the preview needs a cut. */
    public static void swapCameraTextureCoord(float[] a, float[] b, boolean normalRatio) {
        if (normalRatio) {
            return;
        }
        for (int i = 0; i < a.length && i < b.length; i++) {
            float t = a[i];
            a[i] = b[i];
            b[i] = t;
        }
    }

    public static boolean isActivityLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the device runs OpenGL ES 3.0. */
    public static boolean supportGles30(android.content.Context context) {
        android.app.ActivityManager am =
                (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }
}
