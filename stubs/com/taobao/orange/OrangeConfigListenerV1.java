// Stand-in for the Orange remote-config SDK's older listener: told a group's name when its configs change.
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String groupName, boolean fromCache);
}
