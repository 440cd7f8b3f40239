// Stand-in for the player service's error-code and quality tables: no player's table here, so no code has a description and no quality a name.
package com.alipay.playerservice.util;

public final class MappingTable {
    private MappingTable() {
    }

    public static String getErrorDescription(int errorCode) {
        return null;
    }

    public static String getQualityName(int quality) {
        return null;
    }
}
