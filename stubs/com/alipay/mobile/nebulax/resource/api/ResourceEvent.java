// Stand-in for the mini-app container's resource events: the ones its resource receiver routes.
package com.alipay.mobile.nebulax.resource.api;

public enum ResourceEvent {
    PROCESS_LAUNCH, LOGIN
}
