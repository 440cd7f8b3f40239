// Stand-in for the player service's error-code table: no player's table here, so no code has a description.
package com.alipay.playerservice.util;

public final class MappingTable {
    private MappingTable() {
    }

    public static String getErrorDescription(int errorCode) {
        return null;
    }
}
