// Stand-in for the mini-app map layer's factory contract of the 3D map SDK, looked up in the kernel's proxy registry.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface IAMap3DSDKFactory extends IMapSDKFactory, Proxiable {
}
