// Stand-in for the mini-app kernel's controller of extensions that run in another process; no manifest here has one.
package com.alibaba.ariver.kernel.api.remote;

public interface RemoteController {
}
