// Stand-in for the phone maker's mobile services: the settings a client is built with.
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String clientPackageName;

    public ClientSettings(String clientPackageName) {
        this.clientPackageName = clientPackageName;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }
}
