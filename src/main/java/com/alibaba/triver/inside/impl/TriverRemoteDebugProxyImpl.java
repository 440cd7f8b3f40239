package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;

/**
 * The kit's remote-debug proxy, registered by {@code TriverManifest}; the kernel's remote-debug contract asks it
 * nothing here.
 */
public class TriverRemoteDebugProxyImpl implements RVRemoteDebugProxy {
}
