// Stand-in for the mini-app map layer's factory contract of the web map SDK, looked up in the kernel's proxy registry.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface IWebMapSDKFactory extends IMapSDKFactory, Proxiable {
}
