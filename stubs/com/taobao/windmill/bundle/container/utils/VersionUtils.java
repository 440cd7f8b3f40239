// Stand-in for the mini-app container's version compare (com.taobao.windmill.bundle.container.utils): dotted numbers, part by part.
package com.taobao.windmill.bundle.container.utils;

public class VersionUtils {
    /** Whether "a op b" holds for the op ">", ">=", "<", "<=", "==" or "!=". */
    public static boolean compare(String op, String a, String b) {
        int c = compare(a, b);
        switch (op) {
            case ">": return c > 0;
            case ">=": return c >= 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case "==": return c == 0;
            case "!=": return c != 0;
            default: throw new IllegalArgumentException("unknown operator " + op);
        }
    }

    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
