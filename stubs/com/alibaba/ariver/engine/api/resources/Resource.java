// Stand-in for the mini-app engine's loaded resource: its bytes.
package com.alibaba.ariver.engine.api.resources;

public interface Resource {
    byte[] getBytes();

    /** The address the resource is served under; none when not known. */
    default String getUrl() {
        return null;
    }
}
