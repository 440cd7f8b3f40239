/*
 * Turns a JSON object into a map from each field name to its value parsed as tClass.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CommonOneConsoleMultiParser {
  public static <T> Map<String, T> getResultMap(String data, Class<T> tClass) {
    Map<String, T> map = new HashMap<String, T>();
    // Any failure, such as null or non-object data or a null field value, ends the loop; the map
    // is still returned with whatever entries were added before it, never null.
    try {
      JSONObject json = JSON.parseObject(data);
      for (Map.Entry<String, Object> entry : json.entrySet()) {
        if (entry == null) {
          continue;
        }
        map.put(entry.getKey(), JSON.parseObject(entry.getValue().toString(), tClass));
      }
    } catch (Throwable t) {

    }
    return map;
  }
}
