// Stand-in for the mini-app container's full-link tracing contract (the host's proxy): the trace data a
// started app's process takes over, and the end of a session's timeout.
package com.alipay.mobile.nebulax.integration.internal.proxy;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface FullLinkProxy extends Proxiable {
    Parcelable getSnapshotData();

    void cancelSessionIdTimeout(String sessionId, Bundle extra);
}
