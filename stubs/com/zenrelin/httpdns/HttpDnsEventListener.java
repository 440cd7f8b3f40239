// Stand-in for the HTTP-DNS SDK's event listener (missing from the tree).
package com.zenrelin.httpdns;

public interface HttpDnsEventListener {
    void getMessageFromHttpDns(DnsEvent event);
}
