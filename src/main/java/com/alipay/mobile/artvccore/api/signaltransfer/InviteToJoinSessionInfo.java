/*
 * Plain holder given to SignalReceiver.recvInviteToJoinSessionInfo, with room, peer, rtoken,
 * integer function codes and free extra text.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

import java.util.List;

public class InviteToJoinSessionInfo {
    public String roomId;
    public String peerId;
    public String rtoken;
    public List<Integer> defaultFunctions;
    public String extra;
}
