// Stand-in for the mini-app container's resource constants: the H5 container's own app ids (none is
// installed here, as H5AppUtil.isH5ContainerAppId says).
package com.alipay.mobile.nebulax.resource.api;

import java.util.Collections;
import java.util.Set;

public final class ResourceConst {
    private ResourceConst() {
    }

    public static final Set<String> containerAppSet = Collections.emptySet();
}
