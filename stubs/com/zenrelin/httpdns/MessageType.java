// Stand-in for the HTTP-DNS SDK's event kinds (missing from the tree).
package com.zenrelin.httpdns;

public final class MessageType {
    public static final int RESLOVERROR = 1;

    private MessageType() {
    }
}
