// Stand-in for the mini-app map layer's factory contract of the Google map SDK, looked up in the kernel's proxy registry.
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface IGoogleSDKFactory extends IMapSDKFactory, Proxiable {
}
