// Stand-in for the messaging kit's IBaseConnectionAdapter: one network channel (requests, answers, pushes).
package com.taobao.message.kit.network;

import java.util.Map;

public interface IBaseConnectionAdapter {
    void asyncRequest(Map<String, Object> bodyMap, IResultListener resultListener);

    Map<String, Object> syncRequest(Map<String, Object> bodyMap);

    void onResponse(int responseCode, Map<String, Object> bodyMap);

    void onReceive(String command, Map<String, Object> bodyMap);
}
