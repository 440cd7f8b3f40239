package com.alipay.mobile.monitor.track.spm;

import android.view.View;

/** Told of each view tagged with an SPM id. */
public interface OnTagViewSpmListener {
    void onTagViewSpm(View view, String spm);
}
