package com.alipay.mobile.artvc.params;

/**
 * createRoom API response parameters
 */
public class CreateRoomResponseParams {

    /**
     * Result code of createRoom; msg carries the error text.
     */
    public int code;
    /**
     * room id
     */
    public String roomId;
    public String rtoken;
    /**
     * error message
     */
    public String msg;
}
