package com.alipay.android.phone.mobilesdk.apm.resource.diagnos;

import java.util.ArrayList;
import java.util.List;

/**
 * The APM's reader of a process's memory maps: one entry per line of
 * /proc/<pid>/maps ("start-end perms offset dev inode [path]"); lines that are not of that form are skipped.
 */
public class MapsParser {

    public static class MapEntry {
        public long start;
        public long end;
        public String perms;
        /** The mapped file or region name, "" for an anonymous mapping. */
        public String path;

        public long size() {
            return end - start;
        }
    }

    public List<MapEntry> parse(String content) {
        List<MapEntry> entries = new ArrayList<>();
        if (content == null) {
            return entries;
        }
        for (String line : content.split("\n")) {
            String[] parts = line.trim().split("\\s+", 6);
            if (parts.length < 5) {
                continue;
            }
            int dash = parts[0].indexOf('-');
            if (dash <= 0) {
                continue;
            }
            try {
                MapEntry entry = new MapEntry();
                entry.start = Long.parseLong(parts[0].substring(0, dash), 16);
                entry.end = Long.parseLong(parts[0].substring(dash + 1), 16);
                entry.perms = parts[1];
                entry.path = parts.length > 5 ? parts[5].trim() : "";
                entries.add(entry);
            } catch (NumberFormatException e) {
                // not a maps line
            }
        }
        return entries;
    }
}
