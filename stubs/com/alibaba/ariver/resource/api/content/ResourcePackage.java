// Stand-in for the mini-app resource layer's loaded package: its version and the resource addresses it holds.
package com.alibaba.ariver.resource.api.content;

import java.util.Set;

public interface ResourcePackage {
    String version();

    Set<String> keySet();

    void waitForSetup();
}
