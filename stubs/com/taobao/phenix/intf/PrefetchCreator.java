// Stand-in for the Phenix image loader's prefetch request (com.taobao.phenix.intf.PrefetchCreator): the stand-in loader keeps no disk cache and fetches nothing, so fetch() only records the request.
package com.taobao.phenix.intf;

import java.util.List;

public class PrefetchCreator {
    private final String module;
    private final List<String> urls;

    PrefetchCreator(String module, List<String> urls) {
        this.module = module;
        this.urls = urls;
    }

    public void fetch() {
    }
}
