// Stand-in for the cube engine's set-up state. No cube engine here: it is never set up.
package com.alipay.mobile.nebulax.engine.cube.setup;

public final class CubeSetup {
    private CubeSetup() {
    }

    public static boolean isSetuped() {
        return false;
    }
}
