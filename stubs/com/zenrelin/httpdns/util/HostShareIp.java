// Stand-in for the HTTP-DNS SDK's address-order helper (missing from the tree): keeps a host's previous first address first.
package com.zenrelin.httpdns.util;

import com.zenrelin.httpdns.HttpDnsOrigin;

import java.util.List;

public final class HostShareIp {
    private HostShareIp() {
    }

    /**
     * When the new list holds the address that led the old list, it is moved to the front so that
     * connections keep going to the same server; otherwise the list is rotated by the random value.
     */
    public static void putOldIpAtFirst(List<HttpDnsOrigin> fresh, List<HttpDnsOrigin> old, int random) {
        if (fresh == null || fresh.size() < 2) return;
        if (old != null && !old.isEmpty()) {
            String first = old.get(0).originIP;
            for (int i = 0; i < fresh.size(); i++) {
                if (first != null && first.equals(fresh.get(i).originIP)) {
                    fresh.add(0, fresh.remove(i));
                    return;
                }
            }
        }
        java.util.Collections.rotate(fresh, Math.floorMod(random, fresh.size()));
    }
}
