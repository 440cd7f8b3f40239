// Stand-in for the login SDK's environments (com.taobao.login4android.constants.LoginEnvType): the host's environment code
// (1 daily, 2 pre-release, 3 online) and the kind it names.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV(1),
    PRE(2),
    ONLINE(3);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }

    /** An unknown code means online. */
    public static LoginEnvType getType(int code) {
        for (LoginEnvType type : values()) {
            if (type.sdkEnvType == code) {
                return type;
            }
        }
        return ONLINE;
    }
}
