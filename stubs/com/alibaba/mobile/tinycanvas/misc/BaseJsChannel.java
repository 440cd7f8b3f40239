// Stand-in for the mini-app canvas SDK's BaseJsChannel: the page's channel that carries canvas events and replies to JS.
package com.alibaba.mobile.tinycanvas.misc;

import com.alibaba.fastjson.JSONObject;

public abstract class BaseJsChannel {
    public abstract void sendEventToJs(String eventType, JSONObject content);

    public abstract void sendResultToJs(JSONObject result, Object replyTarget);
}
