/*
 * Pairs a room id with its rtoken; toString prints both.
 */
package com.alipay.mobile.artvc.params;

public class RoomInfo {
    public String roomId;
    public String rtoken;

    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomId='" + roomId + '\'' +
                ", rtoken='" + rtoken + '\'' +
                '}';
    }
}
