// Stand-in for the mini-app debugging tools' message: a kind and its JSON body.
package com.alibaba.ariver.tools.message;

import com.alibaba.fastjson.JSONObject;

public final class OperationMessage {
    private final MessageType type;
    private final JSONObject data;

    private OperationMessage(MessageType type, JSONObject data) {
        this.type = type;
        this.data = data;
    }

    public static OperationMessage obtain(MessageType type, JSONObject data) {
        return new OperationMessage(type, data);
    }

    public MessageType getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }
}
