/*
 * Keeps three fixed pools of integer indices, 154 each, for subscribe (256 to 409), invite (512 to
 * 665) and reply (768 to 921) timeouts, all filled once by the static initializer. A getValid
 * method only reads one index from its pool without removing it, so while the pool is unchanged
 * repeated calls hand back the same index until the caller passes it to the matching invalid
 * method. The ranges do not overlap, so an index also tells which kind of request it belongs to.
 * Every accessor synchronizes on the class, and no method puts an index back into a pool.
 */
package com.alipay.mobile.artvc.client;

import com.alipay.mobile.artvc.log.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Title: TimeoutEventIndex
 * <p/>
 * Description: 用于在此处分配当前所有已经超时的请求对应的index值.
 */
public class TimeoutEventIndex {
    public static final int TIMEOUT_SUBSCRIBE_START = 256;
    public static final int TIMEOUT_SUBSCRIBE_END = 409;

    public static final int TIMEOUT_INVITE_START = 512;
    public static final int TIMEOUT_INVITE_END = 665;

    public static final int TIMEOUT_REPLY_START = 768;
    public static final int TIMEOUT_REPLY_END = 921;

    private static final Set<Integer> subscribeIndexSet = new HashSet<Integer>();
    private static final Set<Integer> inviteIndexSet = new HashSet<Integer>();
    private static final Set<Integer> replyIndexSet = new HashSet<Integer>();

    static {
        for (int i = TIMEOUT_SUBSCRIBE_START; i <= TIMEOUT_SUBSCRIBE_END; i ++) {
            subscribeIndexSet.add(i);
        }

        for (int i = TIMEOUT_INVITE_START; i <= TIMEOUT_INVITE_END; i++) {
            inviteIndexSet.add(i);
        }

        for (int i = TIMEOUT_REPLY_START; i <= TIMEOUT_REPLY_END; i ++) {
            replyIndexSet.add(i);
        }
    }

    /**
     * Picks whichever invite index the HashSet iterator yields first, not necessarily the lowest,
     * and returns -1 once all 154 invite indices have been invalidated.
     */
    public static synchronized int getValidInviteTimeoutIndex() {
        int ret = -1;
        if (!inviteIndexSet.isEmpty()) {
            try {
                ret = inviteIndexSet.iterator().next();
            } catch (Exception e) {
                Log.E("TimeoutEventIndex", "getValidInviteTimeoutIndex failed, " + e.getMessage());
            }
        }
        return ret;
    }

    public static synchronized int getValidReplyTimeoutIndex() {
        int ret = -1;
        if (!replyIndexSet.isEmpty()) {
            try {
                ret = replyIndexSet.iterator().next();
            } catch (Exception e) {
                Log.E("TimeoutEventIndex", "getValidInviteTimeoutIndex failed, " + e.getMessage());
            }
        }
        return ret;
    }

    public static synchronized int getValidSubscribeTimeoutIndex() {
        int ret = -1;
        if (!subscribeIndexSet.isEmpty()) {
            try {
                ret = subscribeIndexSet.iterator().next();
            } catch (Exception e) {
                Log.E("TimeoutEventIndex", "getValidSubscribeTimeoutIndex failed, " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Removes the index for good; a value outside 512 to 665, or one already removed, leaves the
     * pool unchanged.
     */
    public static synchronized void invalidInviteTimeoutIndex(int index) {
        if (inviteIndexSet.contains(index)) {
            inviteIndexSet.remove(index);
        }
    }

    public static synchronized void invalidReplyTimeoutIndex(int index) {
        if (replyIndexSet.contains(index)) {
            replyIndexSet.remove(index);
        }
    }

    public static synchronized void invalidSubscribeTimeoutIndex(int index) {
        if (subscribeIndexSet.contains(index)) {
            subscribeIndexSet.remove(index);
        }
    }

    private static final String TAG = "TimeoutEventIndex";
}
