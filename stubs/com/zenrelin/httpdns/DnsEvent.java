// Stand-in for the HTTP-DNS SDK's event (missing from the tree): what happened, to which resolver, with a number.
package com.zenrelin.httpdns;

import java.util.EventObject;

public class DnsEvent extends EventObject {
    public final int type;
    public final long value;
    private String userData;

    public DnsEvent(Object source, int type, long value) {
        super(source);
        this.type = type;
        this.value = value;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getUserData() {
        return userData;
    }
}
