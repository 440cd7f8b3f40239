package com.alibaba.triver.inside.impl.v8;

import com.alipay.mobile.jsengine.DefaultJSEngineDelegate;

/**
 * The kit's JS engine delegate: the engine's default delegate, which reads the context and config from the
 * container's services.
 */
public class TriverV8Delegate extends DefaultJSEngineDelegate {
}
