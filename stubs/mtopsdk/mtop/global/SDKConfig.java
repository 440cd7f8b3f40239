// Stand-in for the gateway SDK's global settings (mtopsdk.mtop.global.SDKConfig): the environment and the auth code.
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String authCode = "";

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public EnvModeEnum getGlobalEnvMode() {
        return envMode;
    }

    public SDKConfig setGlobalEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public String getGlobalAuthCode() {
        return authCode;
    }

    private volatile String appKey;

    /** The app key the gateway was set up with (none is set up here). */
    public String getGlobalAppKey() {
        return appKey;
    }
}
