package com.alibaba.aliyun.hybrid.server;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

/**
 * One pending mini-app call waiting for the main app's answer: the answer text arrives through
 * {@link AliyunCallBackServer} under a request code, is turned into JSON by {@link #parse} and sent
 * to {@link #callback}.
 */
public abstract class CallBackHolder {

    public BridgeCallback callback;

    public abstract JSONObject parse(String data);
}
