/*
 * Plain data holder that pairs a peer id string with a list of integer function values for a
 * session invite.
 */
package com.alipay.mobile.artvccore.biz.mgr;

import java.util.List;

public class SessionInviteInfo {
    public String peerId;
    public List<Integer> inviteDefaultFunctions;
}
