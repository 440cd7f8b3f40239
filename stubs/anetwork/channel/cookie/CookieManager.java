// Stand-in for the network SDK's cookie store: cookies are kept in memory per domain, as "name=value" pairs.
package anetwork.channel.cookie;

import java.util.LinkedHashMap;
import java.util.Map;

public class CookieManager {
    private static final Map<String, Map<String, String>> COOKIES = new LinkedHashMap<>();

    public static synchronized void setCookie(String domain, String cookie) {
        if (domain == null || cookie == null) {
            return;
        }
        String pair = cookie.split(";", 2)[0].trim();
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        Map<String, String> jar = COOKIES.get(domain);
        if (jar == null) {
            jar = new LinkedHashMap<>();
            COOKIES.put(domain, jar);
        }
        jar.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
    }

    public static synchronized String getCookie(String domain) {
        Map<String, String> jar = COOKIES.get(domain);
        if (jar == null || jar.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : jar.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static synchronized void clearCookies() {
        COOKIES.clear();
    }
}
