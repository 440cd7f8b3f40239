// Stand-in for the mini-app kit's footprint client, which reports an opened app to the user's footprint list on the
// app center's server; no such server serves this app, so nothing is sent.
package com.alibaba.triver.request.footprint;

public final class FootPrintClient {
    private FootPrintClient() {
    }

    public static void addFootPrint(String appId) {
    }
}
