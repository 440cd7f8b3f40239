// Stand-in for the Orange remote-config SDK's first listener kind: told a group's name when its configs change.
package com.taobao.orange;

public interface OrangeConfigListener {
    void onConfigUpdate(String groupName);
}
