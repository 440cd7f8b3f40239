// Stand-in for the falcon GL library's filter colour tables (GL engine): no GPU here, so no lookup texture loads
// (null, which the renderer takes as "pass the frame through").
package com.alipay.android.phone.falcon.falconlooks.filters;

import com.alipay.android.phone.falcon.falconlooks.gl.GlTexture;

public final class FilterColorManager {
    private FilterColorManager() {
    }

    public static GlTexture loadCoolTexture() {
        return null;
    }
}
