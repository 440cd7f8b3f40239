// Stand-in for the multimedia SDK's video timing records: one bundle of named times per prefix.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class VideoBenchmark {
    private static final Map<String, Bundle> BUNDLES = new HashMap<>();

    private VideoBenchmark() {
    }

    public static synchronized Bundle getBundle(String prefix) {
        Bundle bundle = BUNDLES.get(prefix);
        if (bundle == null) {
            bundle = new Bundle();
            BUNDLES.put(prefix, bundle);
        }
        return bundle;
    }
}
