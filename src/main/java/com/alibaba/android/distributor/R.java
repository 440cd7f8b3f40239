package com.alibaba.android.distributor;

public final class R {
    private R() {
    }
}
