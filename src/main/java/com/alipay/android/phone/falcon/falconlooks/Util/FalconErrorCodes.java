package com.alipay.android.phone.falcon.falconlooks.Util;

/** The event codes the beauty renderer reports through FalconCallback.onResult. */
public final class FalconErrorCodes {
    public static final int FACE_FOUND = 0;
    public static final int FACE_LOST = 1;
    public static final int FACE_MATERIAL_REMOVED = 2;
    public static final int MATERIAL_ERROR = -1;

    private FalconErrorCodes() {
    }
}
