// Stand-in for the messaging kit's IResultListener: the answer to one request (code and body).
package com.taobao.message.kit.network;

import java.util.Map;

public interface IResultListener {
    void onResult(int responseCode, Map<String, Object> resultMap);
}
