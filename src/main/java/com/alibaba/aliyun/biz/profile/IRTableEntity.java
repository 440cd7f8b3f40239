/*
 * Holds one public, initially empty String-to-String map named instance2regionMap.
 */
package com.alibaba.aliyun.biz.profile;

import java.util.HashMap;
import java.util.Map;

public class IRTableEntity {
    public Map<String, String> instance2regionMap = new HashMap<String, String>();
}
