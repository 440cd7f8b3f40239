/*
 * Insertion-ordered set of unique elements that can be changed while it is being iterated. Between
 * start() and end(), callers read the original set through the returned Access, while size, add,
 * remove and clear work on a copy made on first use. end() then adopts that copy and empties the
 * old set. Calls to start() and end() must alternate, otherwise they throw IllegalStateException.
 */
package com.alibaba.poplayer.sando;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * 写时复制数组
 */
final class CopyOnWriteArray<T> {

    /**
     * 获取数据实例
     */
    private Collection<T> mData = new LinkedHashSet<>();
    /**
     * 浅拷贝数据
     */
    private Collection<T> mDataCopy;
    /**
     * 浅拷贝对象访问对象
     */
    private final Access<T> mAccess = new Access<>();
    /**
     * 如果开始迭代使用复制的数据
     */
    private boolean mStart;

    /**
     * 获取集合数据
     */
    private Collection<T> getArray() {
        //未开始迭代时直接使用原数据集合
        //否则使用原数据集合的拷贝
        if (!mStart) {
            return mData;
        }

        // 写时复制
        if (mDataCopy == null) {
            // The copy is made lazily, so an iteration with no other access skips it; a size()
            // call alone also creates it.
            mDataCopy = new LinkedHashSet<>(mData);
        }
        return mDataCopy;
    }

    /**
     * 启动浅拷贝迭代
     */
    final Access<T> start() {
        if (mStart) {
            throw new IllegalStateException("Iteration already started");
        }
        mStart = true;
        mDataCopy = null;

        // Access shares the live set rather than a copy; that set stays unchanged because writes
        // during iteration go to mDataCopy.
        mAccess.mData = mData;
        mAccess.mSize = mData.size();
        return mAccess;
    }

    /**
     * 结束浅拷贝迭代:若有拷贝数据,将其作为原数据集合,并清空迭代时使用的旧数据
     */
    final void end() {
        if (!mStart) {
            throw new IllegalStateException("Iteration not started");
        }
        mStart = false;

        if (mDataCopy != null) {
            mData = mDataCopy;

            // Empties the set the iteration read, which is no longer mData; when no copy was made,
            // Access keeps pointing at mData.
            mAccess.mData.clear();
            mAccess.mSize = 0;
        }
        mDataCopy = null;
    }

    /**
     * 获取集合的大小
     */
    final int size() {
        return getArray().size();
    }

    /**
     * 向集合数据中添加元素
     * @param o 元素
     */
    final void add(T o) {
        final Collection<T> array = getArray();
        if (!array.contains(o)) {
            array.add(o);
        }
    }

    /**
     * 从集合中移除元素
     * @param o 元素
     */
    final void remove(T o) {
        getArray().remove(o);
    }

    /**
     * 清空集合数据
     */
    final void clear() {
        getArray().clear();
    }

    /**
     * 浅拷贝数据类,用于迭代期间的数据读取
     *
     */
    final static class Access<T> {
        /**
         * 原数据
         */
        private Collection<T> mData;
        /**
         * 原数据的大小
         */
        private int mSize;

        final Collection<T> getData() {
            return mData;
        }

        final int size() {
            return mSize;
        }
    }
}
