/*
 * Callback contract that reports a room code and the current list of online user ids.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

import java.util.List;

public interface DragonflyEventListener {
    void onRoomCode(String roomCode);
    void onCurrentOnlineUsers(List<String> usersId);
}
