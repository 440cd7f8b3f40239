// Stand-in for the phone maker's app-scene SDK: no such service on this device, so an app never registers and scenes go nowhere.
package com.huawei.emui.hiexperience.iaware.sdk.appsdk;

public class IAwareAppSdk {
    public boolean registerApp(String packageName) {
        return false;
    }

    public void notifyAppScene(int scene, int action) {
    }

    public void addVipThreads(long[] threadIds) {
    }

    public void cancelVipThreads(long[] threadIds) {
    }
}
