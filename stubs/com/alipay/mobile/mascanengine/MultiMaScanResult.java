// Stand-in for the code decoder's result holding several codes found in one frame.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] maScanResults;

    public MultiMaScanResult() {
    }

    public MultiMaScanResult(MaScanResult[] maScanResults) {
        this.maScanResults = maScanResults;
    }
}
