// Stand-in for the mini-app resource layer's plugin-update answer channel; no plugin update runs here, so
// it is told nothing.
package com.alibaba.ariver.resource.api.appinfo;

public interface UpdatePluginCallback {
}
