// Stand-in for the mini-app container's cube-engine switches, a proxy the host registers: whether
// an app is started on the cube engine whatever it asks, and whether the engine may run it.
package com.alipay.mobile.nebulax.engine.api.proxy;

public interface NXCubeService {
    boolean forceStartCube(String appId);

    boolean isSupportApp(String appId);
}
