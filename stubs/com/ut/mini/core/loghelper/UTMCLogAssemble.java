// Stand-in for the user-tracking SDK's log assembler (its log format is not in the tree): here a log's content is
// its fields as "NAME=value" pairs, one per line (assemble writes them so); content with no such pair gives null.
package com.ut.mini.core.loghelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTMCLogAssemble {
    public static Map<String, String> disassemble(String content) {
        if (content == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : content.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return map.isEmpty() ? null : map;
    }

    public static String assemble(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
