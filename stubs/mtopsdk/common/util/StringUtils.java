// Stand-in for the gateway SDK's string helpers (mtopsdk.common.util).
package mtopsdk.common.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
