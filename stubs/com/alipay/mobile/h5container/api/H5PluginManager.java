// Stand-in for the H5 container's plugin manager contract at one node: it lets its plugins intercept or
// handle an event, limited to the plugin classes named.
package com.alipay.mobile.h5container.api;

import java.util.Set;

public interface H5PluginManager {
    boolean interceptEvent(H5Event event, H5BridgeContext context, Set<String> supportClasses);

    boolean handleEvent(H5Event event, H5BridgeContext context, Set<String> supportClasses);
}
