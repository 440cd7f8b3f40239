// Stand-in for the security guard SDK's device-id (UMID) component contract.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDComponent {
    void initUMID(String appKey, int env, String extra, IUMIDInitListenerEx listener);
}
