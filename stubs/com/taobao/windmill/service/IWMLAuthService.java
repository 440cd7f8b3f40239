// Stand-in for the mini-app runtime's host sign-in service contract (com.taobao.windmill.service): the host's app key.
package com.taobao.windmill.service;

public interface IWMLAuthService {
    String getAppKey();

    /** A licensed app's launch (the host checks nothing here). */
    default void onLicenseLaunch(String appKey, String licenses) {}

    /** The host's API validator; none here. */
    default com.taobao.windmill.bridge.WMLAPIValidateProcessor getValidator() {
        return null;
    }
}
