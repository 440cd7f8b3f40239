// Stand-in for the HTTP-DNS SDK's task kinds (missing from the tree).
package com.zenrelin.httpdns;

public enum ThreadType {
    HTTPDNSFILE_READ,
    HTTPDNSFILE_WRITE,
    HTTPDNSREQUEST_INIT,
    HTTPDNSREQUEST_NETWORKCHANGE,
    HTTPDNSREQUEST_NEWADD,
    HTTPDNSREQUEST_TIMEOUT,
    SYSTEMDNSTEST,
    SYSTEMHTTPTEST
}
