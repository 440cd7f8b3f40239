// Stand-in for the player service's error parameters handed along its error interceptor chain.
package com.alipay.playerservice.error;

public class ErrorParam {
    public final int what;
    public final int extra;
    public final int ms;
    public final Object obj;

    public ErrorParam(int what, int extra, int ms, Object obj) {
        this.what = what;
        this.extra = extra;
        this.ms = ms;
        this.obj = obj;
    }
}
