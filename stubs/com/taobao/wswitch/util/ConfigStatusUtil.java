// Stand-in for the config-switch SDK's request queue status (com.taobao.wswitch.util.ConfigStatusUtil): no gateway request of
// the SDK is queued here, so no group is enqueued.
package com.taobao.wswitch.util;

public class ConfigStatusUtil {
    public static boolean isGroupNameEnqueuedAndValid(String groupNameKey) {
        return false;
    }

    public static boolean enqueueIfAbsent(Object token, String groupName, String version) {
        return false;
    }
}
