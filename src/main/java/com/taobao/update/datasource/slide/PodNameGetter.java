/*
 * Builds dotted pod name strings from a fixed prefix, the group and an identifier. All callers
 * share one lazily created instance from create.
 */
package com.taobao.update.datasource.slide;

public class PodNameGetter {
    public String group;

    public PodNameGetter(String group) {
        this.group = group;
    }

    public static PodNameGetter instance;

    // The group passed on the first call is kept for every later call.
    public static PodNameGetter create(String group) {
        if(null == instance) {
            instance = new PodNameGetter(group);
        }
        return instance;
    }

    public String getPodName(String rxcId) {
        // With group g and rxcId main, the result is the prefix followed by g.main.
        String podname="com.alibaba.mtl.mudp." + group + "." + rxcId;
        return  podname;
    }
    /**
     * Returns four names in the fixed order main, dynamic, instantpatch, dexpatch, each built the
     * way getPodName builds one.
     */
    public String[] getPodNames() {
        return new String[] {
                "com.alibaba.mtl.mudp." + group + ".main",
                "com.alibaba.mtl.mudp." + group + ".dynamic",
                "com.alibaba.mtl.mudp." + group + ".instantpatch",
                "com.alibaba.mtl.mudp." + group + ".dexpatch"
        };

    }
}
