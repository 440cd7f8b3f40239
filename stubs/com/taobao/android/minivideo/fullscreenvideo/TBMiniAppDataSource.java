// Stand-in for the mini-app video player's source (com.taobao.android.minivideo.fullscreenvideo): the address it plays.
package com.taobao.android.minivideo.fullscreenvideo;

public class TBMiniAppDataSource {
    private final Object url;

    public TBMiniAppDataSource(Object url) {
        this.url = url;
    }

    public Object getCurrentUrl() {
        return url;
    }
}
