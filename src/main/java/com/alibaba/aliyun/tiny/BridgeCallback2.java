package com.alibaba.aliyun.tiny;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

/**
 * A mini-app call waiting for the result of a native screen: the screen's result is handed to
 * {@link #parse}, which turns it into the JSON the page gets through {@link #callback}.
 */
public abstract class BridgeCallback2 {
    public BridgeCallback callback;

    public abstract JSONObject parse(Object result);
}
