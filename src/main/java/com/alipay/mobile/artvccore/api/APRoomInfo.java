package com.alipay.mobile.artvccore.api;

/**
 * this is the room info
 */
public class APRoomInfo {
    /**
     * 房间ID
     */
    private String roomId;

    /**
     * token object
     */
    private String rToken;

    /**
     * get the roomId
     * @return
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * set the roomId
     * @param roomId
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * get the token
     * @return
     */
    public String getToken() {
        // The token accessors read and write the rToken field.
        return rToken;
    }

    /**
     * set the token
     * @param token
     */
    public void setToken(String token) {
        this.rToken = token;
    }

    @Override
    public String toString() {
        // Includes the token value as plain text, so any logged output carries it.
        return "APRoomInfo{" +
                "roomId='" + roomId + '\'' +
                ", rToken='" + rToken + '\'' +
                '}';
    }
}
