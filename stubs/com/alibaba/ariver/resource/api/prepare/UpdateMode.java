// Stand-in for the mini-app resource layer's update modes; only the forced synchronous update is named.
package com.alibaba.ariver.resource.api.prepare;

public enum UpdateMode {
    SYNC_FORCE
}
