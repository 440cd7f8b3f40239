/*
 * Identifies one published feed by the peer uid, feed id and tag, with a deprecated userType. Two
 * feeds count as the same when uid and feedId match.
 */
package com.alipay.mobile.artvc.params;

public class FeedInfo {
    public String uid;//对端
    public String feedId;//对方发布的流标识
    public String tag;//编码
    @Deprecated
    public int userType = ParticipantInfo.userType_normal;

    /**
     * Sets the same values the field initializers already give.
     */
    public FeedInfo() {
        this.uid = null;
        this.feedId = null;
        this.tag = null;
        this.userType = ParticipantInfo.userType_normal;
    }

    /**
     * userType is not assigned here, so it keeps its userType_normal default.
     */
    public FeedInfo(String uid, String feedId, String tag) {
        this.uid = uid;
        this.feedId = feedId;
        this.tag = tag;
    }

    /**
     * Chains to the three-argument constructor, then replaces the default userType.
     */
    public FeedInfo(String uid, String feed, String tag, int userType) {
        this(uid, feed, tag);
        this.userType = userType;
    }

    /**
     * Compares only uid and feedId, treating two nulls as equal; tag and userType are ignored. It
     * overloads rather than overrides equals(Object), so equals(Object) calls and collections
     * still compare by identity.
     */
    public boolean equals(FeedInfo other) {
        if (other == null) {
            return false;
        }
        if (other.uid == null) {
            if (this.uid != null) {
                return false;
            }
        } else if (this.uid == null  || !this.uid.equals(other.uid)) {
            return false;
        }

        if (other.feedId == null) {
            if (this.feedId != null) {
                return false;
            }
        } else if (this.feedId == null || !this.feedId.equals(other.feedId)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "FeedInfo{" +
                "uid='" + uid + '\'' +
                ", feedId='" + feedId + '\'' +
                ", tag='" + tag + '\'' +
                ", userType=" + userType +
                '}';
    }
}
