// Stand-in for the network diagnosis SDK's HttpCredentialCallback: the host hands a credential for a probed URL.
package com.alibaba.netspeed.network;

public interface HttpCredentialCallback {
    HttpCredential getCredential(String url, Object context);
}
