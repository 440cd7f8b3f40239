// Stand-in for the player's UT (analytics) helper: it keeps the identity fields and hands events to the sender it was given.
package com.youku.upsplayer.util;

import java.util.Map;
import java.util.Set;

/**
 * init only stores the identity values and sender, replacing earlier ones; getSender gives null
 * before init.
 */
public class UtHelperProxy {
    private static final UtHelperProxy INSTANCE = new UtHelperProxy();
    private String ccode;
    private String appId;
    private String appVersion;
    private String clientIp;
    private String utdid;
    private UtEventSender sender;

    public interface UtEventSender {
        void register(Set<String> dimensions, Set<String> measures);

        void commit(Map<String, String> dimensions, Map<String, Double> measures);

        void sendEvent(Map<String, String> properties);
    }

    public static UtHelperProxy getInstance() {
        return INSTANCE;
    }

    public void init(String ccode, String appId, String appVersion, String clientIp, String utdid, UtEventSender sender) {
        this.ccode = ccode;
        this.appId = appId;
        this.appVersion = appVersion;
        this.clientIp = clientIp;
        this.utdid = utdid;
        this.sender = sender;
    }

    public UtEventSender getSender() {
        return sender;
    }
}
