// Stand-in for the mini-app runtime's tracking service contract (com.taobao.windmill.service): the host counts events.
package com.taobao.windmill.service;

public interface IWMLUserTrackService {
    void trackCounter(String module, String point, int value, String arg);

    /** An app launch footprint (the host keeps none here). */
    default void onAppLaunched(String appId) {}
}
