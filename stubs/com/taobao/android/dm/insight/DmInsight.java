// Stand-in for the device insight SDK: there is nothing to watch here; starting does nothing.
package com.taobao.android.dm.insight;

public class DmInsight {
    private static final DmInsight INSTANCE = new DmInsight();

    public static DmInsight getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
