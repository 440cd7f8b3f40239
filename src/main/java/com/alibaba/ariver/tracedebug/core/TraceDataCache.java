/*
 * Buffers trace strings in a writable array, tracks their byte size in now, and moves batches onto
 * a queue that takenCache drains as JSON. At PRECACHE and WCACHE an over-limit buffer drops its
 * oldest tenth. At ECACHE the buffer is flushed to the queue once it passes its limit, and
 * forceCache flushes it on demand.
 */
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class TraceDataCache {
    /**
     * 缓存level定义
     */
    public enum Level {
        PRECACHE,
        WCACHE,
        ECACHE
    }

    //缓存大小
    private static final int preCacheLimit = 10 * 1024;
    private static final int wCacheLimit = 2 * 1024 * 1024;
    private static final int eCacheLimit = 3 * 1024;
    // 超出缓存后，需要删除多少数据
    private static final int splitDivisor = 10;

    private final Object lock = new Object();
    /**
     * Byte total of the strings in current, from String.getBytes(); reset to 0 whenever current is
     * emptied.
     */
    private volatile int now;
    private Level level = Level.PRECACHE;
    private volatile String[] current = new String[0];
    private Queue<String[]> temp = new LinkedBlockingDeque<>();

    public boolean isEmpty() {
        return temp.isEmpty();
    }

    /**
     * 设置Level
     * @param level 级别
     */
    public void setLevel(Level level) {
        this.level = level;
    }


    /**
     *  取出队列中的一批缓存数据
     */
    public String takenCache() {
        // If the queue is empty, poll returns null and the JSON carries a null data field.
        String[] last = temp.poll();

        JSONObject data = new JSONObject();
        data.put("type", "traceData");
        data.put("data", last);

        return data.toJSONString();
    }

    /**
     * 将当前数据存入队列
     */
    public void forceCache() {
        // The length check runs before the lock is taken, so an empty buffer queues nothing.
        if (current.length > 0) {
            synchronized (lock) {
                temp.add(current);
                // 清空可写
                current = new String[0];
                now = 0;
            }
        }
    }

    /**
     * 执行缓存逻辑
     * @param data 数据
     */
    public void putCache(String data) {
        synchronized (lock) {
            int len = current.length;
            String[] target = Arrays.copyOf(current, len + 1);
            target[len] = data;
            now += data.getBytes().length;

            //1、缓存满
            //2、总缓存大于 2m
            //3、删除一定量旧数据
            int reduceLen = len / splitDivisor;
            // Example: with 25 entries already buffered, reduceLen is 2; if the new total passes
            // the limit, the bytes of the first two are subtracted and the other 24 kept. Below 10
            // entries reduceLen is 0, so no trimming happens.
            if (reduceLen > 0 && isFull()) {
                now -= countSize(target, 0, reduceLen);
                current = Arrays.copyOfRange(target, reduceLen, len + 1);
                return;
            } else if (level == Level.ECACHE && now > eCacheLimit) {
                temp.add(target);
                current = new String[0];
                now = 0;
                return;
            }

            // 将可写内容暂存下来
            current = target;
        }
    }

    /**
     * 计算字节数
     * @param dataArr 缓存
     * @param start 统计开始位置
     * @param end 统计结束位置
     */
    private int countSize(String[] dataArr, int start, int end) {
        int size = 0;
        int k = start;

        while (k < end && k < dataArr.length) {
            size += dataArr[k].getBytes().length;
            k++;
        }

        return size;
    }
    /**
     * 当前缓存是否已经满
     */
    private boolean isFull() {
        boolean isFull = false;

        // ECACHE never counts as full here, so at that level putCache reaches the flush branch
        // instead of trimming.
        if (level == Level.PRECACHE) {
            isFull = now > preCacheLimit;
        } else if (level == Level.WCACHE) {
            isFull = now > wCacheLimit;
        }

        return isFull;
    }
}
