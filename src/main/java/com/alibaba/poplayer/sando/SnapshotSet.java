/*
 * Keeps an insertion-ordered set that can be changed while an iteration over it is in progress.
 * startIteration hands out a snapshot that points at the live collection. While iterating, every
 * change goes through activeCollection, which copies the items into pending on first use, so the
 * snapshot stays unchanged. endIteration makes pending the new item set and empties the old one.
 * Calls must alternate start and end, or an IllegalStateException is thrown.
 */
package com.alibaba.poplayer.sando;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * 迭代期间的修改写入副本，迭代结束后用副本替换原集合。
 */
public class SnapshotSet<T> {
    /**
     * One Snapshot instance is reused by every iteration, so a caller must not keep it past
     * endIteration.
     */
    public static class Snapshot<T> {
        public Collection<T> items;
        public int size;

        public Collection<T> getItems() {
            return this.items;
        }

        public int getSize() {
            return this.size;
        }
    }

    public Snapshot<T> startIteration() {
        if (!this.iterating) {
            this.iterating = true;
            // Clearing pending makes the first change in this iteration copy the current items.
            this.pending = null;
            this.snapshot.items = this.items;
            this.snapshot.size = this.items.size();
            return this.snapshot;
        }
        throw new IllegalStateException("Iteration already started");
    }

    /**
     * Example: items {a,b}, addIfAbsent(c) while iterating; pending becomes {a,b,c}, which
     * replaces items, and the old {a,b} collection held by the snapshot is cleared to empty.
     */
    public void endIteration() {
        if (this.iterating) {
            this.iterating = false;
            if (this.pending != null) {
                this.items = this.pending;
                this.snapshot.items.clear();
                this.snapshot.size = 0;
            }
            this.pending = null;
            return;
        }
        throw new IllegalStateException("Iteration not started");
    }

    public final Collection<T> activeCollection() {
        if (!this.iterating) {
            return this.items;
        }
        // Even a read such as size2 makes this copy while iterating.
        if (this.pending == null) {
            this.pending = new LinkedHashSet<>(this.items);
        }
        return this.pending;
    }

    public void addIfAbsent(T value) {
        Collection<T> activeCollection = activeCollection();
        if (!activeCollection.contains(value)) {
            activeCollection.add(value);
        }
    }

    public void addAll2(SnapshotSet<T> from) {
        // Reads from.items directly, so changes held in the other set's pending copy are not
        // included.
        activeCollection().addAll(from.items);
    }

    public void remove2(T value) {
        activeCollection().remove(value);
    }

    public void clear2() {
        activeCollection().clear();
    }

    public int size2() {
        return activeCollection().size();
    }

    public Collection<T> items = new LinkedHashSet<>();
    public boolean iterating;
    public Collection<T> pending;
    public final Snapshot<T> snapshot = new Snapshot<>();
}
