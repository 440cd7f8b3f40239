/*
 * Holds one participant's uid and two FeedInfo lists: feeds it publishes and feeds it subscribes
 * to. Each list's add, plus containFeedId, removeFeedId and removeSubscribeId, synchronize on the
 * same per-instance mutexObject, so those calls exclude one another. copy, toString and other list
 * operations run unlocked. Matching is by feedId string equality, and each removal drops at most
 * the first match.
 */
package com.alipay.mobile.artvc.params;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParticipantInfo {
    public String uid;

    public static final int userType_normal = 0;
    public static final int userType_rtcvod = 101;

    @Deprecated
    public int userType = userType_normal;

    public final List<FeedInfo> feedList = new InnerArrayList<>();

    public final List<FeedInfo> subscribeIdList = new InnerArrayList<>();

    /**
     * Per-instance lock, so different participants never block one another.
     */
    private final Object mutexObject = new Object();

    /**
     * A null feedId returns false without locking. Otherwise the scan stops at the first entry
     * with an equal feedId, and entries whose feedId is null never match.
     */
    public boolean containFeedId(String feedId) {
        boolean contain = false;
        if (feedId != null) {
            synchronized (mutexObject) {
                Iterator<FeedInfo> feedInfos = feedList.iterator();
                while (feedInfos.hasNext()) {
                    if (feedId.equals(feedInfos.next().feedId)) {
                        contain = true;
                        break;
                    }
                }
            }
        }
        return contain;
    }

    /**
     * Fills fresh lists with the same FeedInfo objects. List changes on either copy stay separate,
     * but edits to a shared FeedInfo show in both.
     */
    public ParticipantInfo copy() {
        ParticipantInfo participantInfo = new ParticipantInfo();
        participantInfo.uid = uid;
        participantInfo.userType = userType;
        participantInfo.feedList.addAll(feedList);
        participantInfo.subscribeIdList.addAll(subscribeIdList);
        return participantInfo;
    }

    /**
     * Does nothing for a null argument or a null feedId. It calls equals on each scanned entry's
     * feedId, so entries before the match need a non-null feedId.
     */
    public void removeFeedId(FeedInfo feedInfo) {
        if (feedInfo != null  && feedInfo.feedId != null) {
            synchronized (mutexObject) {
                Iterator<FeedInfo> feedInfos = feedList.iterator();
                while (feedInfos.hasNext()) {
                    FeedInfo current = feedInfos.next();
                    if (current.feedId.equals(feedInfo.feedId)) {
                        // The break right after removing through the list keeps the iterator from
                        // being advanced after that change, which would throw
                        // ConcurrentModificationException.
                        feedList.remove(current);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies removeFeedId's rules to subscribeIdList.
     */
    public void removeSubscribeId(FeedInfo subscribeId) {
        if (subscribeId != null  && subscribeId.feedId != null) {
            synchronized (mutexObject) {
                Iterator<FeedInfo> subscribeIds = subscribeIdList.iterator();
                while (subscribeIds.hasNext()) {
                    FeedInfo current = subscribeIds.next();
                    if (current.feedId.equals(subscribeId.feedId)) {
                        subscribeIdList.remove(current);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Both strings stay null for an empty list, so toString prints null in that case.
        String subIds = null;
        String feedIds = null;
        {
            boolean first = true;
            if (feedList.size() > 0) {
                Iterator<FeedInfo> feedInfos = feedList.iterator();
                while (feedInfos.hasNext()) {
                    FeedInfo feedInfo = feedInfos.next();
                    if (first) {
                        first = false;
                        // Each entry shows the participant's userType, not the entry's own.
                        feedIds = "feedInfo = " + feedInfo.feedId + ", tag = " + feedInfo.tag + ", type = " + userType;
                    } else {
                        feedIds = feedIds + ", feedInfo = " + feedInfo.feedId + ", tag = " + feedInfo.tag  + ", type = " + userType;
                    }
                }
            }
        }

        {
            boolean first = true;
            if (subscribeIdList.size() > 0) {
                Iterator<FeedInfo> subIdInfos = subscribeIdList.iterator();
                while (subIdInfos.hasNext()) {
                    FeedInfo subId = subIdInfos.next();
                    if (first) {
                        first = false;
                        // Subscriptions list feedIds only; ids a and b print as "a, b".
                        subIds = subId.feedId;
                    } else {
                        subIds = subIds + ", " + subId.feedId;
                    }
                }
            }
        }

        return "ParticipantInfo{" +
                "uid='" + uid + '\'' +
                ", feedList=" + feedIds +
                ", subscribeIdList=" + subIds +
                '}';
    }

    /**
     * Inner, non-static class, so add can lock the enclosing instance's mutexObject. Only add is
     * overridden, so remove, addAll and iteration do not lock.
     */
    private class InnerArrayList<E> extends ArrayList<E> {
        @Override
        public boolean add(E e) {
            synchronized (mutexObject) {
                return super.add(e);
            }
        }
    }
}
