// Stand-in for the MDAP log dispatcher. No behaviour log is written here, so listeners are not kept.
package com.alipay.mobile.mdap;

public class MdapLogDispatcher {
    public static void registerBehaviorEventListener(BehaviorEventListener listener) {
    }
}
