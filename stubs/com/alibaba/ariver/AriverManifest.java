// Stand-in for the mini-app engine's base manifest: the engine's own proxies, JS-API extensions and extensions,
// which an app's manifest extends and adds to. The engine brings none of its own here: the kernel's empty lists.
package com.alibaba.ariver;

import com.alibaba.ariver.integration.BaseManifest;

public class AriverManifest extends BaseManifest {
}
