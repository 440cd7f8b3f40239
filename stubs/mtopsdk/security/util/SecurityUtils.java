// Stand-in for the gateway SDK's signing helpers (mtopsdk.security.util.SecurityUtils): the request's parameters as the string
// map a signer takes (here the same entries; no signing engine reads them).
package mtopsdk.security.util;

import java.util.HashMap;
import java.util.Map;

public class SecurityUtils {
    public static Map<String, String> convertOriginMap2BaseStrMap(HashMap<String, String> params, String appkey) {
        return params == null ? null : new HashMap<>(params);
    }
}
