// Stand-in for the multimedia SDK's device capability table: no device is rated here, so the falcon beauty engine
// is not chosen and no hard encoder is known.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video;

public final class VideoDeviceWrapper {
    private static final BeautyConfig BEAUTY_CONFIG = new BeautyConfig();

    private VideoDeviceWrapper() {
    }

    public static BeautyConfig getBeautyConfig() {
        return BEAUTY_CONFIG;
    }

    public static boolean isEncoderSupportHard() {
        return false;
    }

    /** Whether the device is listed as one whose permission dialogs need a delay: none here. */
    public static boolean dynPermissionCheck() {
        return false;
    }

    public static class BeautyConfig {
        public boolean isFalconBeauty() {
            return false;
        }
    }
}
