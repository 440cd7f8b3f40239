// Stand-in for the runtime kit's statistics artifact: nothing calls it beyond creating it.
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

public class StatisticsImpl {
    public StatisticsImpl(Context context) {
    }
}
