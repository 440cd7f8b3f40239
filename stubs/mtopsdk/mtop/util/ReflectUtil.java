// Stand-in for mtop's ReflectUtil: request data helpers.
package mtopsdk.mtop.util;

import java.util.Map;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /** The data map as the JSON object text a request's data holds. */
    public static String converMapToDataStr(Map<String, String> map) {
        return com.alibaba.fastjson.JSON.toJSONString(map == null ? new java.util.HashMap<String, String>() : map);
    }
}
