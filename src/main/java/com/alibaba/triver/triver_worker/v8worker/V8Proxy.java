package com.alibaba.triver.triver_worker.v8worker;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alipay.mobile.jsengine.Delegate;

/** What the V8 worker asks its host for: the JS engine's delegate and the worker scripts it runs first. */
public interface V8Proxy extends Proxiable {
    Delegate generateDelegate();

    byte[] getV8JS();

    byte[] getMultiWorkerJS();
}
