// Stand-in for the full-link tracker's chain diagnosis module base: attached with its key and the tracker's worker,
// handler and log; told a chain's start, end, cancel or error; closed once done. A module's timeout is 10 s unless it says.
package com.alipay.android.phone.fulllinktracker.api.component;

import android.os.Handler;

import com.alipay.android.phone.fulllinktracker.api.data.FLDiagnosisInfo;
import com.alipay.android.phone.fulllinktracker.api.util.Lazy;
import com.alipay.android.phone.fulllinktracker.internal.chain.ChainPointWorker;

public abstract class AbsFLDiagnosisModule {
    private volatile boolean closed;
    protected String diagnosisKey;

    public void attach(String key, ChainPointWorker worker, Lazy<Handler> handler, IFLLog log) {
        this.diagnosisKey = key;
    }

    public abstract void onStart(FLDiagnosisInfo info);

    public abstract void onEnd(FLDiagnosisInfo info);

    public abstract void onCancel(FLDiagnosisInfo info);

    public abstract void onError(int code);

    public long getTimeoutInSeconds() {
        return 10;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
