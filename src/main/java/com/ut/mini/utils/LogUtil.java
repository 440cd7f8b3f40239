/*
 * Builds log indexes as a per-process session tag and a rising counter, joined by an underscore.
 */
package com.ut.mini.utils;

import java.util.concurrent.atomic.AtomicLong;

public class LogUtil {
    private static AtomicLong mIndex = new AtomicLong(0L);
    private static String mSession = null;
    public LogUtil() {
        //utils
    }
    public synchronized static String generateLogIndex()	{
        if(mSession == null) {
            // The tag is the counter object's hash code modulo 1000, so for example a tag of 417
            // yields "417_0", then "417_1".
            int session = mIndex.hashCode() % 1000;
            mSession = String.valueOf(session);
        }
        long index = mIndex.getAndIncrement();
        return mSession + "_" + index;
    }
}
