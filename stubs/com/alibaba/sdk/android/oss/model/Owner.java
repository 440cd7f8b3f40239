// Stand-in for the OSS Android SDK (Owner): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class Owner {
    private String id;
    private String displayName;

    public Owner() {
    }

    public Owner(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
