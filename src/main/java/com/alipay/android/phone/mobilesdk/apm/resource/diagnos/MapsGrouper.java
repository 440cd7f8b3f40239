package com.alipay.android.phone.mobilesdk.apm.resource.diagnos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The APM's grouping of memory maps by kind: each group's value is
 * {size in KB, number of mappings}. A named region ("[anon:dalvik-main space]", "[stack]") is its own
 * group with its digits dropped; a file goes by its extension (".so", ".apk", ".dex", ...) or "file"
 * without one; a mapping without a name is "anon". The kind of each name is remembered while the
 * grouper lives.
 */
public class MapsGrouper {
    private final Map<String, String> kinds = new HashMap<>();

    public Map<String, long[]> group(List<MapsParser.MapEntry> entries) {
        Map<String, long[]> groups = new HashMap<>();
        if (entries == null) {
            return groups;
        }
        for (MapsParser.MapEntry entry : entries) {
            String kind = kindOf(entry.path);
            long[] value = groups.get(kind);
            if (value == null) {
                value = new long[2];
                groups.put(kind, value);
            }
            value[0] += entry.size() / 1024;
            value[1] += 1;
        }
        return groups;
    }

    private String kindOf(String path) {
        if (path == null || path.isEmpty()) {
            return "anon";
        }
        String kind = kinds.get(path);
        if (kind == null) {
            if (path.startsWith("[")) {
                kind = path.replaceAll("[0-9]+", "");
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                kind = dot >= 0 ? name.substring(dot) : "file";
            }
            kinds.put(path, kind);
        }
        return kind;
    }
}
