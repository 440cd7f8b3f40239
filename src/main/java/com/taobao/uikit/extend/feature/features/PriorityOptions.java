package com.taobao.uikit.extend.feature.features;

/**
 * Options for image priority, include scheudle priority and disk cache priority
 */
@Deprecated
public class PriorityOptions {
    /**
     * Fixed at creation; only the two priorities can change afterwards.
     */
    private final int mBizId;
    /**
     * These defaults hold until a setter overrides them; no setter checks the range.
     */
    private int mSchedulePriority = 2;
    private int mDiskCachePriority = 17;

    /**
     * Create PriorityOptions with corresponding bizId
     * @param bizId business id
     * @return a new created PriorityOptions
     */
    public static PriorityOptions newWithBizId(int bizId) {
        return new PriorityOptions(bizId);
    }

    /**
     * Private, so newWithBizId is the only way to create one.
     */
    private PriorityOptions(int bizId) {
        mBizId = bizId;
    }

    /**
     * Get bizId of this priorityOptions
     * @return bizId
     */
    public int getBizId() {
        return mBizId;
    }

    /**
     * Get schedule priority
     * @return schedule priority
     */
    public int getSchedulePriority() {
        return mSchedulePriority;
    }

    /**
     * Get disk cache priority
     * @return disk cache priority
     */
    public int getDiskCachePriority() {
        return mDiskCachePriority;
    }

    /**
     * Set schedule priority
     * @param priority schedule priority
     * @return this
     */
    public PriorityOptions setSchedulePriority(int priority) {
        // Changes this instance and returns it, so setter calls can chain after newWithBizId.
        mSchedulePriority = priority;
        return this;
    }

    /**
     * Set disk cache priority
     * @param priority disk cache priority
     * @return this
     */
    public PriorityOptions setDiskCachePriority(int priority) {
        mDiskCachePriority = priority;
        return this;
    }
}
