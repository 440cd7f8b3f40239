// Stand-in for the speech SDK's wake-word result: the word heard.
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;

    public KwsResult(String kws) {
        this.kws = kws;
    }
}
