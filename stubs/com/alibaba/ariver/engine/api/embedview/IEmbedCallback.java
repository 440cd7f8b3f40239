// Stand-in for the mini-app engine's answer to an event an embedded view sends to its page.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.fastjson.JSONObject;

public interface IEmbedCallback {
    void onResponse(JSONObject response);
}
