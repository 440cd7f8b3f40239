// Stand-in for the mini-app engine's point asked whether a page may call a JS API; only its name is registered here.
package com.alibaba.ariver.engine.api.security;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BridgeAccessPoint extends Extension {
}
