// Stand-in for the MDAP log dispatcher's behaviour-event listener. No behaviour events are
// dispatched here, so it is asked nothing.
package com.alipay.mobile.mdap;

public interface BehaviorEventListener {
}
