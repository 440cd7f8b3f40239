// Stand-in for the messaging kit's IConnectionReceiver: receives the pushed messages of one command.
package com.taobao.message.kit.network;

import java.util.Map;

public interface IConnectionReceiver {
    void onReceive(String command, Map<String, Object> bodyMap);
}
