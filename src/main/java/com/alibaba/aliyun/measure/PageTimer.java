/*
 * Records millisecond timestamps of a page's load events in an array indexed by event ordinal, and
 * tracks a three-step load state; each recorded event returns its offset from the WillLoad time.
 */
package com.alibaba.aliyun.measure;

public class PageTimer {

    public enum LoadState {
        Idle, // 初始状态
        Busy, // 正在加载
        Over  // 加载结束，失败或者成功都认为是结束
    }

    public enum TimingType {
        WillLoad, // 将开始加载
        LoadDone, // 加载成功
        LoadFail, // 加载失败
        LoadAbort, // 加载中止
        TTI,
        Crash,
        Error,
        Total
    }

    /**
     * There is one slot for each TimingType before Total, seven in all; Total only sizes the array
     * and has no slot of its own. A slot stays 0 until its event is recorded, and recording the
     * event again overwrites it.
     */
    public long timestamps[] = new long[TimingType.Total.ordinal()];
    public LoadState loadState = LoadState.Idle;

    public LoadState getLoadState() {
        return loadState;
    }

    public long record(final TimingType event) {
        // WillLoad moves the state to Busy, and LoadDone, LoadFail and LoadAbort move it to Over;
        // TTI, Crash and Error leave the state as it is.
        if (event == TimingType.WillLoad) {
            loadState = LoadState.Busy;
        } else if (event == TimingType.LoadDone || event == TimingType.LoadFail || event == TimingType.LoadAbort) {
            loadState = LoadState.Over;
        }
        timestamps[event.ordinal()] = System.currentTimeMillis();
        return spanOf(event);
    }

    public long spanOf(final TimingType event) {
        // Until WillLoad has been recorded, every span is 0. For example, WillLoad at 1000 and
        // LoadDone at 1450 give 450, while an event not yet recorded still holds 0 and gives a
        // negative span.
        if (timestamps[TimingType.WillLoad.ordinal()] == 0) {
            return 0;
        }
        return timestamps[event.ordinal()] - timestamps[TimingType.WillLoad.ordinal()];
    }
}
