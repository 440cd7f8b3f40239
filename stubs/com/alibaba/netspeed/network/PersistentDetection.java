// Stand-in for the network diagnosis SDK's PersistentDetection: a handle of the always-on detection that Utils switches.
package com.alibaba.netspeed.network;

public class PersistentDetection {
    public PersistentDetection() {
        Utils.startPersistentDetection();
    }

    public void stop() {
        Utils.stopPersistentDetection();
    }
}
