// Stand-in for the messaging kit's MonitorProvider: the host's monitor sink for kit events.
package com.taobao.message.kit.provider;

import java.util.Map;

public interface MonitorProvider {
    void monitor(int type, Map<String, Object> map);

    void monitor(int type, Map<String, Object> map, long time, boolean success);
}
