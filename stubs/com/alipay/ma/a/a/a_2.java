// Stand-in for the code decoder's image entry under the shortened name its callers use: the native decoder is not
// here, so no code is found in any image.
package com.alipay.ma.a.a;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

public final class a_2 {
    private a_2() {
    }

    public static DecodeResult[] decode(YuvImage image, Rect region, DecodeType... types) {
        return null;
    }
}
