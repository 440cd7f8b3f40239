// Stand-in for the security guard SDK's device-id (UMID) result callback.
package com.alibaba.wireless.security.open.umid;

public interface IUMIDInitListenerEx {
    void onUMIDInitFinishedEx(String umidToken, int resultCode);
}
