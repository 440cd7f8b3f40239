// Stand-in for the messaging kit's PinyinTable: code point (upper-case hex) to comma-separated toneless readings, read from the served pinyin4j table.
package com.taobao.message.kit.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class PinyinTable extends Properties {

    private static final String TABLE = "/pinyindb/unicode_to_hanyu_pinyin.txt";

    public synchronized void init() {
        Properties raw = new Properties();
        try (InputStream in = PinyinTable.class.getResourceAsStream(TABLE)) {
            if (in == null) {
                return;
            }
            raw.load(in);
        } catch (IOException e) {
            return;
        }
        for (Map.Entry<Object, Object> e : raw.entrySet()) {
            String readings = e.getValue().toString().replaceAll("[()0-9]", "");
            put(e.getKey(), readings);
        }
    }
}
