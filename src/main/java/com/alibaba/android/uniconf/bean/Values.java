/*
 * A GroupMeta that also carries a level and a string key-value map.
 */
package com.alibaba.android.uniconf.bean;

import java.util.Map;

@SuppressWarnings("unused")
public final class Values extends GroupMeta {
    public String level;
    public Map<String, String> kvMap;
}
