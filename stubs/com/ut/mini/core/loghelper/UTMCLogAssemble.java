// Stand-in for the user-tracking SDK's log assembler (its log format is not in the tree): here a log's content is
// its fields as "NAME=value" pairs, one per line; content with no such pair gives null.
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
}
