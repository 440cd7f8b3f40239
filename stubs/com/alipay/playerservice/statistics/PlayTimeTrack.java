// Stand-in for the player service's play timing tracker (statistics, not reported here): it notes when a
// request starts.
package com.alipay.playerservice.statistics;

public class PlayTimeTrack {
    private long startMs;

    public void start() {
        startMs = System.currentTimeMillis();
    }

    // The other timing marks: statistics nobody reads here.
    public void markPlayStart() { }
    public void markUpsCacheHit() { }
    public void markUpsRequestStart() { }
    public void markVideoInfoReady() { }
    public void markStartCalled() { }
    public void trackPrepareStart() { }
    public void trackPrepareAsync() { }
}
