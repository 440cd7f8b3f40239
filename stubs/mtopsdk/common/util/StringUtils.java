// Stand-in for the gateway SDK's string helpers (mtopsdk.common.util).
package mtopsdk.common.util;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** The two parts joined with a dot (an instance id and an app key). */
    public static String concatStr(String a, String b) {
        return a + "." + b;
    }
}
