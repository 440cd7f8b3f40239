// Stand-in for the code decoder's single result: the decoded text and where the code was found.
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public String text;
    public Rect rect;

    public MaScanResult() {
    }

    public MaScanResult(String text, Rect rect) {
        this.text = text;
        this.rect = rect;
    }
}
