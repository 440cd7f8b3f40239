// Stand-in for the aspect engine's centre: only its switch for the aspect processor (no aspects are woven here).
package com.alipay.mobile.aspect;

public final class AliAspectCenter {
    public static volatile boolean useAspectProcessor = true;

    private AliAspectCenter() {
    }
}
