/*
 * Holds one process-wide set of telemetry identity values (ccode, app id, app version, client IP,
 * utdid) and passes events to a caller-supplied UtEventSender. init2 stores the identity and
 * sender and, when the sender is non-null, registers an adapter with UtHelperProxy so that
 * helper's register, commit and sendEvent calls reach the same sender. sendEvent2 writes the
 * identity and event details into the caller's map before handing it over, and does nothing until
 * init2 has set a non-null sender.
 */
package com.alipay.playerservice.statistics.proxy;

import android.text.TextUtils;

import com.youku.upsplayer.util.UtHelperProxy;

import java.util.Map;
import java.util.Set;

public class UtProxy {

    /**
     * Nothing in this class changes it, so every map built by sendEvent2 gets the same event_id
     * string.
     */
    private static int eventId = 19999;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, so every caller gets the same instance.
     */
    private static class InstanceHolder {
        private static final UtProxy instance = new UtProxy();
    }

    public static UtProxy getInstance() {
        return InstanceHolder.instance;
    }

    private UtProxy() {

    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * The caller implements this. register2, commit2 and sendEvent3 receive the adapter's
     * register, commit and sendEvent calls unchanged, and sendEvent3 also receives the maps built
     * by sendEvent2.
     */
    public static interface UtEventSender{

        public void commit2(Map<String, String> dimensions, Map<String, Double> measures);
        public void sendEvent3(Map<String,String> properties);
        public void register2(Set<String> dimensions, Set<String> measures);
    }

    private String ccode = "";
    private String appId = "";
    private String appVersion = "";
    /**
     * Kept whenever init2 is given a null or empty clientIp.
     */
    private String clientIp = "127.0.0.1";
    private String utdid = "VKSObXAfTVQDAEb5aMBUVHxC"; //ut默认初始id
    private UtEventSender eventSender;

    /**
     * ccode, appId and appVersion are replaced even when null. clientIp and utdid are replaced
     * only when non-empty. UtHelperProxy receives the raw arguments, so an empty clientIp or utdid
     * reaches it as passed rather than as the stored default.
     */
    public void init2(String ccode, String appId, String appVersion, String clientIp, String utdid, UtEventSender eventSender){
        this.ccode = ccode;
        this.appId = appId;
        this.appVersion = appVersion;
        if(!TextUtils.isEmpty(clientIp)) this.clientIp = clientIp;
        if(!TextUtils.isEmpty(utdid)) this.utdid = utdid;
        this.eventSender = eventSender;


        if(eventSender != null) {
            UtHelperProxy.getInstance().init(ccode, appId, appVersion, clientIp, utdid, new UtHelperProxy.UtEventSender() {
                @Override
                public void register(Set<String> dimensions, Set<String> measures) {
                    // The adapter reads the field on each call, not the sender captured at
                    // registration. A later init2 with null therefore turns these callbacks into
                    // no-ops without re-initialising the helper.
                    if(UtProxy.this.eventSender != null) {
                        UtProxy.this.eventSender.register2(dimensions, measures);
                    }
                }

                @Override
                public void commit(Map<String, String> dimensions, Map<String, Double> measures) {
                    if(UtProxy.this.eventSender != null) {
                        UtProxy.this.eventSender.commit2(dimensions, measures);
                    }
                }

                @Override
                public void sendEvent(Map<String, String> properties) {
                    if(UtProxy.this.eventSender != null) {
                        UtProxy.this.eventSender.sendEvent3(properties);
                    }
                }
            });
        }
    }


    public String getUtdid() {
        return utdid;
    }

    /**
     * Mutates utMap in place, overwriting any existing entries under these eleven keys. utMap must
     * be non-null once a sender is set. args3 is turned into its decimal text, so 1500 becomes
     * "1500", and null arguments go in as null values.
     */
    public void sendEvent2(String appKey, String pageName, String eventName, String args2, long args3, Map<String,String> utMap) {
        if(eventSender != null) {
            utMap.put("ccode", ccode);
            utMap.put("app_id", appId);
            utMap.put("app_version", appVersion);
            utMap.put("client_ip", clientIp);
            utMap.put("utdid", utdid);
            utMap.put("app_key", appKey);
            utMap.put("page_name", pageName);
            utMap.put("event_id", String.valueOf(eventId));
            utMap.put("event_name", eventName);
            utMap.put("arg2", args2);
            utMap.put("arg3", String.valueOf(args3));

            eventSender.sendEvent3(utMap);
        }
    }
}
