// Stand-in for the mini-app resource layer's loaded package: its version and the resource addresses it holds.
package com.alibaba.ariver.resource.api.content;

import java.util.Set;

public interface ResourcePackage {
    String version();

    Set<String> keySet();

    void waitForSetup();

    /** The resource the query names, or null when the package holds none. */
    default com.alibaba.ariver.engine.api.resources.Resource get(ResourceQuery query) {
        return null;
    }
}
