// Stand-in for the gateway's string-to-string map message: its entries, field tag 1.
package com.alipay.mfrontgw.biz.gateway.model;

import java.util.List;

public class MapStringString {
    public static final int TAG_ENTRIES = 1;

    public List<EntryStringString> entries;

    @SuppressWarnings("unchecked")
    public MapStringString fillTagValue(int tag, Object value) {
        if (tag == TAG_ENTRIES) {
            entries = (List<EntryStringString>) value;
        }
        return this;
    }
}
