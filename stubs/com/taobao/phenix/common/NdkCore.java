// Stand-in for the Phenix image library's native core (com.taobao.phenix.common.NdkCore): no native library, so pinning is unsupported.
package com.taobao.phenix.common;

import android.graphics.Bitmap;
import android.os.Build;

public class NdkCore {
    public static String getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : null;
    }

    public static boolean isCpuSupportNEON() {
        return false;
    }

    public static boolean isLoadedSuccess() {
        return false;
    }

    public static void nativePinBitmap(Bitmap bitmap) {
        throw new UnsupportedOperationException("no native library");
    }

    public static void nativePinBitmapWithAddr(Bitmap bitmap, long[] addr) {
        throw new UnsupportedOperationException("no native library");
    }
}
