// Stand-in for the multimedia SDK's beauty speed probe: the average time of the draws it brackets (per on/off,
// engine and strength), in microseconds.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.beautify;

import java.util.HashMap;
import java.util.Map;

public final class BeautyBenchmark {
    private static final Map<String, BeautyBenchmark> ALL = new HashMap<>();
    private long begin;
    private long total;
    private long count;

    public static synchronized BeautyBenchmark getInstance(int on, int engine, int strength) {
        return ALL.computeIfAbsent(on + "/" + engine + "/" + strength, k -> new BeautyBenchmark());
    }

    public void begin() {
        begin = System.nanoTime();
    }

    public void end() {
        total += (System.nanoTime() - begin) / 1000;
        count++;
    }

    public long getAverageTime() {
        return count == 0 ? 0 : total / count;
    }
}
