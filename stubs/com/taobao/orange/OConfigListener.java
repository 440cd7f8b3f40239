// Stand-in for the Orange remote-config SDK's OConfigListener: told when a group's configs change.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String groupName, Map<String, String> args);
}
